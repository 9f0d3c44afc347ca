/*
 * Unit-tests the dependent resources and their reconcile conditions against fabric8's CRUD mock
 * API server, without running the operator. server(...) builds a DebeziumServer named s in
 * namespace test with the given JMX flag and storage claim. context(...) fakes the reconcile
 * Context so that each condition, discriminator or desired() call sees exactly the secondary
 * resources passed in.
 */
package io.debezium.operator.core.dependent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.api.model.DebeziumServerSpec;
import io.debezium.operator.api.model.Runtime;
import io.debezium.operator.api.model.Storage;
import io.debezium.operator.core.dependent.conditions.CreateServiceAccount;
import io.debezium.operator.core.dependent.conditions.DeploymentReady;
import io.debezium.operator.core.dependent.conditions.JmxEnabled;
import io.debezium.operator.core.dependent.discriminators.JmxServiceDiscriminator;
import io.fabric8.kubernetes.api.model.ObjectMetaBuilder;
import io.fabric8.kubernetes.api.model.PodSpec;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.ServiceAccountBuilder;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.EnableKubernetesMockClient;
import io.javaoperatorsdk.operator.api.reconciler.Context;

@EnableKubernetesMockClient(crud = true)
class DependentsTest {

    /**
     * Injected by the mock-client extension; context() returns it as the Context's client, so
     * conditions that query the cluster see this mock.
     */
    static KubernetesClient client;

    /**
     * The uid lets the server be set as an owner reference on other resources; a null claimName
     * leaves storage without a claim, which yields an emptyDir volume in the deployment.
     */
    static DebeziumServer server(boolean jmx, String claimName) {
        DebeziumServer server = new DebeziumServer();
        server.setMetadata(new ObjectMetaBuilder().withName("s").withNamespace("test").withUid("uid-s").build());
        server.setSpec(new DebeziumServerSpec());
        server.getSpec().image = "server:1";
        server.getSpec().runtime = new Runtime();
        server.getSpec().runtime.jmx = jmx;
        server.getSpec().storage = new Storage();
        server.getSpec().storage.claimName = claimName;
        return server;
    }

    /** A context that holds the given secondary resources and the mock server's client. */
    @SuppressWarnings("unchecked")
    static Context<DebeziumServer> context(Object... secondaries) {
        // A dynamic proxy answers only the three Context methods handled below; any other call
        // throws, so a test fails loudly if the code under test starts using more of the Context.
        return (Context<DebeziumServer>) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{ Context.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getClient" -> client;
                    // Returns the first secondary of the requested class, or Optional.empty() when
                    // none of that class was given.
                    case "getSecondaryResource" -> Arrays.stream(secondaries).filter(((Class<?>) args[0])::isInstance).findFirst();
                    case "getSecondaryResourcesAsStream" -> Arrays.stream(secondaries).filter(((Class<?>) args[0])::isInstance);
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    void createServiceAccountUnlessAnAccountItDoesNotOwnExists() {
        DebeziumServer server = server(false, null);
        CreateServiceAccount condition = new CreateServiceAccount();
        assertTrue(condition.isMet(null, server, context()));

        ServiceAccount account = new ServiceAccountBuilder().withNewMetadata().withName("s").endMetadata().build();
        account.addOwnerReference(server);
        client.serviceAccounts().inNamespace("test").resource(account).create();
        // An existing account that the server owns still counts as met, so reconciling keeps
        // managing it.
        assertTrue(condition.isMet(null, server, context()));

        account.removeOwnerReference(server);
        client.serviceAccounts().inNamespace("test").resource(account).update();
        // Once the same-named account loses its owner reference it belongs to someone else, and
        // the condition refuses to take it over.
        assertFalse(condition.isMet(null, server, context()));
    }

    @Test
    void jmxEnabledAndDeploymentReady() {
        assertTrue(new JmxEnabled().isMet(null, server(true, null), context()));
        assertFalse(new JmxEnabled().isMet(null, server(false, null), context()));

        Deployment deployment = new DeploymentDependent().desired(server(false, null), context());
        DeploymentReady ready = new DeploymentReady();
        // A deployment fresh from desired() has no status and is not ready; one ready replica
        // makes it ready.
        assertFalse(ready.isMet(null, server(false, null), context(deployment)));
        Deployment started = new DeploymentBuilder(deployment).withNewStatus().withReadyReplicas(1).endStatus().build();
        assertTrue(ready.isMet(null, server(false, null), context(started)));
    }

    @Test
    void discriminatorPicksTheJmxService() {
        Service other = new ServiceBuilder().withNewMetadata().withName("s").endMetadata().build();
        Service jmx = new JmxServiceDependent().desired(server(true, null), context());
        JmxServiceDiscriminator discriminator = new JmxServiceDiscriminator();
        // With an unrelated Service next to the JMX one, the discriminator returns the JMX one;
        // with only the unrelated one it returns empty.
        assertEquals(Optional.of(jmx), discriminator.distinguish(Service.class, server(true, null), context(other, jmx)));
        assertEquals(Optional.empty(), discriminator.distinguish(Service.class, server(true, null), context(other)));
    }

    @Test
    void deploymentWithAndWithoutJmxAndClaim() {
        PodSpec plain = new DeploymentDependent().desired(server(false, null), context()).getSpec().getTemplate().getSpec();
        assertEquals("s", plain.getServiceAccountName());
        // Without JMX the container exposes no port and gets no environment.
        assertTrue(plain.getContainers().get(0).getPorts().isEmpty());
        assertTrue(plain.getContainers().get(0).getEnv().isEmpty());
        // Volume 0 mounts the ConfigMap named after the server plus -config; volume 1 holds the
        // storage, an emptyDir when no claim is named.
        assertEquals("s-config", plain.getVolumes().get(0).getConfigMap().getName());
        assertTrue(plain.getVolumes().get(1).getEmptyDir() != null);

        PodSpec jmx = new DeploymentDependent().desired(server(true, "data-claim"), context()).getSpec().getTemplate().getSpec();
        assertEquals(List.of("JMX_HOST=0.0.0.0", "JMX_PORT=1099"),
                jmx.getContainers().get(0).getEnv().stream().map(e -> e.getName() + "=" + e.getValue()).toList());
        assertEquals("jmx", jmx.getContainers().get(0).getPorts().get(0).getName());
        assertEquals(1099, jmx.getContainers().get(0).getPorts().get(0).getContainerPort());
        assertEquals("data-claim", jmx.getVolumes().get(1).getPersistentVolumeClaim().getClaimName());
    }
}
