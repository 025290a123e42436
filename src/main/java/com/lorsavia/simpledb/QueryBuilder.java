/*
 * Collects where conditions and orderings and renders them as the separate strings that
 * SQLiteDatabase query, update and delete take. Each condition renders as its column, its operator
 * and a ? placeholder, joined with AND. Its value goes into the args array at the same index, so
 * getWhereClause and getWhereArgs line up.
 */
package com.lorsavia.simpledb;

import android.util.Pair;

import java.util.ArrayList;

public class QueryBuilder {

    public enum SortOrder {
        ASCENDING("ASC"),
        DESCENDING("DESC");

        String sql;
        SortOrder(String value) {
            sql = value;
        }
    }

    private ArrayList<WhereCondition> conditions = new ArrayList<>();
    private ArrayList<Pair<String,SortOrder>> orderings = new ArrayList<>();
    private Integer limit;

    public QueryBuilder() {}

    public QueryBuilder addCondition(WhereCondition condition) {
        conditions.add(condition);
        return this;
    }

    public QueryBuilder whereObject(String column, WhereCondition.Operator operator,
                                    Object value) {
        // The value is turned into text here, so numbers are bound as strings.
        addCondition(new WhereCondition(column, operator, value.toString()));
        return this;
    }

    public QueryBuilder whereString(String column, WhereCondition.Operator operator,
                                    String value) {
        addCondition(new WhereCondition(column, operator, value));
        return this;
    }

    /**
     * Renders the limit as text for SQLiteDatabase.query. Callers check hasLimit first, as
     * ContentValuesTable.query does.
     */
    public String getLimit() {
        return String.valueOf(limit);
    }

    /**
     * Joins orderings in the order they were added: orderBy("name", ASCENDING) then orderBy("id",
     * DESCENDING) gives "name ASC, id DESC".
     */
    public String getOrderClause() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (Pair<String, SortOrder> ordering : orderings) {
            if (first) {
                first = false;
            }
            else {
                sb.append(", ");
            }

            sb.append(ordering.first).append(" ").append(ordering.second.sql);
        }

        return sb.toString();
    }

    public String[] getWhereArgs() {
        String[] whereArgs = new String[conditions.size()];

        for (int i = 0; i < conditions.size(); i++) {
            whereArgs[i] = conditions.get(i).getValue();
        }

        return whereArgs;
    }

    /**
     * Column names and operators go into the text directly, while values stay as bound arguments.
     * For example, (age, GREATER_THAN, 30) and (name, EQUAL, "Bo") give "age > ? AND name = ?"
     * with args {"30", "Bo"}. With no conditions the clause is empty.
     */
    public String getWhereClause() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (int i = 0; i < conditions.size(); i++) {
            if (!first) {
                sb.append(" AND ");
            }
            else {
                first = false;
            }

            WhereCondition condition = conditions.get(i);

            sb.append(condition.getColumn()).append(" ")
                    .append(condition.getOperator().symbol).append(" ?");
        }

        return sb.toString();
    }

    public boolean hasLimit() {
        return limit != null;
    }

    public boolean hasOrderBy() {
        return !orderings.isEmpty();
    }

    public QueryBuilder orderBy(String column, SortOrder order) {
        orderings.add(new Pair<String, SortOrder>(column, order));
        return this;
    }
}
