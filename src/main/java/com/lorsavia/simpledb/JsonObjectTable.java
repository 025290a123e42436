/*
 * Converts between JsonObject and ContentValues so that JSON-shaped rows can be stored through a
 * ContentValuesTable, which handles all the SQL. On the way in, primitives keep their kind, and
 * nested objects or arrays are stored as JSON text. On the way out, columns declared with the JSON
 * type are parsed back into elements, so such a field round-trips through a single text column.
 */
package com.lorsavia.simpledb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavia.simpledb.TableDefinition.ColumnDefinition;
import com.lorsavia.simpledb.TableDefinition.ColumnType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class JsonObjectTable implements Table<JsonObject> {

    private ContentValuesTable rawTable;
    /**
     * Reused to parse every JSON-typed column that is read back from the table.
     */
    private JsonParser jsonParser = new JsonParser();

    public JsonObjectTable(String tableName, SQLiteDatabase database,
                           LinkedHashMap<String, ColumnDefinition> columns) {
        rawTable = new ContentValuesTable(tableName, database, columns);
    }

    private ContentValues toContentValues(JsonObject json) {
        ContentValues values = new ContentValues();

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue() instanceof JsonPrimitive) {
                JsonPrimitive primitive = (JsonPrimitive) entry.getValue();

                if (primitive.isBoolean()) {
                    values.put(entry.getKey(), primitive.getAsBoolean());
                }
                else if (primitive.isNumber()) {
                    Number number = primitive.getAsNumber();

                    // Whole numbers go in as long and all others as double. For 3.0, longValue is
                    // 3 and doubleValue is 3.0, so it is stored as 3. For 2.5, longValue is 2, the
                    // check fails, and it is stored as 2.5.
                    if (number.doubleValue() == (double) number.longValue()) {
                        values.put(entry.getKey(), entry.getValue().getAsLong());
                    }
                    else {
                        values.put(entry.getKey(), entry.getValue().getAsDouble());
                    }
                }
                else if (primitive.isString()) {
                    values.put(entry.getKey(), primitive.getAsString());
                }
            }
            else {
                // Objects and arrays are stored as their JSON text, which fromContentValues parses
                // back for JSON-typed columns.
                values.put(entry.getKey(), entry.getValue().toString());
            }
        }

        return values;
    }

    /**
     * Rebuilds an object from a row, keyed by column name. Values that are not a number, boolean,
     * string or character, such as nulls, are left out of the result.
     */
    private JsonObject fromContentValues(ContentValues values) {
        JsonObject json = new JsonObject();

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            JsonElement element = null;

            if (value instanceof Number) {
                element = new JsonPrimitive((Number) value);
            }
            else if (value instanceof Boolean) {
                element = new JsonPrimitive((Boolean) value);
            }
            else if (value instanceof String) {
                if (getColumnSpec(entry.getKey()).getType() == ColumnType.JSON) {
                    // Parse objects/arrays as JSON
                    element = jsonParser.parse((String) value);
                }
                else {
                    element = new JsonPrimitive((String) value);
                }
            }
            else if (value instanceof Character) {
                element = new JsonPrimitive((Character) value);
            }

            if (element != null) {
                json.add(entry.getKey(), element);
            }
        }

        return json;
    }

    public void delete(QueryBuilder conditions) {
        rawTable.delete(conditions);
    }

    /**
     * Converts each row separately, and the list keeps the row order the query returned.
     */
    public ArrayList<JsonObject> query(QueryBuilder conditions) {
        ArrayList<ContentValues> results = rawTable.query(conditions);
        ArrayList<JsonObject> converted = new ArrayList<>();

        for (ContentValues values : results) {
            converted.add(fromContentValues(values));
        }

        return converted;
    }

    public ColumnDefinition getColumnSpec(String colName) {
        return rawTable.getColumnSpec(colName);
    }

    public JsonObject queryFirst(QueryBuilder conditions) {
        ContentValues result = rawTable.queryFirst(conditions);

        if (result != null) {
            return fromContentValues(result);
        }

        return null;
    }

    public long insert(JsonObject value) {
        // The conversion runs before the raw table strips auto-increment columns, so those keys
        // may still be present in value.
        return rawTable.insert(toContentValues(value));
    }

    public long insertWithConflict(JsonObject value, ConflictAlgorithm conflictAlgorithm) {
        return rawTable.insertWithConflict(toContentValues(value), conflictAlgorithm);
    }

    public long updateByPrimaryKey(JsonObject value) {
        // The primary-key values come from the converted object, so they must be present in the
        // JSON; by default Gson leaves out null fields.
        return rawTable.updateByPrimaryKey(toContentValues(value));
    }

    public long update(ContentValues values, QueryBuilder conditions) {
        return rawTable.update(values, conditions);
    }
}
