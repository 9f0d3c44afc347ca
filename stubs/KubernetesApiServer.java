/*
 * Stand-in for the Kubernetes API server, for running the operator without a cluster: fabric8's
 * KubernetesMockServer in CRUD mode (create, read, update, patch, delete and watch of any resource,
 * custom resources once their CRD is posted) on 127.0.0.1 at the port given as the argument. It
 * runs no pods and cannot create through server-side apply. Prints its URL, serves until stopped.
 */

import java.net.InetAddress;
import java.util.HashMap;

import io.fabric8.kubernetes.client.server.mock.KubernetesCrudDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import okhttp3.mockwebserver.MockWebServer;

public class KubernetesApiServer {

    public static void main(String[] args) throws InterruptedException {
        KubernetesMockServer server = new KubernetesMockServer(new Context(), new MockWebServer(), new HashMap<>(),
                new KubernetesCrudDispatcher(), false);
        server.init(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
        System.out.println(server.url("/"));
        Thread.currentThread().join();
    }
}
