/*
 * A level pack registry that passes every constructor argument straight to its parent and changes
 * only one thing: it reports that it came from the database.
 */
package com.lorsavia.api.model;

public class DatabaseLevelPackRegistry extends LevelPackRegistry {

  public DatabaseLevelPackRegistry(String name, PlayMode playMode, long likes, boolean liked, String timestamp, int levelCount, int difficulty, String username, long userId, int version, long levelPackId, String path, boolean local) {
    super(name, playMode, likes, liked, timestamp, levelCount, difficulty, username, userId, version, levelPackId, path, local);
  }

  @Override
  public boolean isFromDatabase() {
    return true;
  }


}
