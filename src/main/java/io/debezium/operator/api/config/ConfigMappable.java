package io.debezium.operator.api.config;

/**
 * A part of the server's configuration that renders itself as properties.
 */
public interface ConfigMappable {

    ConfigMapping asConfiguration();
}
