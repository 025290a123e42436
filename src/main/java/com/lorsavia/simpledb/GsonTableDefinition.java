/*
 * Table definition whose open method builds a GsonTable for the given class, using the default
 * Gson and this definition's name and columns.
 */
package com.lorsavia.simpledb;

import android.database.sqlite.SQLiteDatabase;

public class GsonTableDefinition<T> extends TableDefinition<GsonTable<T>> {

    private Class<T> type;

    public GsonTableDefinition(String name, Class<T> type) {
        super(name);
        this.type = type;
    }

    @Override
    public GsonTable<T> open(SQLiteDatabase database) {
        return new GsonTable<>(getName(), database, getColumns(), type);
    }
}
