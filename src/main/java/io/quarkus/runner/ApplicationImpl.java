/*
 * Starts the operator's runtime by hand. It builds each value that the steps need, stores it in
 * the startup context under its key, runs the step classes in order, then builds an Operator on
 * the configuration service bean and hands it to an AppEventListener. The context and the listener
 * are kept in fields so doStop can shut them down in order.
 */
package io.quarkus.runner;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import io.debezium.operator.core.DebeziumServerReconciler;
import io.javaoperatorsdk.operator.Operator;
import io.quarkiverse.operatorsdk.runtime.AppEventListener;
import io.quarkiverse.operatorsdk.runtime.QuarkusConfigurationService;
import io.quarkus.arc.Arc;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.deployment.steps.OperatorSDKProcessor$updateControllerConfigurations308630372;
import io.quarkus.deployment.steps.ShutdownListenerBuildStep$setupShutdown1209845420;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initRuntime975230615;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initStatic1190120725;
import io.quarkus.deployment.steps.ThreadPoolSetup$createExecutor2117483448;
import io.quarkus.jackson.runtime.JacksonSupportRecorder;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupEvent;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.console.ConsoleRuntimeConfig;
import io.quarkus.runtime.logging.DiscoveredLogComponents;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceConfiguration;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

/**
 * The application that the Quarkus build would generate: it stores the values of the earlier
 * steps, runs the five startup tasks, and runs the operator on the configuration service they
 * build.
 */
public class ApplicationImpl extends Application {

    /**
     * Key of the configuration service in ArcRecorder's synthetic bean providers, which exists
     * only after the synthetic-bean steps have run.
     */
    private static final String CONFIGURATION_SERVICE_BEAN = "io_quarkiverse_operatorsdk_runtime_QuarkusConfigurationService_77538e441026d3a1c0cc6f90dad684ecd10721f4";

    /**
     * Filled by doStart and closed by doStop, so doStop assumes doStart has run.
     */
    private StartupContext startupContext;
    private AppEventListener operatorListener;

    public ApplicationImpl() {
        super(false);
    }

    @Override
    protected void doStart(String[] args) {
        startupContext = new StartupContext();
        startupContext.setCommandLineArguments(args);
        // Arc must be running before the steps and the configuration service look up beans.
        Arc.initialize();

        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        // Logging is set up first, so the steps that follow already log through it.
        LoggingSetupRecorder logging = new LoggingSetupRecorder(new RuntimeValue<>(ConfigInstantiator.handleObject(ConsoleRuntimeConfig::new)));
        startupContext.putValue("proxykey101", logging.initializeLogging(ConfigInstantiator.handleObject(LogConfig::new),
                ConfigInstantiator.handleObject(LogBuildTimeConfig::new), DiscoveredLogComponents.ofEmpty(), Map.of(), false,
                null, null, List.of(), List.of(), List.of(), List.of(), List.of(), new RuntimeValue<>(Optional.empty()), LaunchMode.NORMAL, false));

        VertxCoreRecorder vertxCore = new VertxCoreRecorder();
        startupContext.putValue("proxykey29", vertxCore.executionContextHandler());
        startupContext.putValue("proxykey36", vertxCore.createThreadFactory(LaunchMode.NORMAL));
        // The thread-pool step reads the execution-context handler and thread factory stored just
        // above, so those puts must come first.
        new ThreadPoolSetup$createExecutor2117483448().deploy(startupContext);

        // Read back only after that step has run, since the step is what leaves the executor in
        // the context.
        ExecutorService executor = (ExecutorService) startupContext.getValue("proxykey42");
        // Vert.x, the managed executor and the boss and main suppliers all run on this one
        // executor.
        Supplier<Vertx> vertx = vertxCore.configureVertx(ConfigInstantiator.handleObject(VertxConfiguration::new), LaunchMode.NORMAL,
                shutdownContext, List.of(), executor);
        startupContext.putValue("proxykey45", vertx);
        startupContext.putValue("proxykey47", new SmallRyeContextPropagationRecorder().initializeManagedExecutor(executor));
        startupContext.putValue("proxykey48", vertxCore.bossSupplier());
        startupContext.putValue("proxykey49", vertxCore.mainSupplier());

        HttpBuildTimeConfig httpBuildTimeConfig = ConfigInstantiator.handleObject(HttpBuildTimeConfig::new);
        RuntimeValue<HttpConfiguration> httpConfig = new RuntimeValue<>(ConfigInstantiator.handleObject(HttpConfiguration::new));
        startupContext.putValue("proxykey52", new HttpSecurityRecorder(httpConfig, httpBuildTimeConfig).setupBasicAuth(httpBuildTimeConfig));
        VertxHttpRecorder http = new VertxHttpRecorder(httpBuildTimeConfig, ConfigInstantiator.handleObject(ManagementInterfaceBuildTimeConfig::new),
                httpConfig, new RuntimeValue<>(ConfigInstantiator.handleObject(ManagementInterfaceConfiguration::new)));
        // The router is built on the Vert.x supplier, and both it and the Mutiny router over it
        // are stored for the steps below.
        RuntimeValue<Router> router = http.initializeRouter(vertx);
        startupContext.putValue("proxykey58", router);
        startupContext.putValue("proxykey59", http.createMutinyRouter(router));
        startupContext.putValue("proxykey64", http.createGracefulShutdownHandler());
        startupContext.putValue("proxykey69", new JacksonSupportRecorder().supplier(Optional.empty()));

        // Static synthetic beans come first, then the controller configurations, then the runtime
        // synthetic beans that read them, and finally the shutdown listener; each step relies on
        // values stored before it.
        new SyntheticBeansProcessor$initStatic1190120725().deploy(startupContext);
        new OperatorSDKProcessor$updateControllerConfigurations308630372().deploy(startupContext);
        new SyntheticBeansProcessor$initRuntime975230615().deploy(startupContext);
        new ShutdownListenerBuildStep$setupShutdown1209845420().deploy(startupContext);

        // The provider is applied with no argument to obtain the configuration service the steps
        // built.
        QuarkusConfigurationService configurationService = (QuarkusConfigurationService) ArcRecorder.syntheticBeanProviders
                .get(CONFIGURATION_SERVICE_BEAN).apply(null);
        Operator operator = new Operator(configurationService);
        // Registering the reconciler with this operator is what makes it handle DebeziumServer
        // resources.
        operator.register(new DebeziumServerReconciler());
        operatorListener = new AppEventListener(operator, configurationService);
        // The listener is the one that starts the operator.
        operatorListener.onStartup(new StartupEvent());
    }

    @Override
    protected void doStop() {
        // The operator is stopped first, then the startup context is closed, and Arc is shut down
        // last because the other two may still use its beans.
        operatorListener.onShutdown(new ShutdownEvent());
        startupContext.close();
        Arc.shutdown();
    }

    @Override
    public String getName() {
        // Fixed application name.
        return "server-operator";
    }
}
