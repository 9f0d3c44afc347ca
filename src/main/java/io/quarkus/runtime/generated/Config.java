package io.quarkus.runtime.generated;

import io.quarkus.runtime.configuration.ConfigInstantiator;

/**
 * The config roots that the startup tasks read, as the Quarkus build would generate them: each is
 * filled from system properties, the environment and its defaults.
 */
public class Config {

    public static Object ThreadPoolConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.ThreadPoolConfig::new);

    public static Object ShutdownConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.shutdown.ShutdownConfig::new);

    public static Object RunTimeOperatorConfiguration = ConfigInstantiator
            .handleObject(io.quarkiverse.operatorsdk.runtime.RunTimeOperatorConfiguration::new);

    public static Object BuildTimeOperatorConfiguration = ConfigInstantiator
            .handleObject(io.quarkiverse.operatorsdk.runtime.BuildTimeOperatorConfiguration::new);
}
