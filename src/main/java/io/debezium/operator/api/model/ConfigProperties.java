/*
 * Holds free-form key-value settings read from JSON and renders them unchanged as configuration
 * properties. The section that owns them adds any prefix through ConfigMapping.putAll.
 */
package io.debezium.operator.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

/**
 * Free-form configuration: each key is rendered as it is.
 */
public class ConfigProperties implements ConfigMappable {

    /**
     * Hidden from Jackson as a field, so its entries are read and written as top-level JSON keys
     * through the any-setter and any-getter instead of under a nested object.
     */
    @JsonIgnore
    private final Map<String, Object> props = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getProps() {
        return props;
    }

    @JsonAnySetter
    public void setProps(String key, Object value) {
        props.put(key, value);
    }

    @Override
    public ConfigMapping asConfiguration() {
        ConfigMapping config = new ConfigMapping();
        // Entries with a null value are dropped by put, and other values become text through
        // String.valueOf.
        props.forEach(config::put);
        return config;
    }
}
