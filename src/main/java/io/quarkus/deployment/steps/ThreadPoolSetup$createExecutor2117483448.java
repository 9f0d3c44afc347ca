/*
 * Creates the executor through ExecutorRecorder.setupRunTime, using the thread-pool configuration,
 * the shutdown context, NORMAL launch mode, and a thread factory and context handler stored by
 * earlier tasks. The result is stored under "proxykey42", which
 * SyntheticBeansProcessor$initRuntime975230615 reads as the source of its ScheduledExecutorService
 * bean.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.generated.Config;

import java.util.concurrent.ThreadFactory;

import org.jboss.threads.ContextHandler;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");

        deploy_0(startupContext, $quarkus$createArray());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        ThreadPoolConfig config = (ThreadPoolConfig) Config.ThreadPoolConfig;

        ExecutorRecorder recorder = new ExecutorRecorder(config);

        // The shutdown context is stored under its interface name rather than a numbered key.
        Object shutdownContext = (Object) startupContext.getValue("io.quarkus.runtime.ShutdownContext");

        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");

        Object threadFactory = (Object) startupContext.getValue("proxykey36");

        Object contextHandler = (Object) startupContext.getValue("proxykey29");

        // All three context values are cast here; a value of the wrong type throws
        // ClassCastException, while a null value passes the cast unchanged.
        Object executor = recorder.setupRunTime((ShutdownContext) shutdownContext, launchMode,
                (ThreadFactory) threadFactory, (ContextHandler) contextHandler);
        startupContext.putValue("proxykey42", executor);
    }

}
