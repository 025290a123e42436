package com.lorsavia.api.model;

public class DatabaseLevelPackRegistry extends LevelPackRegistry {

  public DatabaseLevelPackRegistry(String name, PlayMode playMode, long id, boolean featured, String username, int levelCount, int plays, String image, long createdAt, int rating, long updatedAt, String code, boolean shadowBanned) {
    super(name, playMode, id, featured, username, levelCount, plays, image, createdAt, rating, updatedAt, code, shadowBanned);
  }

  /**
   * Always true, which marks this registry as coming from the database.
   */
  @Override
  public boolean isFromDatabase() {
    return true;
  }


}
