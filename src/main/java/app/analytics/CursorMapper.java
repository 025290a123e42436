/*
 * Turns rows from Android SQLite cursors into LevelAttempt, LevelStats and TimedState objects, and
 * FrictionlessDatabase.onUpgrade uses it to read version-1 tables before dropping them. Each list
 * reader walks the cursor from the first row, maps each row with a private row reader, and then
 * closes the cursor. Rows name their level pack, so each row reader resolves that name against the
 * default registries to get a pack id. Move lists are stored as JSON and parsed with one shared
 * Gson instance.
 */
package app.analytics;

import android.database.Cursor;

import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.LevelStats;
import com.lorsavia.api.model.Move;
import com.lorsavia.api.model.TimedState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CursorMapper {

  /**
   * Only the default packs are searched, so a row naming any other pack resolves to the fallback
   * in findRegistry.
   */
  private static ArrayList<LevelPackRegistry> registries = LocalLevelPacks.defaultPacks();
  private static Gson gson = new Gson();

  private static LevelAttempt readAttempt(Cursor cursor) {
    int moves = cursor.getInt(cursor.getColumnIndexOrThrow("movesTaken"));
    String jsonMoves = cursor.getString(cursor.getColumnIndexOrThrow("moves"));
    int time = cursor.getInt(cursor.getColumnIndexOrThrow("timeTaken"));
    int startTime = cursor.getInt(cursor.getColumnIndexOrThrow("startTime"));

    // levelId is stored as "<pack name>:<level number>"
    String levelId = cursor.getString(cursor.getColumnIndexOrThrow("levelId"));
    // For "pack:7" this gives name "pack" and levelIndex 7. A value with no colon throws
    // ArrayIndexOutOfBoundsException, and a non-numeric suffix throws NumberFormatException.
    String[] split = levelId.split(":");
    String name = split[0];
    int levelIndex = Integer.valueOf(split[1]);

    LevelPackRegistry registry = findRegistry(name);
    ArrayList<Move> arrayOfMoves = parseMoves(jsonMoves);
    return new LevelAttempt(moves, time, arrayOfMoves,
        startTime, registry.getLevelPackId(), levelIndex);
  }

  // Falls back to the first default pack when no name matches.
  private static LevelPackRegistry findRegistry(String name) {
    for (LevelPackRegistry registry : registries) {
      // Matching ignores case, so "PACK" and "pack" resolve to the same registry.
      if (registry.getName().equalsIgnoreCase(name)) {
        return registry;
      }
    }
    return registries.get(0);
  }

  static List<LevelAttempt> readAttempts(Cursor cursor) {
    List<LevelAttempt> attemptList = new ArrayList<>();
    // An empty cursor skips the loop and yields an empty list. The cursor is closed either way, so
    // callers must not read from it afterwards.
    if (cursor.moveToFirst()) {
      do {
        attemptList.add(readAttempt(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return attemptList;
  }

  static List<LevelStats> readStatsList(Cursor cursor) {
    List<LevelStats> statsList = new ArrayList<>();
    if (cursor.moveToFirst()) {
      do {
        statsList.add(readStats(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return statsList;
  }

  static List<TimedState> readTimedStateList(Cursor cursor) {
    List<TimedState> stateList = new ArrayList<>();
    if (cursor.moveToFirst()) {
      do {
        stateList.add(readTimedState(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return stateList;
  }

  private static ArrayList<Move> parseMoves(String jsonMoves) {
    // The anonymous subclass keeps the generic type ArrayList<Move>, so Gson builds Move elements
    // rather than generic maps.
    TypeToken<ArrayList<Move>> token = new TypeToken<ArrayList<Move>>() { };
    return gson.fromJson(jsonMoves, token.getType());
  }

  private static LevelStats readStats(Cursor cursor) {
    cursor.getString(cursor.getColumnIndexOrThrow("id"));
    String levelPack = cursor.getString(cursor.getColumnIndexOrThrow("levelPack"));
    int lowestMoves = cursor.getInt(cursor.getColumnIndexOrThrow("moves"));
    int attempts = cursor.getInt(cursor.getColumnIndexOrThrow("attempts"));
    int time = cursor.getInt(cursor.getColumnIndexOrThrow("times"));
    int levelIndex = cursor.getInt(cursor.getColumnIndexOrThrow("levelindex"));
    LevelPackRegistry registry = findRegistry(levelPack);
    return new LevelStats(registry.getLevelPackId(), levelIndex, attempts, time, lowestMoves);
  }

  private static TimedState readTimedState(Cursor cursor) {
    int level = cursor.getInt(cursor.getColumnIndexOrThrow("levelNumber"));
    long time = cursor.getInt(cursor.getColumnIndexOrThrow("time"));
    String levelPack = cursor.getString(cursor.getColumnIndexOrThrow("levelPack"));
    LevelPackRegistry registry = findRegistry(levelPack);
    return new TimedState(registry.getLevelPackId(), time, level);
  }
}
