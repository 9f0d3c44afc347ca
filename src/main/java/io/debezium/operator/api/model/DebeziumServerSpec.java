/*
 * Builds the server's whole configuration by nesting each section's properties under a fixed
 * prefix, in this order: quarkus, source, sink, format, transforms, then predicates. A null
 * section adds nothing. The image, runtime and storage fields are not rendered here; the
 * Deployment reads them.
 */
package io.debezium.operator.api.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class DebeziumServerSpec implements ConfigMappable {

    public String image;
    public Quarkus quarkus;
    public Runtime runtime;
    public Storage storage;
    public Format format;
    public List<Transformation> transforms = new ArrayList<>();
    public Map<String, Predicate> predicates = new LinkedHashMap<>();
    public Source source;
    public Sink sink;

    @Override
    public ConfigMapping asConfiguration() {
        ConfigMapping config = new ConfigMapping()
                .putAll("quarkus.", quarkus)
                .putAll("debezium.source.", source)
                .putAll("debezium.sink.", sink)
                .putAll("debezium.format.", format);
        if (!transforms.isEmpty()) {
            // Transforms get positional names, so two entries give debezium.transforms=t0,t1, and
            // their keys then follow as debezium.transforms.t0.type and so on.
            config.put("debezium.transforms", IntStream.range(0, transforms.size()).mapToObj(i -> "t" + i).collect(Collectors.joining(",")));
        }
        for (int i = 0; i < transforms.size(); i++) {
            config.putAll("debezium.transforms.t" + i + ".", transforms.get(i));
        }
        if (!predicates.isEmpty()) {
            // Predicates keep their map keys as names, joined in the map's iteration order, and
            // each name also becomes part of that predicate's prefix.
            config.put("debezium.predicates", String.join(",", predicates.keySet()));
        }
        predicates.forEach((name, predicate) -> config.putAll("debezium.predicates." + name + ".", predicate));
        return config;
    }
}
