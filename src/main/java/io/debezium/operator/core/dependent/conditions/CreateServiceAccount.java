package io.debezium.operator.core.dependent.conditions;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.dependent.DependentResource;
import io.javaoperatorsdk.operator.processing.dependent.workflow.Condition;

/**
 * Met unless a ServiceAccount of the server's name exists that the server does not own: the
 * operator never takes over an account it did not make.
 */
public class CreateServiceAccount implements Condition<ServiceAccount, DebeziumServer> {

    @Override
    public boolean isMet(DependentResource<ServiceAccount, DebeziumServer> dependentResource, DebeziumServer primary,
                         Context<DebeziumServer> context) {
        ServiceAccount existing = context.getClient().serviceAccounts()
                .inNamespace(primary.getMetadata().getNamespace()).withName(primary.getMetadata().getName()).get();
        return existing == null || existing.hasOwnerReferenceFor(primary);
    }
}
