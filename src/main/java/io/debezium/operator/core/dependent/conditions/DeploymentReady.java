/*
 * Workflow condition that is met only when the server's Deployment exists, has a status, and its
 * ready replica count equals its desired count.
 */
package io.debezium.operator.core.dependent.conditions;

import java.util.Objects;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.dependent.DependentResource;
import io.javaoperatorsdk.operator.processing.dependent.workflow.Condition;

/**
 * Met when the Deployment has as many ready replicas as it wants.
 */
public class DeploymentReady implements Condition<Deployment, DebeziumServer> {

    @Override
    public boolean isMet(DependentResource<Deployment, DebeziumServer> dependentResource, DebeziumServer primary,
                         Context<DebeziumServer> context) {
        // The Deployment is read from the context's secondary resources. An absent status, or
        // readyReplicas still null while the spec asks for 1, counts as not ready; readyReplicas 1
        // against replicas 1 counts as ready.
        return context.getSecondaryResource(Deployment.class)
                .filter(d -> d.getStatus() != null && Objects.equals(d.getStatus().getReadyReplicas(), d.getSpec().getReplicas()))
                .isPresent();
    }
}
