package app.api;

public class LoginRequest {
    @com.google.gson.annotations.SerializedName("username")
    private String username;

    @com.google.gson.annotations.SerializedName("password")
    private String password;

    /**
     * Built by ApiClient.login from the raw username and password.
     */
    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
