/*
 * Builds the desired Role for a server: it allows reading, listing and watching configmaps and
 * secrets in the server's namespace, and nothing more.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.rbac.Role;
import io.fabric8.kubernetes.api.model.rbac.RoleBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * The Role that lets the server read config maps and secrets of its namespace.
 */
public class RoleDependent extends CRUDKubernetesDependentResource<Role, DebeziumServer> {

    public RoleDependent() {
        super(Role.class);
    }

    @Override
    protected Role desired(DebeziumServer primary, Context<DebeziumServer> context) {
        // The verbs are get, list and watch only, so the server cannot change these resources.
        return new RoleBuilder()
                .withNewMetadata().withName(primary.getMetadata().getName()).withNamespace(primary.getMetadata().getNamespace()).endMetadata()
                .addNewRule().withApiGroups("").withResources("configmaps", "secrets").withVerbs("get", "list", "watch").endRule()
                .build();
    }
}
