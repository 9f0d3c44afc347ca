/*
 * One named predicate: its type and config keys are written without a prefix of their own, under
 * the prefix the spec gives it.
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Predicate implements ConfigMappable {

    public String type;
    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping().put("type", type).putAll("", config);
    }
}
