/*
 * One comparison for a where clause: a column, an operator whose symbol is written into the SQL,
 * and a value kept as text for binding.
 */
package com.lorsavia.simpledb;

public class WhereCondition {

    public enum Operator {
        EQUAL("="),
        NOT_EQUAL("!="),
        LESS_THAN("<"),
        GREATER_THAN(">"),
        LESS_THAN_EQUAL("<="),
        GREATER_THAN_EQUAL(">=");

        String symbol;

        Operator(String value) {
            symbol = value;
        }
    }

    private String column;
    private Operator operator;
    private String value;

    public WhereCondition(String column, Operator operator, Object value) {
        this.column = column;
        this.operator = operator;
        // Reduces any object to its toString text, which is what gets bound as the argument.
        this.value = value.toString();
    }

    public String getColumn() {
        return column;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }
}
