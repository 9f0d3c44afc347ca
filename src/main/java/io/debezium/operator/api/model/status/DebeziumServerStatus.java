/*
 * Status of a server; the reconciler replaces it with a single Ready condition on every pass.
 */
package io.debezium.operator.api.model.status;

import java.util.ArrayList;
import java.util.List;

public class DebeziumServerStatus {

    public List<Condition> conditions = new ArrayList<>();
}
