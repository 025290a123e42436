/*
 * Loads packs through the shared ApiClient. Each fetch builds a result listener that passes a
 * successful pack to onLoaded and a failure, with the requested id and the error message, to
 * onError. Each call replaces the stored listener and request key, so only the latest fetch is
 * held.
 */
package app.analytics;

import com.lorsavia.api.model.LevelPack;

import app.api.ApiClient;
import app.api.ApiResponse;
import app.api.RequestManager;

public class RemoteLevelPackLoader implements LevelPackLoader {

  private RequestManager.ResultCallback<LevelPack> listener;
  private ApiClient apiClient;
  private RequestManager.RequestKey subscription;

  public RemoteLevelPackLoader() {
    apiClient = ApiClient.getInstance();
  }

  @Override public void fetchLevelPack(final long levelPackId, final Callback callback) {
    listener = new RequestManager.ResultCallback<LevelPack>() {
      @Override
      public void onResult(RequestManager.RequestKey request, ApiResponse<LevelPack> result) {
        if (result.isSuccess()) {
          callback.onLoaded(result.getResult());
        } else {
          callback.onError(levelPackId, result.getError().getMessage());
        }
      }
    };
    subscription = apiClient.getLevelPack(levelPackId, listener);
  }
}
