/*
 * Declares the LEVELPACKS table schema that maps DatabaseLevelPackRegistry objects through Gson,
 * with level_pack_id as the primary key.
 */
package app.analytics;

import com.lorsavia.api.model.DatabaseLevelPackRegistry;
import com.lorsavia.simpledb.GsonTableDefinition;
import com.lorsavia.simpledb.TableDefinition;
import com.lorsavia.simpledb.TableDefinition.ColumnOption;
import com.lorsavia.simpledb.TableDefinition.ColumnType;

public class LevelPacksTable {

    public static TableDefinition createLevelPacksTable() {
        // Flags such as local and liked are stored as INTEGER columns, and a new definition is
        // built on every call, so each caller gets its own instance.
        return new GsonTableDefinition<DatabaseLevelPackRegistry>("LEVELPACKS", DatabaseLevelPackRegistry.class)
                .column("path", ColumnType.TEXT)
                .column("name", ColumnType.TEXT)
                .column("local", ColumnType.INTEGER)
                .column("mode", ColumnType.TEXT)
                .column("level_count", ColumnType.TEXT)
                .column("difficulty", ColumnType.INTEGER)
                .column("version", ColumnType.INTEGER)
                .column("liked", ColumnType.INTEGER)
                .column("likes", ColumnType.INTEGER)
                .column("username", ColumnType.TEXT)
                .column("time_stamp", ColumnType.TEXT)
                .column("level_pack_id", ColumnType.INTEGER, ColumnOption.PRIMARY_KEY)
                .column("user_id", ColumnType.INTEGER)
                .column("last_played", ColumnType.INTEGER);
    }
}
