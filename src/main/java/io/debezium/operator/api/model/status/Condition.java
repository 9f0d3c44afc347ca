/*
 * One status condition; the reconciler fills in type Ready with status True or False.
 */
package io.debezium.operator.api.model.status;

public class Condition {

    public String type;
    public String status;
    public String message;
}
