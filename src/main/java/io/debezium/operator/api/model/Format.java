/*
 * Output format settings for keys, values and headers; null fields are left out, and the spec adds
 * the debezium.format. prefix.
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Format implements ConfigMappable {

    public String key;
    public String value;
    public String header;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping().put("key", key).put("value", value).put("header", header);
    }
}
