/*
 * Builds the operator's runtime configuration for the DebeziumServer custom resource and hands it
 * to ConfigurationServiceRecorder. deploy_0 first assembles six dependent-resource specs that
 * share one namespace set. Their dependsOn sets link them into an ordered workflow. It then wraps
 * that workflow in a controller configuration and records CRD and resource metadata. It combines
 * these with a Version object, the runtime and build-time operator settings and the launch mode
 * into a supplier. That supplier is stored under "proxykey76", where
 * SyntheticBeansProcessor$initRuntime975230615 reads it, so this task must run before that one.
 */
package io.quarkus.deployment.steps;

import io.debezium.operator.core.dependent.conditions.CreateServiceAccount;
import io.debezium.operator.core.dependent.conditions.DeploymentReady;
import io.debezium.operator.core.dependent.conditions.JmxEnabled;
import io.debezium.operator.core.dependent.discriminators.JmxServiceDiscriminator;
import io.fabric8.kubernetes.model.Scope;
import io.quarkiverse.operatorsdk.runtime.BuildTimeOperatorConfiguration;
import io.quarkiverse.operatorsdk.runtime.CRDGenerationInfo;
import io.quarkiverse.operatorsdk.runtime.CRDInfo;
import io.quarkiverse.operatorsdk.runtime.ConfigurationServiceRecorder;
import io.quarkiverse.operatorsdk.runtime.DependentResourceSpecMetadata;
import io.quarkiverse.operatorsdk.runtime.QuarkusControllerConfiguration;
import io.quarkiverse.operatorsdk.runtime.QuarkusControllerConfiguration.PassthroughResourceEventFilter;
import io.quarkiverse.operatorsdk.runtime.QuarkusKubernetesDependentResourceConfig;
import io.quarkiverse.operatorsdk.runtime.QuarkusManagedWorkflow;
import io.quarkiverse.operatorsdk.runtime.ResourceInfo;
import io.quarkiverse.operatorsdk.runtime.RunTimeOperatorConfiguration;
import io.quarkiverse.operatorsdk.runtime.Version;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Startup task: deploy names the current step on the context, then runs deploy_0 with an empty
 * argument array.
 */
public class OperatorSDKProcessor$updateControllerConfigurations308630372 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("OperatorSDKProcessor.updateControllerConfigurations");

        deploy_0(startupContext, $quarkus$createArray());
    }

    /**
     * Always returns a new empty array; deploy_0 never reads its args parameter.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    @SuppressWarnings("unchecked")
    public void deploy_0(StartupContext startupContext, Object[] args) {
        // Any Throwable from the body, including ClassNotFoundException from the Class.forName
        // calls, reaches the catch below and is rethrown unchanged rather than wrapped.
        try {

            ConfigurationServiceRecorder recorder = new ConfigurationServiceRecorder();

            // The field setters run first, but setTime at the end replaces the whole instant, so
            // only the millisecond value passed to setTime decides this Date.
            Date date = new Date();
            date.setDate(4);
            date.setSeconds(8);
            date.setHours(7);
            date.setMonth(11);
            date.setYear(123);
            date.setMinutes(19);
            date.setTime(1701674348000L);

            // Same pattern as date: the final setTime call overrides every field set before it.
            Date otherDate = new Date();
            otherDate.setDate(19);
            otherDate.setSeconds(23);
            otherDate.setHours(10);
            otherDate.setMonth(8);
            otherDate.setYear(123);
            otherDate.setMinutes(58);
            otherDate.setTime(1695121103000L);

            // otherDate goes in as the second argument and date as the last; swapping them would
            // swap the two timestamps the Version reports.
            Version version = new Version("609a55a", otherDate, "6.3.5", "de8b904", "6.3.x", date);

            // Receives exactly one entry below, keyed by the controller name "debeziumserver".
            HashMap configurations = new HashMap();

            PassthroughResourceEventFilter eventFilter = new PassthroughResourceEventFilter();
            // The capacity of 6 matches the six specs appended below; the list order becomes the
            // workflow's order.
            ArrayList dependents = new ArrayList(6);

            // This single set instance is passed to all six dependent configs and to the
            // controller configuration.
            HashSet namespaces = new HashSet();
            namespaces.add("JOSDK_WATCH_CURRENT");

            // Every dependent config is built the same way: namespaces, false, and nulls. The only
            // exception is the JMX service config, which adds a discriminator in the fourth slot.
            QuarkusKubernetesDependentResourceConfig roleConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    null,
                    null,
                    null,
                    null,
                    null);
            // initialize=true runs the class's static initialisers, and the context class loader
            // is used. A missing class throws, and that exception is rethrown by the catch at the
            // end.
            Class roleClass = (Class) Class.forName("io.debezium.operator.core.dependent.RoleDependent", true,
                    Thread.currentThread().getContextClassLoader());
            // An empty dependsOn set means the role has no prerequisites in the workflow.
            Set roleDependsOn = Collections.emptySet();
            // The name "role" is the key other specs use in their dependsOn sets; renaming it here
            // would break the role-binding link.
            DependentResourceSpecMetadata roleSpec = new DependentResourceSpecMetadata(roleClass,
                    roleConfig, "role", roleDependsOn, null, null, null, null, "io.fabric8.kubernetes.api.model.rbac.Role");

            dependents.add(roleSpec);

            // The service-account spec is one of only two specs with a non-null sixth argument,
            // together with the JMX service spec.
            CreateServiceAccount createServiceAccount = new CreateServiceAccount();
            QuarkusKubernetesDependentResourceConfig serviceAccountConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    null,
                    null,
                    null,
                    null,
                    null);
            Class serviceAccountClass = (Class) Class.forName("io.debezium.operator.core.dependent.ServiceAccountDependent", true,
                    Thread.currentThread().getContextClassLoader());
            Set serviceAccountDependsOn = Collections.emptySet();
            DependentResourceSpecMetadata serviceAccountSpec = new DependentResourceSpecMetadata(serviceAccountClass,
                    serviceAccountConfig, "service-account", serviceAccountDependsOn, null, createServiceAccount, null, null,
                    "io.fabric8.kubernetes.api.model.ServiceAccount");

            dependents.add(serviceAccountSpec);

            QuarkusKubernetesDependentResourceConfig configMapConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    null,
                    null,
                    null,
                    null,
                    null);
            Class configMapClass = (Class) Class.forName("io.debezium.operator.core.dependent.ConfigMapDependent", true,
                    Thread.currentThread().getContextClassLoader());
            // The config map, like the role and the service account, has no prerequisites.
            Set configMapDependsOn = Collections.emptySet();
            DependentResourceSpecMetadata configMapSpec = new DependentResourceSpecMetadata(configMapClass,
                    configMapConfig, "config", configMapDependsOn, null, null, null, null, "io.fabric8.kubernetes.api.model.ConfigMap");

            dependents.add(configMapSpec);

            // LinkedHashSet keeps the insertion order. Both names refer to specs already added to
            // dependents, so role-binding waits on role and service-account.
            LinkedHashSet roleBindingDependsOn = new LinkedHashSet();
            roleBindingDependsOn.add("role");
            roleBindingDependsOn.add("service-account");

            QuarkusKubernetesDependentResourceConfig roleBindingConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    null,
                    null,
                    null,
                    null,
                    null);
            Class roleBindingClass = (Class) Class.forName("io.debezium.operator.core.dependent.RoleBindingDependent", true,
                    Thread.currentThread().getContextClassLoader());
            DependentResourceSpecMetadata roleBindingSpec = new DependentResourceSpecMetadata(roleBindingClass,
                    roleBindingConfig, "role-binding", roleBindingDependsOn, null, null, null, null,
                    "io.fabric8.kubernetes.api.model.rbac.RoleBinding");

            dependents.add(roleBindingSpec);

            // The deployment waits on role-binding and config. This gives the chain role ->
            // role-binding -> deployment -> jmx-service.
            LinkedHashSet deploymentDependsOn = new LinkedHashSet();
            deploymentDependsOn.add("role-binding");
            deploymentDependsOn.add("config");

            QuarkusKubernetesDependentResourceConfig deploymentConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    null,
                    null,
                    null,
                    null,
                    null);
            // DeploymentReady is passed in the fifth argument of the deployment spec, the only
            // spec that sets that slot.
            DeploymentReady deploymentReady = new DeploymentReady();
            Class deploymentClass = (Class) Class.forName("io.debezium.operator.core.dependent.DeploymentDependent", true,
                    Thread.currentThread().getContextClassLoader());
            DependentResourceSpecMetadata deploymentSpec = new DependentResourceSpecMetadata(deploymentClass,
                    deploymentConfig, "deployment", deploymentDependsOn, deploymentReady, null, null, null,
                    "io.fabric8.kubernetes.api.model.apps.Deployment");

            dependents.add(deploymentSpec);

            // JmxEnabled goes in the same sixth slot as CreateServiceAccount.
            JmxEnabled jmxEnabled = new JmxEnabled();
            LinkedHashSet jmxServiceDependsOn = new LinkedHashSet();
            jmxServiceDependsOn.add("deployment");

            // Only the JMX service config gets a discriminator; the other five pass null there.
            JmxServiceDiscriminator jmxServiceDiscriminator = new JmxServiceDiscriminator();
            QuarkusKubernetesDependentResourceConfig jmxServiceConfig = new QuarkusKubernetesDependentResourceConfig(
                    namespaces,
                    null,
                    (boolean) false,
                    jmxServiceDiscriminator,
                    null,
                    null,
                    null,
                    null);
            Class jmxServiceClass = (Class) Class.forName("io.debezium.operator.core.dependent.JmxServiceDependent", true,
                    Thread.currentThread().getContextClassLoader());
            DependentResourceSpecMetadata jmxServiceSpec = new DependentResourceSpecMetadata(jmxServiceClass,
                    jmxServiceConfig, "jmx-service", jmxServiceDependsOn, null, jmxEnabled, null, null,
                    "io.fabric8.kubernetes.api.model.Service");

            dependents.add(jmxServiceSpec);

            // Each spec's dependsOn names only specs that come earlier in this list, so the list
            // order already respects every dependency.
            QuarkusManagedWorkflow workflow = new QuarkusManagedWorkflow(dependents, false);
            // The map is keyed by the fully qualified dependent class name and points at the same
            // six spec objects held in dependents.
            HashMap dependentsByClassName = new HashMap();
            dependentsByClassName.put("io.debezium.operator.core.dependent.ServiceAccountDependent", serviceAccountSpec);
            dependentsByClassName.put("io.debezium.operator.core.dependent.ConfigMapDependent", configMapSpec);
            dependentsByClassName.put("io.debezium.operator.core.dependent.RoleBindingDependent", roleBindingSpec);
            dependentsByClassName.put("io.debezium.operator.core.dependent.RoleDependent", roleSpec);
            dependentsByClassName.put("io.debezium.operator.core.dependent.DeploymentDependent", deploymentSpec);
            dependentsByClassName.put("io.debezium.operator.core.dependent.JmxServiceDependent", jmxServiceSpec);
            Class resourceClass = (Class) Class.forName("io.debezium.operator.api.model.DebeziumServer", true,
                    Thread.currentThread().getContextClassLoader());
            // ISO-8601 duration "PT10H" parses to 10 hours; a malformed string would throw
            // DateTimeParseException.
            Duration interval = Duration.parse("PT10H");
            // The retry and rate limiter are passed as Class objects, not instances.
            Class retryClass = (Class) Class.forName("io.javaoperatorsdk.operator.processing.retry.GenericRetry", true,
                    Thread.currentThread().getContextClassLoader());
            Class rateLimiterClass = (Class) Class
                    .forName("io.quarkiverse.operatorsdk.runtime.QuarkusControllerConfiguration$DefaultRateLimiter", true,
                            Thread.currentThread().getContextClassLoader());
            List emptyList = Collections.emptyList();
            // "debeziumserver" must match the key used in configurations below. The CRD name and
            // "v1alpha1" match the ResourceInfo, and the finalizer name is the CRD name plus
            // "/finalizer".
            QuarkusControllerConfiguration configuration = new QuarkusControllerConfiguration(
                    "io.debezium.operator.core.DebeziumServerReconciler",
                    "debeziumserver",
                    "debeziumservers.debezium.io",
                    "v1alpha1",
                    (boolean) true,
                    resourceClass,
                    null,
                    namespaces,
                    (boolean) true,
                    "debeziumservers.debezium.io/finalizer",
                    null,
                    (boolean) true,
                    eventFilter,
                    interval,
                    null,
                    null,
                    null,
                    retryClass,
                    null,
                    rateLimiterClass,
                    null,
                    dependentsByClassName,
                    workflow,
                    emptyList);

            // After construction, the same six spec objects are appended to the configuration's
            // dependent list, in the order of dependentsByClassName.
            List dependentResources = configuration.getDependentResources();

            dependentResources.add(serviceAccountSpec);

            dependentResources.add(configMapSpec);

            dependentResources.add(roleBindingSpec);

            dependentResources.add(roleSpec);

            dependentResources.add(deploymentSpec);

            dependentResources.add(jmxServiceSpec);

            // The key equals the name given as the configuration's second constructor argument.
            configurations.put("debeziumserver", configuration);

            // Two-level lookup: the CRD name maps to a version map, which maps to a CRDInfo.
            // LinkedHashMap keeps CRDs in insertion order.
            LinkedHashMap crdsByName = new LinkedHashMap();
            HashMap crdsByVersion = new HashMap();
            HashMap resourcesByVersion = new HashMap();
            // No short names are declared for the resource.
            String[] shortNames = {};

            // Scope.valueOf throws IllegalArgumentException for any name that is not a constant of
            // the enum.
            Scope scope = Scope.valueOf("NAMESPACED");

            // The plural plus the group gives the CRD name: "debeziumservers" + "." +
            // "debezium.io" = "debeziumservers.debezium.io", matching the strings used above.
            ResourceInfo resourceInfo = new ResourceInfo(
                    "debezium.io",
                    "v1alpha1",
                    "DebeziumServer",
                    "debeziumserver",
                    "debeziumservers",
                    shortNames,
                    (boolean) true,
                    (boolean) true,
                    scope,
                    "io.debezium.operator.api.model.DebeziumServer",
                    (boolean) true,
                    "debeziumservers.debezium.io",
                    "debeziumserver");

            // Keyed by the resource version "v1alpha1", which is distinct from the CRD API version
            // "v1" used below.
            resourcesByVersion.put("v1alpha1", resourceInfo);

            // Twenty-two class names go into an unordered HashSet; duplicates would collapse
            // silently.
            HashSet classNames = new HashSet();
            classNames.add("io.debezium.operator.api.model.ConfigProperties");
            classNames.add("io.debezium.operator.api.model.DebeziumServer");
            classNames.add("io.debezium.operator.api.model.Format");
            classNames.add("io.debezium.operator.api.model.DebeziumServerSpec");
            classNames.add("io.debezium.operator.api.model.status.Condition");
            classNames.add("io.debezium.operator.api.model.Predicate");
            classNames.add("io.debezium.operator.api.model.status.DebeziumServerStatus");
            classNames.add("io.debezium.operator.api.model.Source");
            classNames.add("io.debezium.operator.api.config.ConfigMapping");
            classNames.add("io.debezium.operator.api.model.Sink");
            classNames.add("io.debezium.operator.api.model.Quarkus");
            classNames.add("io.debezium.operator.api.model.Storage");
            classNames.add("io.fabric8.kubernetes.api.model.HasMetadata");
            classNames.add("io.fabric8.kubernetes.api.model.Namespaced");
            classNames.add("io.debezium.operator.api.config.ConfigMappable");
            classNames.add("io.debezium.operator.api.model.Runtime");
            classNames.add("io.debezium.operator.api.model.Transformation");
            classNames.add("io.fabric8.kubernetes.api.model.ObjectMeta");
            classNames.add("io.fabric8.kubernetes.model.annotation.Group");
            classNames.add("io.quarkiverse.operatorsdk.annotations.CSVMetadata");
            classNames.add("io.fabric8.kubernetes.model.annotation.Version");
            classNames.add("io.fabric8.kubernetes.client.CustomResource");

            // The second argument "v1" must match the key under which this CRDInfo is stored in
            // crdsByVersion.
            CRDInfo crdInfo = new CRDInfo(
                    "debeziumservers.debezium.io",
                    "v1",
                    "/home/centos/workspace/release/release-debezium-upstream/operator/target/checkout/debezium-operator-core/target/kubernetes/debeziumservers.debezium.io-v1.yml",
                    classNames,
                    resourcesByVersion);

            crdsByVersion.put("v1", crdInfo);
            crdsByName.put("debeziumservers.debezium.io", crdsByVersion);

            // Holds the same single name used as the key in crdsByName.
            HashSet crdNames = new HashSet();
            crdNames.add("debeziumservers.debezium.io");

            CRDGenerationInfo crdGenerationInfo = new CRDGenerationInfo(
                    (boolean) false,
                    (boolean) false,
                    crdsByName,
                    crdNames);

            // Both operator configurations are read from static fields and cast; a field of
            // another type would throw ClassCastException, which the catch rethrows.
            RunTimeOperatorConfiguration runTimeConfiguration = (RunTimeOperatorConfiguration) io.quarkus.runtime.generated.Config.RunTimeOperatorConfiguration;

            BuildTimeOperatorConfiguration buildTimeConfiguration = (BuildTimeOperatorConfiguration) io.quarkus.runtime.generated.Config.BuildTimeOperatorConfiguration;

            // The launch mode is fixed to NORMAL here rather than read from the environment.
            LaunchMode launchMode = LaunchMode.valueOf("NORMAL");

            // SyntheticBeansProcessor$initRuntime975230615 casts the value stored under this key
            // to Supplier, so the recorder's result must be one.
            Object supplier = recorder.configurationServiceSupplier(version, configurations, crdGenerationInfo, runTimeConfiguration, buildTimeConfiguration, launchMode);
            startupContext.putValue("proxykey76", supplier);

        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    /**
     * Sneaky rethrow: the cast to the erased type T never checks anything, so t leaves unchanged
     * even when it is a checked exception. The RuntimeException return type only lets callers
     * write "throw rethrow(t)".
     */
    @SuppressWarnings({ "unchecked", "unused" })
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
