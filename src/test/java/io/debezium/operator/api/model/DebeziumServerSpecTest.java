/*
 * Checks how a DebeziumServer spec read from YAML renders as flat properties text through
 * asConfiguration().getAsString(). The full case pins the section order and key naming, and the
 * empty case shows that absent sections add no lines.
 */
package io.debezium.operator.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import io.fabric8.kubernetes.client.utils.Serialization;

class DebeziumServerSpecTest {

    @Test
    void rendersEverySectionInOrder() {
        // Transforms are listed Second before First and predicates p2 before p1, so the expected
        // text can show that list and map order are kept rather than sorted.
        DebeziumServer server = Serialization.unmarshal("""
                apiVersion: debezium.io/v1alpha1
                kind: DebeziumServer
                metadata: {name: s}
                spec:
                  image: server:1
                  quarkus: {config: {log.level: INFO}}
                  sink: {type: kafka, config: {producer.bootstrap.servers: kafka:9092}}
                  source: {class: io.example.Connector, config: {offset.flush.interval.ms: 0}}
                  format: {value: json, key: avro}
                  transforms:
                    - {type: io.example.Second, predicate: p2, negate: true}
                    - {type: io.example.First, config: {field: x}}
                  predicates:
                    p2: {type: io.example.P2, config: {pattern: b}}
                    p1: {type: io.example.P1}
                """, DebeziumServer.class);

        // Sink config keys gain the sink type as a prefix, the source class becomes
        // connector.class, the format key comes before value, and each transform is named t plus
        // its list index.
        assertEquals("""
                quarkus.log.level=INFO
                debezium.source.connector.class=io.example.Connector
                debezium.source.offset.flush.interval.ms=0
                debezium.sink.type=kafka
                debezium.sink.kafka.producer.bootstrap.servers=kafka:9092
                debezium.format.key=avro
                debezium.format.value=json
                debezium.transforms=t0,t1
                debezium.transforms.t0.type=io.example.Second
                debezium.transforms.t0.predicate=p2
                debezium.transforms.t0.negate=true
                debezium.transforms.t1.type=io.example.First
                debezium.transforms.t1.field=x
                debezium.predicates=p2,p1
                debezium.predicates.p2.type=io.example.P2
                debezium.predicates.p2.pattern=b
                debezium.predicates.p1.type=io.example.P1
                """, server.getSpec().asConfiguration().getAsString());
    }

    @Test
    void leftOutSectionsRenderNothing() {
        // Only the image is set, and it feeds no properties, so the rendered text is empty.
        DebeziumServer server = Serialization.unmarshal("{\"spec\": {\"image\": \"server:1\"}}", DebeziumServer.class);
        assertEquals("", server.getSpec().asConfiguration().getAsString());
    }
}
