/*
 * One transform: its type and config keys, plus a predicate reference if one is set.
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Transformation implements ConfigMappable {

    public String type;
    public ConfigProperties config;
    public String predicate;
    public boolean negate;

    @Override
    public ConfigMapping asConfiguration() {
        ConfigMapping mapping = new ConfigMapping().put("type", type).putAll("", config);
        // negate is written only together with a predicate, and as false when unset, so a
        // transform without a predicate gets neither key.
        if (predicate != null) {
            mapping.put("predicate", predicate).put("negate", negate);
        }
        return mapping;
    }
}
