/*
 * Declares the server's HTTP endpoints for Retrofit, which ApiClient turns into a working service
 * with Gson conversion. Every reply body is parsed as an ApiResponse that wraps the typed result.
 * Calls that take a token send it in the auth header, while register, login, getLevelPack and
 * searchLevelPacks send none. Paths with a leading slash resolve from the base URL's host root,
 * and the others resolve relative to its path.
 */
package app.api;

import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a Call that ApiClient hands to startRequest. Auth values come from
 * SessionManager.getAuthToken, which gives an empty string when logged out.
 */
public interface ApiService {
    @POST("user/register")
    Call<ApiResponse<CurrentUser>> register(@Body RegisterRequest registerRequest);

    /**
     * ApiClient passes System.currentTimeMillis() as the timestamp, so it is the client clock in
     * milliseconds, and amount caps how many entries come back.
     */
    @GET("levelPack/recent")
    Call<ApiResponse<ArrayList<LevelPackRegistry>>> getRecentLevelPacks(@Query("amount") int amount,
                                                                                 @Query("timestamp") long time,
                                                                                 @Header("auth") String token);

    @POST("user/login")
    Call<ApiResponse<CurrentUser>> login(@Body LoginRequest loginRequest);

    /**
     * The pack id travels as a query parameter on this POST, under level_pack_id, whereas
     * reportLevelPack names it id.
     */
    @POST("/likes/like")
    Call<ApiResponse<String>> likeLevelPack(@Header("auth") String token,
                                                       @Query("level_pack_id") long id);

    @GET("user/current")
    Call<ApiResponse<CurrentUser>> getCurrentUser(@Header("auth") String token);

    @POST("/likes/unlike")
    Call<ApiResponse<String>> unlikeLevelPack(@Header("auth") String token,
                                                         @Query("level_pack_id") long id);

    @GET("levelPack/get")
    Call<ApiResponse<LevelPack>> getLevelPack(@Query("id") long id);

    @GET("levelPack/top")
    Call<ApiResponse<ArrayList<LevelPackRegistry>>> getTopLevelPacks(@Query("amount") int amount,
                                                                              @Header("auth") String token);

    @POST("/levelPack/logout")
    Call<ApiResponse<LevelPackRegistry>> publishLevelPack(@Header("auth") String token, @Body LevelPack levelPack);

    @GET("levelPack/search")
    Call<ApiResponse<ArrayList<LevelPackRegistry>>> searchLevelPacks(@Query("query") String query);

    @POST("report/levelpack")
    Call<ApiResponse<String>> reportLevelPack(@Header("auth") String token,
                                                         @Query("id") long id);

    @POST("user/changepassword")
    Call<ApiResponse<CurrentUser>> changePassword(@Header("auth") String token, @Body ChangePasswordRequest changePasswordRequest);

    /**
     * ApiClient sends this after it has cleared the local session, using the token it read before
     * clearing.
     */
    @POST("user/logout")
    Call<ApiResponse<CurrentUser>> logoutUser(@Header("auth") String token);
}
