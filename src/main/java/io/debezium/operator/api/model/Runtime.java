/*
 * Runtime switches; jmx defaults to false and turns on the JMX settings and Service.
 */
package io.debezium.operator.api.model;

public class Runtime {

    public boolean jmx;
}
