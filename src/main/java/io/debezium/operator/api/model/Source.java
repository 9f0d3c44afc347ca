/*
 * Source connector settings rendered without a prefix of their own.
 */
package io.debezium.operator.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Source implements ConfigMappable {

    /**
     * Read from the JSON field class and written as connector.class.
     */
    @JsonProperty("class")
    public String sourceClass;
    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping().put("connector.class", sourceClass).putAll("", config);
    }
}
