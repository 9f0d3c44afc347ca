package io.debezium.operator.api.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Configuration properties in the order they were put.
 */
public class ConfigMapping {

    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * Puts the key unless the value is null.
     */
    public ConfigMapping put(String key, Object value) {
        if (value != null) {
            properties.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Puts every property of the mappable, if any, with the prefix before its key.
     */
    public ConfigMapping putAll(String prefix, ConfigMappable mappable) {
        if (mappable != null) {
            mappable.asConfiguration().getAsMap().forEach((key, value) -> put(prefix + key, value));
        }
        return this;
    }

    public Map<String, String> getAsMap() {
        return properties;
    }

    /**
     * The properties as the text of an application.properties file.
     */
    public String getAsString() {
        return properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue() + "\n").collect(Collectors.joining());
    }
}
