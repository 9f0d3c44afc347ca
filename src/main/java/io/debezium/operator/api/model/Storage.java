/*
 * Optional storage; a null claimName makes the Deployment use an emptyDir volume.
 */
package io.debezium.operator.api.model;

public class Storage {

    public String claimName;
}
