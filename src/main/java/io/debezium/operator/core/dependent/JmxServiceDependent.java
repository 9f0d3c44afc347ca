/*
 * Builds the desired Service "<name>-jmx", which routes the JMX port to the server's pods by their
 * app label.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * The Service "&lt;name&gt;-jmx" in front of the server pods' JMX port.
 */
public class JmxServiceDependent extends CRUDKubernetesDependentResource<Service, DebeziumServer> {

    public JmxServiceDependent() {
        super(Service.class);
    }

    @Override
    protected Service desired(DebeziumServer primary, Context<DebeziumServer> context) {
        String name = primary.getMetadata().getName();
        // The selector must match the Deployment's pod labels. With no targetPort set, Kubernetes
        // forwards to the same port number on the pod.
        return new ServiceBuilder()
                .withNewMetadata().withName(name + "-jmx").withNamespace(primary.getMetadata().getNamespace()).endMetadata()
                .withNewSpec()
                .addToSelector("app", name)
                .addNewPort().withName("jmx").withPort(DeploymentDependent.JMX_PORT).endPort()
                .endSpec()
                .build();
    }
}
