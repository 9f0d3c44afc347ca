/*
 * Assembles the shutdown listeners in a fixed order and passes them to a ShutdownRecorder built
 * with the shutdown configuration. It starts with a new readiness listener, then adds two objects
 * stored on the startup context by earlier tasks.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;

public class ShutdownListenerBuildStep$setupShutdown1209845420 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");

        deploy_0(startupContext, $quarkus$createArray());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    @SuppressWarnings("unchecked")
    public void deploy_0(StartupContext startupContext, Object[] args) {
        ShutdownConfig config = (ShutdownConfig) io.quarkus.runtime.generated.Config.ShutdownConfig;

        // The recorder receives the shutdown configuration read from the static config field.
        ShutdownRecorder recorder = new ShutdownRecorder(config);
        // Capacity 3 matches the three listeners added; they are added in that order.
        ArrayList listeners = new ArrayList(3);

        ShutdownReadinessListener readinessListener = new ShutdownReadinessListener();
        listeners.add(readinessListener);

        // The value is added as returned by getValue, with no cast or null check.
        Object listener64 = (Object) startupContext.getValue("proxykey64");

        listeners.add(listener64);

        Object listener101 = (Object) startupContext.getValue("proxykey101");

        listeners.add(listener101);

        recorder.setListeners(listeners);
    }

}
