/*
 * Turns the result of the dependents' workflow into the server's status. It collects a message for
 * each dependent that is not ready, and one more if no DeploymentDependent was reconciled. It then
 * writes a single Ready condition and asks for a status patch.
 */
package io.debezium.operator.core;

import java.util.ArrayList;
import java.util.List;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.api.model.status.Condition;
import io.debezium.operator.api.model.status.DebeziumServerStatus;
import io.debezium.operator.core.dependent.DeploymentDependent;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.Reconciler;
import io.javaoperatorsdk.operator.api.reconciler.UpdateControl;
import io.javaoperatorsdk.operator.processing.dependent.workflow.WorkflowReconcileResult;

/**
 * After the dependents' workflow, reports in the status whether the server is ready.
 */
public class DebeziumServerReconciler implements Reconciler<DebeziumServer> {

    @Override
    public UpdateControl<DebeziumServer> reconcile(DebeziumServer server, Context<DebeziumServer> context) {
        // orElseThrow makes this fail if the framework supplies no workflow result.
        WorkflowReconcileResult result = context.managedDependentResourceContext().getWorkflowReconcileResult().orElseThrow();
        List<String> problems = new ArrayList<>();
        result.getNotReadyDependents().forEach(d -> problems.add(d.getClass().getSimpleName() + " not ready"));
        // A Deployment can be missing from the reconciled dependents, and so never built, even
        // when no dependent reports not ready; this check catches that case.
        if (result.getReconciledDependents().stream().noneMatch(DeploymentDependent.class::isInstance)) {
            problems.add(DeploymentDependent.class.getSimpleName() + " not made");
        }

        Condition ready = new Condition();
        ready.type = "Ready";
        // With no problems the status is True with a fixed message. Otherwise the messages are
        // joined, for example "DeploymentDependent not ready, DeploymentDependent not made".
        ready.status = problems.isEmpty() ? "True" : "False";
        ready.message = problems.isEmpty() ? "Server is ready" : String.join(", ", problems);
        // A fresh status object replaces any earlier conditions, so only the latest Ready
        // condition remains.
        DebeziumServerStatus status = new DebeziumServerStatus();
        status.conditions.add(ready);
        server.setStatus(status);
        return UpdateControl.patchStatus(server);
    }
}
