/*
 * Runs the SQLite calls for one table and reads and writes rows as ContentValues. The column map
 * from the table definition drives two behaviours: auto-increment columns are removed before
 * inserts, and primary-key columns form the WHERE clause for updateByPrimaryKey. QueryBuilder
 * supplies where clauses, bound arguments, ordering and limits. Every query result is copied out
 * of its cursor into a list, so callers never hold a cursor.
 */
package com.lorsavia.simpledb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavia.simpledb.TableDefinition.ColumnDefinition;
import com.lorsavia.simpledb.TableDefinition.ColumnOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentValuesTable implements Table<ContentValues> {

    private String tableName;
    private SQLiteDatabase database;
    /**
     * Maps each column name to its definition, in declaration order. The auto-increment and
     * primary-key checks and getColumnSpec all read it.
     */
    private LinkedHashMap<String, ColumnDefinition> columns;

    public ContentValuesTable(String tableName, SQLiteDatabase database,
                              LinkedHashMap<String, ColumnDefinition> columns) {
        this.tableName = tableName;
        this.database = database;
        this.columns = columns;
    }

    /**
     * Copies every row into its own ContentValues and then closes the cursor, so the cursor is
     * used up on return. An empty result gives an empty list.
     */
    private ArrayList<ContentValues> toContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues(cursor.getColumnCount());
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                list.add(values);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    /**
     * Removes the auto-increment columns from the given object itself and returns that same
     * instance, so the caller's ContentValues also loses those keys.
     */
    private ContentValues stripAutoIncrement(ContentValues values) {
        ArrayList<String> namesToRemove = new ArrayList<>();

        for (Map.Entry<String, ColumnDefinition> entry : columns.entrySet()) {
            if (entry.getValue().hasOption(ColumnOption.AUTO_INCREMENT)) {
                namesToRemove.add(entry.getKey());
            }
        }

        for (String name : namesToRemove) {
            values.remove(name);
        }

        return values;
    }

    public void delete(QueryBuilder conditions) {
        database.delete(tableName, conditions.getWhereClause(), conditions.getWhereArgs());
    }

    public final ArrayList<ContentValues> query(QueryBuilder conditions) {
        // Passing null for the column list selects all columns. Order and limit are passed only
        // when they are set on the builder.
        return toContentValuesList(
            database.query(
                tableName, null, conditions.getWhereClause(), conditions.getWhereArgs(),
                null, null,
                conditions.hasOrderBy()? conditions.getOrderClause() : null,
                conditions.hasLimit()? conditions.getLimit() : null
            )
        );
    }

    public ColumnDefinition getColumnSpec(String colName) {
        return columns.get(colName);
    }

    public final ContentValues queryFirst(QueryBuilder conditions) {
        // Works like query but forces the limit to one row, and returns null when nothing matches.
        ArrayList<ContentValues> results = toContentValuesList(
            database.query(
                tableName, null, conditions.getWhereClause(), conditions.getWhereArgs(),
                null, null,
                conditions.hasOrderBy() ? conditions.getOrderClause() : null,
                "1"
            )
        );

        if (!results.isEmpty()) {
            return results.get(0);
        }

        return null;
    }

    public long insert(ContentValues value) {
        // Returns the new row ID, or -1 when SQLite reports an error.
        return database.insert(tableName, null, stripAutoIncrement(value));
    }

    public long insertWithConflict(ContentValues value, ConflictAlgorithm conflictAlgorithm) {
        return database.insertWithOnConflict(
                tableName, null, stripAutoIncrement(value), conflictAlgorithm.value);
    }

    /**
     * Builds one equality condition for each primary-key column, in column order, from that
     * column's entry in values. It then updates the matching rows with all of values. The update
     * runs only when found is true after the loop; otherwise it throws IllegalStateException.
     * Returns the number of rows changed.
     */
    public long updateByPrimaryKey(ContentValues values) {
        QueryBuilder conditions = new QueryBuilder();
        boolean found = false;

        for (Map.Entry<String, ColumnDefinition> entry : columns.entrySet()) {
            if (entry.getValue().hasOption(ColumnOption.PRIMARY_KEY)) {
                conditions = conditions.whereObject(
                    entry.getKey(),
                    WhereCondition.Operator.EQUAL,
                    values.get(entry.getKey())
                );
                found = values.containsKey(entry.getKey());
            }
        }

        if (found) {
            return database.update(tableName, values, conditions.getWhereClause(),
                    conditions.getWhereArgs());
        }

        throw new IllegalStateException(
            "Primary key must be defined for simple update: " + values.toString());
    }

    public long update(ContentValues values, QueryBuilder conditions) {
        return database.update(tableName, values, conditions.getWhereClause(),
                conditions.getWhereArgs());
    }
}
