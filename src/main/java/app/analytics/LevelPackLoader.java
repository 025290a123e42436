/*
 * Fetches a level pack by id and reports either the pack or an error through Callback.
 */
package app.analytics;

import com.lorsavia.api.model.LevelPack;

public interface LevelPackLoader {

  public static interface Callback {
    void onLoaded(LevelPack levelPack);

    void onError(long levelPackId, String error);
  }

  void fetchLevelPack(long levelPackId, Callback callback);
}
