/*
 * Stores play history in an SQLite database named "frictionless", at version 2, through the
 * GsonTable helpers. levelStats holds one summary row per pack and level, attempts holds every
 * recorded attempt with its moves as JSON, and timed holds TimedState rows keyed by pack.
 * recordAttempt is the write path: it creates or updates the summary and then inserts the attempt.
 * getLevelStats reads a summary and fills in its attempts through loadAttempts. onUpgrade rebuilds
 * all three tables and carries rows across, with help from CursorMapper, only when upgrading from
 * version 1.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelStats;
import com.lorsavia.api.model.TimedState;
import com.lorsavia.simpledb.ConflictAlgorithm;
import com.lorsavia.simpledb.DatabaseHelper;
import com.lorsavia.simpledb.GsonTable;
import com.lorsavia.simpledb.GsonTableDefinition;
import com.lorsavia.simpledb.QueryBuilder;
import com.lorsavia.simpledb.TableDefinition;
import com.lorsavia.simpledb.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class FrictionlessDatabase extends DatabaseHelper<GsonTable> {

  public FrictionlessDatabase(Context context) {
    super(context, "frictionless", 2);
  }

  private GsonTable<LevelAttempt> attemptsTable() {
    return getTable("attempts");
  }

  private GsonTable<LevelStats> levelStatsTable() {
    return getTable("levelStats");
  }

  private static TableDefinition levelStatsSchema() {
    TableDefinition levelStatsTable = new GsonTableDefinition<>("levelStats", LevelStats.class);
    TableDefinition.ColumnType integer = TableDefinition.ColumnType.INTEGER;
    levelStatsTable.column("id", integer, TableDefinition.ColumnOption.PRIMARY_KEY,
        TableDefinition.ColumnOption.AUTO_INCREMENT);
    levelStatsTable.column("levelPackId", integer);
    levelStatsTable.column("moves", integer);
    levelStatsTable.column("levelindex", integer);
    levelStatsTable.column("attempts", integer);
    levelStatsTable.column("timeTaken", integer);
    return levelStatsTable;
  }

  private GsonTable<TimedState> timedTable() {
    return getTable("timed");
  }

  private static TableDefinition timedSchema() {
    TableDefinition timedTable = new GsonTableDefinition<>("timed", TimedState.class);
    TableDefinition.ColumnType integer = TableDefinition.ColumnType.INTEGER;
    // levelPackId alone is the primary key, so each pack keeps at most one timed row, and the
    // REPLACE insert in saveTimedState overwrites it.
    timedTable.column("levelPackId", integer, TableDefinition.ColumnOption.PRIMARY_KEY);
    timedTable.column("levelIndex", integer);
    timedTable.column("time", integer);
    return timedTable;
  }

  private static TableDefinition attemptsSchema() {
    TableDefinition attemptsTable = new GsonTableDefinition<>("attempts", LevelAttempt.class);
    TableDefinition.ColumnType integer = TableDefinition.ColumnType.INTEGER;
    attemptsTable.column("id", integer, TableDefinition.ColumnOption.PRIMARY_KEY,
        TableDefinition.ColumnOption.AUTO_INCREMENT);
    attemptsTable.column("movesTaken", integer);
    attemptsTable.column("moves", TableDefinition.ColumnType.JSON);
    attemptsTable.column("timeTaken", integer);
    attemptsTable.column("startTime", integer);
    attemptsTable.column("levelPackId", integer);
    attemptsTable.column("levelIndex", integer);
    return attemptsTable;
  }

  public LevelStats getLevelStats(LevelPack levelPack, Level level) {
    QueryBuilder queryBuilder = new QueryBuilder();
    WhereCondition.Operator equals = WhereCondition.Operator.EQUAL;
    queryBuilder.whereObject("levelPackId", equals, levelPack.getId())
        .whereObject("levelindex", equals, level.getLevelNumber());
    // queryFirst can give null when the level has no row yet. loadAttempts passes that null
    // through, and recordAttempt uses it to choose between insert and update.
    LevelStats stats = levelStatsTable().queryFirst(queryBuilder);
    loadAttempts(stats);
    return stats;
  }

  /**
   * Returns the summaries for one pack in ascending levelindex order, without calling loadAttempts
   * on them.
   */
  public ArrayList<LevelStats> getLevelStatsForPack(long levelPackId) {
    return levelStatsTable().query(new QueryBuilder().whereObject("levelPackId",
            WhereCondition.Operator.EQUAL, levelPackId)
            .orderBy("levelindex", QueryBuilder.SortOrder.ASCENDING));
  }

  public TimedState getTimedState(long id) {
    return timedTable().queryFirst(
        new QueryBuilder().whereObject("levelPackId", WhereCondition.Operator.EQUAL, id));
  }

  /**
   * Gives the number after the highest level that has a stats row. For example, rows for levels 1
   * to 4 give 5, and a pack with no rows gives 1.
   */
  public int getLastLevelNumber(long levelPackId) {
    LevelStats levelStats =
          levelStatsTable().queryFirst(new QueryBuilder().whereObject(
              "levelPackId", WhereCondition.Operator.EQUAL, levelPackId)
              .orderBy("levelindex", QueryBuilder.SortOrder.DESCENDING));
    if (levelStats != null) {
      return levelStats.getLevelNumber() + 1;
    }
    return 1;
  }

  public void recordAttempt(LevelPack levelPack, Level level, LevelAttempt levelAttempt) {
    LevelStats stats = getLevelStats(levelPack, level);
    levelAttempt.setLevelPackId(levelPack.getId());
    levelAttempt.setLevelNumber(level.getLevelNumber());
    // On the first attempt at a level, the summary starts with an attempt count of 1 and uses this
    // attempt's time and moves as its figures.
    if (stats == null) {
      stats = new LevelStats(levelPack.getId(), level.getLevelNumber(), 1, levelAttempt.getTimeTaken(),
          levelAttempt.getMovesTaken());
      levelStatsTable().insertWithConflict(stats, ConflictAlgorithm.REPLACE);
    } else {
      // Folds this attempt into the existing summary, then writes the row back by its primary key.
      stats.addLevelAttempt(levelAttempt);
      levelStatsTable().updateByPrimaryKey(stats);
    }
    // The attempt is stored after the summary. It carries the pack id and level number set above,
    // which loadAttempts later filters on.
    attemptsTable().insertWithConflict(levelAttempt, ConflictAlgorithm.REPLACE);
  }

  public void saveTimedState(TimedState state) {
    timedTable().insertWithConflict(state, ConflictAlgorithm.REPLACE);
  }

  /**
   * The table names defined here are the ones that getTable and the DROP statements in onUpgrade
   * refer to.
   */
  @Override public TableDefinition[] getTableDefinitions() {
    return new TableDefinition[] {
        levelStatsSchema(),
        attemptsSchema(),
        timedSchema()
    };
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    List<LevelStats> stats = null;
    List<LevelAttempt> attempts = null;
    List<TimedState> timedStates = null;
    // Rows are read back only from a version-1 database, and the reads must happen before the DROP
    // statements. From any other old version, the tables are recreated empty.
    if (oldVersion == 1) {
      stats = CursorMapper.readStatsList(db.query("levelStats", null, null, null, null, null,
          null));
      attempts = CursorMapper.readAttempts(db.query("attempts", null, null, null, null, null,
          null));
      timedStates = CursorMapper.readTimedStateList(db.query("timed", null, null, null, null,
          null, null));
    }
    db.execSQL("DROP TABLE IF EXISTS levelStats");
    db.execSQL("DROP TABLE IF EXISTS attempts");
    db.execSQL("DROP TABLE IF EXISTS timed");
    onCreate(db);
    if (stats != null) {
      // Tables are bound to the db handle passed into onUpgrade rather than fetched through
      // getTable.
      GsonTable<LevelStats> statsTable = getTableFromDatabase("levelStats", db);
      for (LevelStats levelStats : stats) {
        statsTable.insert(levelStats);
      }
    }
    if (attempts != null) {
      GsonTable<LevelAttempt> attemptGsonTable = getTableFromDatabase("attempts", db);
      for (LevelAttempt attempt : attempts) {
        attemptGsonTable.insert(attempt);
      }
    }
    if (timedStates != null) {
      GsonTable<TimedState> timedStateGsonTable = getTableFromDatabase("timed", db);
      for (TimedState timedState : timedStates) {
        timedStateGsonTable.insert(timedState);
      }
    }
  }

  public void deleteLevelStats(long levelPackId) {
    timedTable().delete(new QueryBuilder().whereObject("levelPackId", WhereCondition.Operator.EQUAL,
        levelPackId));
  }

  public LevelStats loadAttempts(LevelStats stats) {
    // Only a non-null summary marked shallow is filled. Attempts are matched on pack id and level
    // index and ordered newest startTime first. The same object is returned, so getLevelStats can
    // pass its result straight through.
    if (stats != null && stats.isShallow()) {
      ArrayList<LevelAttempt> attempts = attemptsTable().query(
          new QueryBuilder().whereObject("levelPackId", WhereCondition.Operator.EQUAL,
              stats.getLevelPackId()).whereObject("levelIndex", WhereCondition.Operator.EQUAL,
              stats.getLevelNumber()).orderBy("startTime", QueryBuilder.SortOrder.DESCENDING));
      stats.setLevelAttempts(attempts);
    }
    return stats;
  }
}
