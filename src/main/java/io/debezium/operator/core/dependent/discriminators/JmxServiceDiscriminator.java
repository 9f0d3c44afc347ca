/*
 * Chooses the JMX Service from the Services associated with a server, so it is not confused with
 * any other Service the server has.
 */
package io.debezium.operator.core.dependent.discriminators;

import java.util.Optional;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.Service;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.ResourceDiscriminator;

/**
 * Picks the Service "&lt;name&gt;-jmx" among the server's Services.
 */
public class JmxServiceDiscriminator implements ResourceDiscriminator<Service, DebeziumServer> {

    @Override
    public Optional<Service> distinguish(Class<Service> resource, DebeziumServer primary, Context<DebeziumServer> context) {
        // The name must match exactly the "<name>-jmx" that JmxServiceDependent sets; if none
        // matches, the result is empty, and if several match, the first is taken.
        String name = primary.getMetadata().getName() + "-jmx";
        return context.getSecondaryResourcesAsStream(Service.class).filter(s -> name.equals(s.getMetadata().getName())).findFirst();
    }
}
