/*
 * Builds the desired single-replica Deployment for a server. It has one container running the
 * spec's image, a config volume backed by the server's ConfigMap, a data volume on a claim or an
 * emptyDir, and optional JMX settings. Its names must match those the ConfigMap and ServiceAccount
 * dependents create.
 */
package io.debezium.operator.core.dependent;

import java.util.Map;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.api.model.DebeziumServerSpec;
import io.fabric8.kubernetes.api.model.ContainerBuilder;
import io.fabric8.kubernetes.api.model.VolumeBuilder;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * The Deployment of one server pod, configured by the ConfigMap "&lt;name&gt;-config".
 */
public class DeploymentDependent extends CRUDKubernetesDependentResource<Deployment, DebeziumServer> {

    /**
     * Shared with the JMX Service, so the Service port, the container port and the JMX_PORT
     * variable all agree.
     */
    public static final int JMX_PORT = 1099;

    public DeploymentDependent() {
        super(Deployment.class);
    }

    @Override
    protected Deployment desired(DebeziumServer primary, Context<DebeziumServer> context) {
        String name = primary.getMetadata().getName();
        DebeziumServerSpec spec = primary.getSpec();
        // The same app label is used by this selector, the pod template and the JMX Service
        // selector; changing one alone leaves a selector that matches no pods.
        Map<String, String> labels = Map.of("app", name);

        VolumeBuilder data = new VolumeBuilder().withName("data");
        // A named claim keeps the data volume beyond the pod; without one an emptyDir is used and
        // its contents go with the pod.
        if (spec.storage != null && spec.storage.claimName != null) {
            data.withNewPersistentVolumeClaim().withClaimName(spec.storage.claimName).endPersistentVolumeClaim();
        }
        else {
            data.withNewEmptyDir().endEmptyDir();
        }

        // The mount names must match the volumes added below: config at /debezium/conf and data at
        // /debezium/data.
        ContainerBuilder container = new ContainerBuilder()
                .withName("server")
                .withImage(spec.image)
                .addNewVolumeMount().withName("config").withMountPath("/debezium/conf").endVolumeMount()
                .addNewVolumeMount().withName("data").withMountPath("/debezium/data").endVolumeMount();
        if (spec.runtime != null && spec.runtime.jmx) {
            container.addNewEnv().withName("JMX_HOST").withValue("0.0.0.0").endEnv()
                    .addNewEnv().withName("JMX_PORT").withValue(String.valueOf(JMX_PORT)).endEnv()
                    .addNewPort().withName("jmx").withContainerPort(JMX_PORT).endPort();
        }

        // The pod runs under the service account named after the server, which the RoleBinding
        // links to the server's Role.
        return new DeploymentBuilder()
                .withNewMetadata().withName(name).withNamespace(primary.getMetadata().getNamespace()).endMetadata()
                .withNewSpec()
                .withReplicas(1)
                .withNewSelector().withMatchLabels(labels).endSelector()
                .withNewTemplate()
                .withNewMetadata().withLabels(labels).endMetadata()
                .withNewSpec()
                .withServiceAccountName(name)
                .addToContainers(container.build())
                .addNewVolume().withName("config").withNewConfigMap().withName(name + "-config").endConfigMap().endVolume()
                .addToVolumes(data.build())
                .endSpec()
                .endTemplate()
                .endSpec()
                .build();
    }
}
