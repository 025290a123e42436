package app.api;

import com.lorsavia.api.model.CurrentUser;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;

import java.util.ArrayList;

import l4.b_2;
import n4.a_2;
import n4.i_2;
import n4.o_2;
import n4.t_2;

/**
 * Each method returns a b_2 call that ApiClient hands to startRequest. Auth values come from
 * SessionManager.getAuthToken, which gives an empty string when logged out.
 */
public interface ApiService {
    @o_2("user/register")
    b_2<ApiResponse<CurrentUser>> register(@a_2 RegisterRequest registerRequest);

    /**
     * ApiClient passes System.currentTimeMillis() as timestamp, but only amount as key data.
     */
    @n4.f_2("levelPack/recent")
    b_2<ApiResponse<ArrayList<LevelPackRegistry>>> getRecentLevelPacks(@t_2("amount") int amount,
                                                                                 @t_2("timestamp") long time,
                                                                                 @i_2("auth") String token);

    @o_2("user/login")
    b_2<ApiResponse<CurrentUser>> login(@a_2 LoginRequest loginRequest);

    @o_2("/likes/like")
    b_2<ApiResponse<String>> likeLevelPack(@i_2("auth") String token,
                                                       @t_2("level_pack_id") long id);

    @n4.f_2("user/current")
    b_2<ApiResponse<CurrentUser>> getCurrentUser(@i_2("auth") String token);

    @o_2("/likes/unlike")
    b_2<ApiResponse<String>> unlikeLevelPack(@i_2("auth") String token,
                                                         @t_2("level_pack_id") long id);

    @n4.f_2("levelPack/get")
    b_2<ApiResponse<LevelPack>> getLevelPack(@t_2("id") long id);

    @n4.f_2("levelPack/top")
    b_2<ApiResponse<ArrayList<LevelPackRegistry>>> getTopLevelPacks(@t_2("amount") int amount,
                                                                              @i_2("auth") String token);

    /**
     * ApiClient also hashes this LevelPack into the request key.
     */
    @o_2("/levelPack/logout")
    b_2<ApiResponse<LevelPackRegistry>> leaveLevelPack(@i_2("auth") String token, @a_2 LevelPack registry);

    @n4.f_2("levelPack/search")
    b_2<ApiResponse<ArrayList<LevelPackRegistry>>> searchLevelPacks(@t_2("query") String query);

    @o_2("report/levelpack")
    b_2<ApiResponse<String>> reportLevelPack(@i_2("auth") String token,
                                                         @t_2("id") long id);

    @o_2("user/changepassword")
    b_2<ApiResponse<CurrentUser>> changePassword(@i_2("auth") String token, @a_2 ChangePasswordRequest changePasswordRequest);

    /**
     * ApiClient.logout reads the token, then clears the local session before this call is built.
     */
    @o_2("user/logout")
    b_2<ApiResponse<CurrentUser>> logoutUser(@i_2("auth") String token);
}
