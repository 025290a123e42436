/*
 * Declares the LEVELS table schema for whole LevelPack objects mapped through Gson, keyed by the
 * id column.
 */
package app.analytics;

import com.lorsavia.api.model.LevelPack;
import com.lorsavia.simpledb.GsonTableDefinition;
import com.lorsavia.simpledb.TableDefinition;

public class LevelsTable {

    public static TableDefinition createLevelsTable() {
        // mode and levels are JSON columns, so those nested values are stored serialized instead
        // of being split into separate columns.
        return new GsonTableDefinition<LevelPack>("LEVELS", LevelPack.class)
                .column("amount", TableDefinition.ColumnType.INTEGER)
                .column("name", TableDefinition.ColumnType.TEXT)
                .column("version", TableDefinition.ColumnType.INTEGER)
                .column("timeLimit", TableDefinition.ColumnType.INTEGER)
                .column("difficulty", TableDefinition.ColumnType.INTEGER)
                .column("mode", TableDefinition.ColumnType.JSON)
                .column("levels", TableDefinition.ColumnType.JSON)
                .column("user_id", TableDefinition.ColumnType.INTEGER)
                .column("id", TableDefinition.ColumnType.INTEGER, TableDefinition.ColumnOption.PRIMARY_KEY);
    }
}
