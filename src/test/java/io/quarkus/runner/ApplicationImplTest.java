/*
 * Boots the whole operator application against a CRUD mock API server and follows DebeziumServer
 * resources through reconciliation before stopping it. System properties point the client at the
 * mock before start(), and the await helpers poll the mock until the reconciler's output appears.
 * The last steps check that stop() shuts down the scheduled executor and turns readiness DOWN.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Readiness;
import org.junit.jupiter.api.Test;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.api.model.status.Condition;
import io.fabric8.kubernetes.api.model.ServiceAccountBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.EnableKubernetesMockClient;
import io.quarkus.arc.Arc;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessCheck;

@EnableKubernetesMockClient(crud = true, https = false)
class ApplicationImplTest {

    static KubernetesClient client;

    /**
     * Polls up to 300 times, 100 ms apart, so a value has about 30 seconds to appear; the first
     * non-null result is returned, and null means not yet.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits until the named server has a condition whose status text matches, for example True or
     * False, and returns that condition; a missing status keeps polling.
     */
    static Condition ready(String name, String status) throws InterruptedException {
        return await(() -> {
            DebeziumServer server = client.resources(DebeziumServer.class).withName(name).get();
            return server.getStatus() == null ? null
                    : server.getStatus().conditions.stream().filter(c -> c.status.equals(status)).findFirst().orElse(null);
        });
    }

    @Test
    void runsTheOperatorFromTheStartupTasksUntilStopped() throws Exception {
        // The CRD is posted first, since the CRUD mock only serves DebeziumServer resources once
        // it knows their definition.
        client.apiextensions().v1().customResourceDefinitions()
                .load(getClass().getResourceAsStream("/META-INF/fabric8/debeziumservers.debezium.io-v1.yml")).create();
        System.setProperty("kubernetes.master", client.getConfiguration().getMasterUrl());
        System.setProperty("kubernetes.namespace", client.getNamespace());
        // Server-side apply is turned off because the mock cannot create through it; all three
        // properties must be set before start() reads the config.
        System.setProperty("quarkus.operator-sdk.enable-ssa", "false");
        ApplicationImpl application = new ApplicationImpl();
        application.start(new String[0]);

        DebeziumServer server = client.resources(DebeziumServer.class).load(new FileInputStream("example/debezium-server.yaml")).item();
        client.resource(server).create();
        await(() -> client.rbac().roles().withName("my-server").get());
        await(() -> client.serviceAccounts().withName("my-server").get());
        // The ConfigMap's application.properties must hold the example's rendered sink, transform
        // and predicate lines.
        List<String> properties = await(() -> client.configMaps().withName("my-server-config").get()).getData().get("application.properties").lines().toList();
        assertTrue(properties.containsAll(List.of("debezium.sink.type=http", "debezium.transforms=t0", "debezium.predicates=customers")));
        await(() -> client.rbac().roleBindings().withName("my-server").get());
        await(() -> client.apps().deployments().withName("my-server").get());
        // No JMX service exists yet, because the deployment does not report a ready replica.
        assertNull(client.services().withName("my-server-jmx").get());

        // The mock runs no pods, so a ready replica is written into the status by hand; this
        // unblocks the JMX service and the True condition.
        client.apps().deployments().withName("my-server").editStatus(d -> {
            d.setStatus(new io.fabric8.kubernetes.api.model.apps.DeploymentStatus());
            d.getStatus().setReadyReplicas(1);
            return d;
        });
        await(() -> client.services().withName("my-server-jmx").get());
        ready("my-server", "True");

        // A service account named other that the server does not own blocks the second server: its
        // condition is False, and the role binding and deployment are never made.
        client.serviceAccounts().resource(new ServiceAccountBuilder().withNewMetadata().withName("other").endMetadata().build()).create();
        server.getMetadata().setName("other");
        client.resource(server).create();
        assertEquals("DeploymentDependent not made", ready("other", "False").message);
        assertNull(client.rbac().roleBindings().withName("other").get());
        assertNull(client.apps().deployments().withName("other").get());

        // The scheduled executor is fetched through its synthetic bean provider so that its
        // shutdown state can be checked after stop().
        ExecutorService executor = (ExecutorService) ArcRecorder.syntheticBeanProviders
                .get("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51").apply(null);
        assertFalse(executor.isShutdown());
        ShutdownReadinessCheck readiness = Arc.container().select(ShutdownReadinessCheck.class, Readiness.Literal.INSTANCE).get();
        application.stop();
        assertEquals(HealthCheckResponse.Status.DOWN, readiness.call().getStatus());
        assertTrue(executor.isShutdown());
    }
}
