/*
 * Builds the desired ServiceAccount with the server's name in its namespace, and nothing else. The
 * Deployment's serviceAccountName and the RoleBinding's subject both refer to it by that name.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.ServiceAccountBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

public class ServiceAccountDependent extends CRUDKubernetesDependentResource<ServiceAccount, DebeziumServer> {

    public ServiceAccountDependent() {
        super(ServiceAccount.class);
    }

    @Override
    protected ServiceAccount desired(DebeziumServer primary, Context<DebeziumServer> context) {
        return new ServiceAccountBuilder()
                .withNewMetadata().withName(primary.getMetadata().getName()).withNamespace(primary.getMetadata().getNamespace()).endMetadata()
                .build();
    }
}
