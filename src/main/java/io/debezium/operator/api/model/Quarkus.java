/*
 * Holds free-form Quarkus settings that the spec writes under the quarkus. prefix, with no prefix
 * of their own.
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Quarkus implements ConfigMappable {

    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping().putAll("", config);
    }
}
