package app.api;

public class RegisterRequest {
    @q3.c_2("username")
    private String username;

    @q3.c_2("password")
    private String password;

    @q3.c_2("email")
    private String email;

    /**
     * Takes username, password, email; ApiClient.register takes email first.
     */
    public RegisterRequest(String username, String password, String email) {
        this.username = username;
        this.password = password;
        this.email = email;
    }
}
