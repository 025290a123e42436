/*
 * Describes an SQLite table as a name plus an ordered map of column names to types and options,
 * built with chained column calls. getCreateSql turns that map into a CREATE TABLE IF NOT EXISTS
 * statement. open is left to subclasses, which wrap a database as their table type T.
 */
package com.lorsavia.simpledb;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named table with its columns in the order they were added. getCreateSql builds the table from
 * them, and open gives the subclass's table object for a database.
 */
public abstract class TableDefinition<T> {

    public enum ColumnType {
        INTEGER("INTEGER"),
        TEXT("TEXT"),
        // Kept as text; JsonObjectTable parses it back as JSON.
        JSON("TEXT");

        /**
         * The SQL type written after the column name; JSON maps to TEXT.
         */
        String sql;

        ColumnType(String sql) {
            this.sql = sql;
        }
    }

    public enum ColumnOption {
        PRIMARY_KEY("PRIMARY KEY"),
        AUTO_INCREMENT("AUTOINCREMENT");

        /**
         * The keyword appended after the column's type.
         */
        String sql;

        ColumnOption(String sql) {
            this.sql = sql;
        }
    }

    public static class ColumnDefinition {
        private ColumnType type;
        private List<ColumnOption> options;

        public ColumnDefinition(ColumnType type, ColumnOption... options) {
            this.type = type;
            // Arrays.asList wraps the varargs array as a fixed-size list; giving no options yields
            // an empty list.
            this.options = Arrays.asList(options);
        }

        public ColumnType getType() {
            return type;
        }

        public boolean hasOption(ColumnOption option) {
            return options.contains(option);
        }
    }

    private String name;
    private LinkedHashMap<String, ColumnDefinition> columns = new LinkedHashMap<>();

    public TableDefinition(String name) {
        this.name = name;
    }

    public TableDefinition<T> column(String name, ColumnType type, ColumnOption... options) {
        // Adding a name again replaces its definition but keeps its first position, because
        // LinkedHashMap keeps insertion order for existing keys.
        columns.put(name, new ColumnDefinition(type, options));
        return this;
    }

    /**
     * The live map is returned, so changes made through it show up in getCreateSql.
     */
    public LinkedHashMap<String, ColumnDefinition> getColumns() {
        return columns;
    }

    /**
     * For example "CREATE TABLE IF NOT EXISTS timed (levelPackId INTEGER PRIMARY KEY, time INTEGER)".
     */
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        boolean first = true;

        for (Map.Entry<String, ColumnDefinition> entry : columns.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            // The table and column names go in as given, without quoting.
            sb.append(entry.getKey()).append(" ").append(entry.getValue().type.sql);
            // Options are written in enum order, not in the order given, so PRIMARY KEY always
            // comes before AUTOINCREMENT. An option given twice is written once.
            for (ColumnOption option : ColumnOption.values()) {
                if (entry.getValue().hasOption(option)) {
                    sb.append(" ").append(option.sql);
                }
            }
        }

        return sb.append(")").toString();
    }

    public String getName() {
        return name;
    }

    public abstract T open(SQLiteDatabase database);
}
