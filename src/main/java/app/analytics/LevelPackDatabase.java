/*
 * Keeps level packs on the device in an SQLite database named "LEVELPACKS", at version 3. Full
 * packs with their levels go in the LEVELS table, and registry entries carrying name, difficulty,
 * level count, likes and last-played time go in the LEVELPACKS table. Both tables share the pack
 * id, so creating, editing and deleting a pack touch both. Only a pack whose pack and registry are
 * both marked created can be edited, and created ids come from a counter kept in
 * SharedPreferences. Listings sort by last_played, which markPlayed, updateLastPlayed and onCreate
 * set.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavia.api.model.Constants;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;
import com.lorsavia.simpledb.ConflictAlgorithm;
import com.lorsavia.simpledb.DatabaseHelper;
import com.lorsavia.simpledb.GsonTable;
import com.lorsavia.simpledb.QueryBuilder;
import com.lorsavia.simpledb.TableDefinition;
import com.lorsavia.simpledb.WhereCondition;

import java.util.ArrayList;

/**
 * LEVELS holds full packs keyed by id; LEVELPACKS holds registries linked through level_pack_id. A
 * user_id of -1 marks the created registries, which rename edits and getCreatedRegistries lists.
 */
public class LevelPackDatabase extends DatabaseHelper<GsonTable> {

  /**
   * Holds the created-pack id counter outside the database, so dropping tables does not reset it.
   */
  private SharedPreferences prefs;
  /**
   * Needed by onCreate to load the bundled packs.
   */
  private Context context;

  public LevelPackDatabase(Context context) {
    super(context, "LEVELPACKS", 3);
    this.context = context;
    prefs = context.getSharedPreferences("levels_preferences", Context.MODE_PRIVATE);
  }

  private LevelPackRegistry getRegistry(long levelPackId) {
    return registriesTable().queryFirst(
        new QueryBuilder().whereObject("level_pack_id", WhereCondition.Operator.EQUAL, levelPackId));
  }

  private GsonTable<LevelPack> levelsTable() {
    return getTable("LEVELS");
  }

  // Created packs get negative ids counting down from -1000.
  private long nextCreatedLevelId() {
    long id = prefs.getLong("createdLevelId", Constants.LEVEL_PACK_ID_CREATED);
    // The next id is stored before this one is returned. For example, a stored value of -1005
    // returns -1005 and leaves -1006. apply writes asynchronously.
    prefs.edit().putLong("createdLevelId", id -1).apply();
    return id;
  }

  private GsonTable<LevelPackRegistry> registriesTable() {
    return getTable("LEVELPACKS");
  }

  public LevelPackRegistry createPack(String name) {
    long id = nextCreatedLevelId();
    LevelPack pack = LevelPack.createCreated(name, id);
    // The pack and its registry are written with the same id, which later lookups use to pair
    // them: LEVELS by id and LEVELPACKS by level_pack_id.
    levelsTable().insert(pack);

    LevelPackRegistry registry = LevelPackRegistry.createCreated(name, id);
    registriesTable().insert(registry);
    return registry;
  }

  /**
   * Returns only created registries, most recently played first.
   */
  public ArrayList getCreatedRegistries() {
    QueryBuilder query = new QueryBuilder();
    query.whereObject("user_id", WhereCondition.Operator.EQUAL, Constants.USER_ID_CREATED);
    query.orderBy("last_played", QueryBuilder.SortOrder.DESCENDING);
    return registriesTable().query(query);
  }

  public LevelPackRegistry findRegistryByMode(PlayMode mode) {
    // Among registries that are not created ones, picks the most recently played one whose mode
    // matches the enum name.
    return registriesTable().queryFirst(new QueryBuilder().whereString("mode",
          WhereCondition.Operator.EQUAL, mode.name())
            .whereObject("user_id", WhereCondition.Operator.NOT_EQUAL, Constants.USER_ID_CREATED)
            .orderBy("last_played", QueryBuilder.SortOrder.DESCENDING));
  }

  public LevelPack getPack(long levelPackId) {
    return levelsTable().queryFirst(
        new QueryBuilder().whereObject("id", WhereCondition.Operator.EQUAL,
            levelPackId));
  }

  public ArrayList<LevelPackRegistry> getUserRegistries() {
    QueryBuilder query = new QueryBuilder();
    query.orderBy("last_played", QueryBuilder.SortOrder.DESCENDING);
    query.whereObject("user_id", WhereCondition.Operator.NOT_EQUAL, Constants.USER_ID_CREATED);
    return registriesTable().query(query);
  }

  public LevelPackRegistry updateLevel(long levelPackId, LevelImpl level) {
    LevelPack pack = getPack(levelPackId);
    LevelPackRegistry registry = getRegistry(levelPackId);
    // Edits apply only when the pack exists and both the pack and the registry are marked created.
    // Otherwise the registry is returned as read, which may be null.
    if (pack != null && pack.isCreated() && registry != null && registry.isCreated()) {
      // Difficulty only rises. Pack difficulty 8 and a level with max moves 12 give 12, while max
      // moves 5 keeps 8.
      int difficulty = Math.max(pack.getDifficulty(), level.getMaxMoves());
      ArrayList<LevelImpl> levels = pack.getLevels();
      // Level numbers start at 1, so level 3 replaces list position 2. A number outside 1..size
      // makes remove throw IndexOutOfBoundsException.
      int levelIndex = level.getLevelNumber() - 1;
      levels.remove(levelIndex);
      levels.add(levelIndex, level);

      pack = new LevelPack.Builder(pack).setDifficulty(difficulty)
          .setLevels(levels).build();
      levelsTable().updateByPrimaryKey(pack);

      registry = new LevelPackRegistry.Builder(registry).setDifficulty(difficulty)
          .build();
      registriesTable().updateByPrimaryKey(registry);
    }

    return registry;
  }

  public void markPlayed(LevelPackRegistry registry) {
    registry.setLastPlayed(System.currentTimeMillis());
    // REPLACE writes the whole registry and inserts it if no row exists yet. setLastPlayed also
    // changes the caller's object.
    registriesTable().insertWithConflict(registry, ConflictAlgorithm.REPLACE);
  }

  public void deletePack(long levelPackId) {
    QueryBuilder byPackId = new QueryBuilder().whereObject("level_pack_id",
            WhereCondition.Operator.EQUAL, levelPackId);
    registriesTable().delete(byPackId);
    levelsTable().delete(new QueryBuilder().whereObject("id", WhereCondition.Operator.EQUAL,
        levelPackId));
  }

  public LevelPackRegistry renamePack(long levelPackId, String name) {
    ContentValues registryValues = new ContentValues(1);
    registryValues.put("name", name);
    // Both updates match only rows whose user_id marks them created, so renaming a default pack
    // leaves it unchanged. The registry is then read back so the caller gets the stored values.
    registriesTable()
        .update(registryValues, new QueryBuilder().whereObject("level_pack_id",
            WhereCondition.Operator.EQUAL, levelPackId)
            .whereObject("user_id", WhereCondition.Operator.EQUAL, Constants.USER_ID_CREATED));
    ContentValues updateValues = new ContentValues(1);
    updateValues.put("name", name);
    levelsTable()
        .update(updateValues, new QueryBuilder()
            .whereObject("id", WhereCondition.Operator.EQUAL, levelPackId)
            .whereObject("user_id", WhereCondition.Operator.EQUAL, Constants.USER_ID_CREATED));
    return getRegistry(levelPackId);
  }

  public LevelPackRegistry setLiked(long levelPackId, boolean liked) {
    LevelPackRegistry registry = getRegistry(levelPackId);
    // Nothing changes when the flag already has the requested value, so a repeated call cannot
    // count a like twice. For example, 10 likes become 11 on liking and 9 on unliking.
    if (registry != null && liked != registry.isLiked()) {
      int likeModifier = liked ? 1 : -1;
      registry = new LevelPackRegistry.Builder(registry)
          .setLiked(liked).setLikes(registry.getLikes() + likeModifier).build();
      registriesTable().updateByPrimaryKey(registry);
    }
    return registry;
  }

  @Override public TableDefinition[] getTableDefinitions() {
    return new TableDefinition[] {
        LevelPacksTable.createLevelPacksTable(),
        LevelsTable.createLevelsTable()
    };
  }

  public void updateLastPlayed(long id) {
    ContentValues values = new ContentValues();
    values.put("last_played", System.currentTimeMillis());
    // Stamps every registry row with this pack id, which moves it to the top of the last_played
    // orderings.
    registriesTable().update(values, new QueryBuilder().whereObject("level_pack_id",
        WhereCondition.Operator.EQUAL, id));
  }

  public void updateLastPlayedFor(LevelPackRegistry registry) {
    updateLastPlayed(registry.getLevelPackId());
  }

  /**
   * Seeds default registries stamped with the current time, one millisecond apart so the last
   * in the list counts as played last, then every bundled pack.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    super.onCreate(db);
    long now = System.currentTimeMillis();
    for (LevelPackRegistry registry : LocalLevelPacks.defaultPacks()) {
      registry.setLastPlayed(now++);
      getTableFromDatabase("LEVELPACKS", db).insertWithConflict(registry,
          ConflictAlgorithm.REPLACE);
    }

    for (LevelPack levelPack : LocalLevelPacks.loadAllPacks(context)) {
      getTableFromDatabase("LEVELS", db).insert(levelPack);
    }
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only LEVELPACKS is dropped, so LEVELS keeps its rows. onCreate then reseeds the registries
    // from the defaults and inserts the bundled packs again.
    db.execSQL("DROP TABLE LEVELPACKS");
    onCreate(db);
  }

  public void savePack(LevelPack pack) {
    levelsTable().insertWithConflict(pack, ConflictAlgorithm.REPLACE);
  }

  public void savePackAndRegistry(LevelPack levelPack, LevelPackRegistry registry) {
    // Writes the pack, replacing any row with its id, then stamps and writes the registry through
    // markPlayed.
    levelsTable().insertWithConflict(levelPack, ConflictAlgorithm.REPLACE);
    markPlayed(registry);
  }

  public LevelPackRegistry addLevel(long levelPackId, LevelImpl level) {
    LevelPack pack = getPack(levelPackId);
    LevelPackRegistry registry = getRegistry(levelPackId);
    if (pack != null && pack.isCreated() && registry != null && registry.isCreated()) {
      // The new level is numbered one past the current amount. For example, a pack with 4 levels
      // gets level 5 and an amount of 5, and the registry's level count is set to match.
      int levelCount = pack.getAmount() + 1;
      level.setLevelNumber(levelCount);
      int difficulty = Math.max(pack.getDifficulty(), level.getMaxMoves());
      ArrayList<LevelImpl> levels = pack.getLevels();
      levels.add(level);

      pack = new LevelPack.Builder(pack).setAmount(levelCount)
          .setDifficulty(difficulty)
          .setLevels(levels).build();
      levelsTable().updateByPrimaryKey(pack);

      registry = new LevelPackRegistry.Builder(registry).setLevelCount(levelCount)
          .setDifficulty(difficulty)
          .build();
      registriesTable().updateByPrimaryKey(registry);
    }

    return registry;
  }
}
