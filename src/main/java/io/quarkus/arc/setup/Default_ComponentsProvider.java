/*
 * Hands Arc a fixed set of beans: the six dependents, a no-op Metrics and one shutdown readiness
 * check, plus the qualifier names that lookups may use. Each bean is a Bean record that pairs a
 * class with a supplier of instances and its qualifiers. ApplicationImpl initialises Arc before
 * anything looks these beans up.
 */
package io.quarkus.arc.setup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.Default;

import org.eclipse.microprofile.health.Readiness;

import io.debezium.operator.core.dependent.ConfigMapDependent;
import io.debezium.operator.core.dependent.DeploymentDependent;
import io.debezium.operator.core.dependent.JmxServiceDependent;
import io.debezium.operator.core.dependent.RoleBindingDependent;
import io.debezium.operator.core.dependent.RoleDependent;
import io.debezium.operator.core.dependent.ServiceAccountDependent;
import io.javaoperatorsdk.operator.api.monitoring.Metrics;
import io.quarkiverse.operatorsdk.runtime.NoOpMetricsProvider;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessCheck;

/**
 * The beans that the Quarkus build would generate and that the operator looks up in Arc: the six
 * dependents, the no-op Metrics and the readiness check that goes DOWN on shutdown.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    /**
     * Default and Any together let an injection point that names no qualifier find these beans.
     */
    private static final Set<Annotation> DEFAULT = Set.of(Default.Literal.INSTANCE, Any.Literal.INSTANCE);

    @Override
    public Components getComponents() {
        // Created once per call, so every lookup of the readiness check returns this same
        // instance.
        ShutdownReadinessCheck readinessCheck = new ShutdownReadinessCheck();
        // The method reference binds a single NoOpMetricsProvider here, and getMetrics runs on
        // each lookup. The dependent suppliers build a new object on every lookup.
        List<InjectableBean<?>> beans = List.of(
                new Bean<>(RoleDependent.class, RoleDependent::new, DEFAULT),
                new Bean<>(ServiceAccountDependent.class, ServiceAccountDependent::new, DEFAULT),
                new Bean<>(ConfigMapDependent.class, ConfigMapDependent::new, DEFAULT),
                new Bean<>(RoleBindingDependent.class, RoleBindingDependent::new, DEFAULT),
                new Bean<>(DeploymentDependent.class, DeploymentDependent::new, DEFAULT),
                new Bean<>(JmxServiceDependent.class, JmxServiceDependent::new, DEFAULT),
                new Bean<>(Metrics.class, new NoOpMetricsProvider()::getMetrics, DEFAULT),
                new Bean<>(ShutdownReadinessCheck.class, () -> readinessCheck, Set.of(Readiness.Literal.INSTANCE, Any.Literal.INSTANCE)));
        // Lists the names of all qualifiers in use; Readiness must be here because the readiness
        // check carries it.
        Set<String> qualifiers = Set.of("jakarta.enterprise.inject.Any", "jakarta.enterprise.inject.Default",
                "jakarta.enterprise.context.Initialized", "jakarta.enterprise.context.BeforeDestroyed",
                "jakarta.enterprise.context.Destroyed", Readiness.class.getName());
        // Only the bean list and the qualifier names are filled; every other argument is empty.
        return new Components(beans, List.of(), List.of(), Set.of(), Map.of(), List::of, Map.of(), qualifiers);
    }

    /**
     * A bean of one class whose instances come from the supplier.
     */
    record Bean<T>(Class<T> type, Supplier<T> instances, Set<Annotation> qualifiers) implements InjectableBean<T> {

        /**
         * The class name is the identifier, so the list may hold at most one bean per class.
         */
        @Override
        public String getIdentifier() {
            return type.getName();
        }

        @Override
        public Set<Type> getTypes() {
            // Only the class itself and Object are declared as types, so a lookup by another
            // supertype or interface of the class finds nothing.
            return Set.of(type, Object.class);
        }

        @Override
        public Set<Annotation> getQualifiers() {
            return qualifiers;
        }

        @Override
        public Class<?> getBeanClass() {
            return type;
        }

        @Override
        public T create(CreationalContext<T> creationalContext) {
            // Each call asks the supplier again, so a constructor supplier gives a new object
            // every time.
            return instances.get();
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            // get delegates to create with no caching; only a supplier that returns a shared
            // object, such as the readiness check's, gives the same instance twice.
            return create(creationalContext);
        }
    }
}
