package app.api;

public class LoginRequest {
    @q3.c_2("username")
    private String username;

    @q3.c_2("password")
    private String password;

    /**
     * Built by ApiClient.login from the raw username and password.
     */
    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
