/*
 * Maps objects of one class to table rows. It converts them with Gson into JSON trees and hands
 * those to a JsonObjectTable, which does the column conversion and the SQL. Reads go the other
 * way, turning each returned JsonObject back into an instance of type. The default Gson reads
 * primitive boolean fields from numeric text as well as true/false, so values stored as 1 or 0
 * read back into booleans.
 */
package com.lorsavia.simpledb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavia.simpledb.TableDefinition.ColumnDefinition;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GsonTable<T> implements Table<T> {

    private Gson gson;
    private Class<T> type;
    private JsonObjectTable table;

    public GsonTable(String tableName, SQLiteDatabase database,
                     LinkedHashMap<String, ColumnDefinition> columns, Class<T> type) {
        this(tableName, database, columns, type, createGson());
    }

    /**
     * Builds the default Gson used by the first constructor: standard settings plus
     * BooleanDeserializer for primitive boolean fields.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanDeserializer());
        return gsonBuilder.create();
    }

    public GsonTable(String tableName, SQLiteDatabase database,
                     LinkedHashMap<String, ColumnDefinition> columns,
                     Class<T> type, Gson gson) {
        table = new JsonObjectTable(tableName, database, columns);
        this.type = type;
        this.gson = gson;
    }

    public void delete(QueryBuilder conditions) {
        table.delete(conditions);
    }

    public ArrayList<T> query(QueryBuilder conditions) {
        ArrayList<T> list = new ArrayList<>();
        ArrayList<JsonObject> jsonList = table.query(conditions);

        for (JsonObject json : jsonList) {
            list.add(gson.fromJson(json, type));
        }

        return list;
    }

    public T queryFirst(QueryBuilder conditions) {
        JsonObject json = table.queryFirst(conditions);

        if (json != null) {
            return gson.fromJson(json, type);
        }

        return null;
    }

    public long insert(T value) {
        // The value must serialize to a JSON object, because getAsJsonObject throws for arrays or
        // primitives.
        JsonElement element = gson.toJsonTree(value);
        return table.insert(element.getAsJsonObject());
    }

    public long insertWithConflict(T value, ConflictAlgorithm conflictAlgorithm) {
        JsonElement element = gson.toJsonTree(value);
        return table.insertWithConflict(element.getAsJsonObject(), conflictAlgorithm);
    }

    public long updateByPrimaryKey(T value) {
        JsonElement element = gson.toJsonTree(value);
        return table.updateByPrimaryKey(element.getAsJsonObject());
    }

    /**
     * Passes values straight through without any Gson conversion.
     */
    public long update(ContentValues values, QueryBuilder conditions) {
        return table.update(values, conditions);
    }

    private static class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Reads the element as text, so "1", 1 and "true" all reach the checks below. Any
            // integer counts as true unless it is zero: "2" gives true and "0" gives false. Text
            // that is not an integer falls to parseBoolean, where only "true" in any case gives
            // true, so "yes" gives false.
            String booleanString = json.getAsString();

            try {
                return Integer.valueOf(booleanString) != 0;
            }
            catch (NumberFormatException e) {
                // Fall through
            }

            return Boolean.parseBoolean(booleanString);
        }
    }
}
