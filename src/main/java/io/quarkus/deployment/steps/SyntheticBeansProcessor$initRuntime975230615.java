/*
 * Exposes runtime objects as synthetic beans. Each value that earlier tasks stored on the startup
 * context is wrapped with ArcRecorder.createFunction and stored back under a new key. Those
 * wrapped values are then read back into a map from bean identifier to function and handed to
 * initRuntimeSupplierBeans. Source keys must already be filled: "proxykey42" comes from
 * ThreadPoolSetup$createExecutor2117483448 and "proxykey76" from
 * OperatorSDKProcessor$updateControllerConfigurations308630372, so both of those tasks must run
 * first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");

        deploy_0(startupContext, $quarkus$createArray());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    @SuppressWarnings("unchecked")
    public void deploy_0(StartupContext startupContext, Object[] args) {
        ArcRecorder recorder = new ArcRecorder();

        // The raw command-line arguments are stored on the context under a fixed name rather than
        // a numbered key.
        Object commandLineArgsSource = (Object) startupContext.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args");

        // Most sources are cast to Supplier before wrapping; a value of any other type throws
        // ClassCastException, which is not caught in this method.
        Object commandLineArgsFunction = recorder.createFunction((Supplier) commandLineArgsSource);
        startupContext.putValue("proxykey79", commandLineArgsFunction);

        // This is the executor stored by ThreadPoolSetup$createExecutor2117483448. It is passed to
        // createFunction without a cast.
        Object executorSource = (Object) startupContext.getValue("proxykey42");

        Object executorFunction = recorder.createFunction(executorSource);
        startupContext.putValue("proxykey82", executorFunction);

        Object vertxSource = (Object) startupContext.getValue("proxykey45");

        Object vertxFunction = recorder.createFunction((Supplier) vertxSource);
        startupContext.putValue("proxykey83", vertxFunction);

        Object eventLoopGroupSource = (Object) startupContext.getValue("proxykey49");

        Object eventLoopGroupFunction = recorder.createFunction((Supplier) eventLoopGroupSource);
        startupContext.putValue("proxykey84", eventLoopGroupFunction);

        Object otherEventLoopGroupSource = (Object) startupContext.getValue("proxykey48");

        Object otherEventLoopGroupFunction = recorder.createFunction((Supplier) otherEventLoopGroupSource);
        startupContext.putValue("proxykey85", otherEventLoopGroupFunction);

        Object managedExecutorSource = (Object) startupContext.getValue("proxykey47");

        Object managedExecutorFunction = recorder.createFunction((Supplier) managedExecutorSource);
        startupContext.putValue("proxykey86", managedExecutorFunction);

        Object basicAuthSource = (Object) startupContext.getValue("proxykey52");

        Object basicAuthFunction = recorder.createFunction((Supplier) basicAuthSource);
        startupContext.putValue("proxykey87", basicAuthFunction);

        Object routerSource = (Object) startupContext.getValue("proxykey58");

        // The two router sources are cast to RuntimeValue instead of Supplier.
        Object routerFunction = recorder.createFunction((RuntimeValue) routerSource);
        startupContext.putValue("proxykey88", routerFunction);

        Object mutinyRouterSource = (Object) startupContext.getValue("proxykey59");

        Object mutinyRouterFunction = recorder.createFunction((RuntimeValue) mutinyRouterSource);
        startupContext.putValue("proxykey89", mutinyRouterFunction);

        // Reads the configuration-service supplier stored by
        // OperatorSDKProcessor$updateControllerConfigurations308630372.
        Object configurationServiceSource = (Object) startupContext.getValue("proxykey76");

        Object configurationServiceFunction = recorder.createFunction((Supplier) configurationServiceSource);
        startupContext.putValue("proxykey90", configurationServiceFunction);

        // Each entry below reads back a key written earlier in this method, so every putValue
        // above must come before its matching getValue. The ten functions created give ten map
        // entries.
        HashMap beans = new HashMap();
        Object basicAuthBean = (Object) startupContext.getValue("proxykey87");

        beans.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e",
                basicAuthBean);
        Object eventLoopGroupBean = (Object) startupContext.getValue("proxykey84");

        // The two EventLoopGroup entries share a type prefix and differ only in their suffix,
        // which keeps them as separate map keys.
        beans.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", eventLoopGroupBean);
        Object managedExecutorBean = (Object) startupContext.getValue("proxykey86");

        beans.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", managedExecutorBean);
        Object otherEventLoopGroupBean = (Object) startupContext.getValue("proxykey85");

        beans.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", otherEventLoopGroupBean);
        Object commandLineArgsBean = (Object) startupContext.getValue("proxykey79");

        beans.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", commandLineArgsBean);
        Object executorBean = (Object) startupContext.getValue("proxykey82");

        beans.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", executorBean);
        Object routerBean = (Object) startupContext.getValue("proxykey88");

        beans.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", routerBean);
        Object configurationServiceBean = (Object) startupContext.getValue("proxykey90");

        beans.put("io_quarkiverse_operatorsdk_runtime_QuarkusConfigurationService_77538e441026d3a1c0cc6f90dad684ecd10721f4",
                configurationServiceBean);
        Object mutinyRouterBean = (Object) startupContext.getValue("proxykey89");

        beans.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", mutinyRouterBean);
        Object vertxBean = (Object) startupContext.getValue("proxykey83");

        beans.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", vertxBean);

        // The bean map is registered only after all ten entries are in place.
        recorder.initRuntimeSupplierBeans(beans);
    }

}
