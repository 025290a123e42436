/*
 * Base for an app's SQLiteOpenHelper. Subclasses list the table definitions, onCreate runs each
 * definition's create SQL, and getTable opens a typed table object by name on the writable
 * database, which can itself trigger onCreate on first open.
 */
package com.lorsavia.simpledb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public abstract class DatabaseHelper<T extends Table> extends SQLiteOpenHelper {

    /**
     * Holds the definitions keyed by name. It is filled on the first lookup, or by onCreate when
     * the database is created in this process.
     */
    private HashMap<String, TableDefinition<T>> tables = new HashMap<>();

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    public T getTable(String name) {
        return getTableFromDatabase(name, getWritableDatabase());
    }

    protected T getTableFromDatabase(String name, SQLiteDatabase database) {
        if (tables.isEmpty()) {
            for (TableDefinition<T> table : getTableDefinitions()) {
                tables.put(table.getName(), table);
            }
        }

        // Each call opens a new table object over the given database.
        return tables.get(name).open(database);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (TableDefinition<T> table : getTableDefinitions()) {
            tables.put(table.getName(), table);
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schema upgrades are not handled
    }

    public abstract TableDefinition<T>[] getTableDefinitions();
}
