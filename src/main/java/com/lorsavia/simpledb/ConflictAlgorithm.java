/*
 * Wraps the SQLiteDatabase conflict constants so callers of insertWithConflict pick a strategy by
 * enum; value holds the raw constant.
 */
package com.lorsavia.simpledb;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
    ABORT(SQLiteDatabase.CONFLICT_ABORT),
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE),
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE),
    NONE(SQLiteDatabase.CONFLICT_NONE);
    int value;
    ConflictAlgorithm(int value) {
        this.value = value;
    }
}
