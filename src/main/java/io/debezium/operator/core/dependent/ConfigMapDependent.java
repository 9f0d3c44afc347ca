/*
 * Builds the desired ConfigMap that holds the rendered server configuration. The Deployment mounts
 * it by the same "<name>-config" name in the server's namespace.
 */
package io.debezium.operator.core.dependent;

import java.util.Map;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.api.model.ConfigMapBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * The ConfigMap "&lt;name&gt;-config" that holds the server's application.properties.
 */
public class ConfigMapDependent extends CRUDKubernetesDependentResource<ConfigMap, DebeziumServer> {

    public ConfigMapDependent() {
        super(ConfigMap.class);
    }

    @Override
    protected ConfigMap desired(DebeziumServer primary, Context<DebeziumServer> context) {
        // For a server named orders this gives orders-config, with one data key,
        // application.properties, holding the spec rendered as key=value lines.
        return new ConfigMapBuilder()
                .withNewMetadata().withName(primary.getMetadata().getName() + "-config").withNamespace(primary.getMetadata().getNamespace()).endMetadata()
                .withData(Map.of("application.properties", primary.getSpec().asConfiguration().getAsString()))
                .build();
    }
}
