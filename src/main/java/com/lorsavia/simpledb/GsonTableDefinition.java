package com.lorsavia.simpledb;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

public class GsonTableDefinition<T> extends TableDefinition<GsonTable<T>> {

    private Class<T> type;

    public GsonTableDefinition(String name, Class<T> type) {
        super(name);
        this.type = type;
    }

    @Override
    public GsonTable<T> open(SQLiteDatabase database) {
        // The cast through the raw LinkedHashMap is unchecked. It gives the column map from
        // getColumns the type GsonTable expects.
        return new GsonTable<>(getName(), database,
                (LinkedHashMap<String, TableDefinition.ColumnDefinition>) (LinkedHashMap) getColumns(), type);
    }
}
