package app.api;

public class ChangePasswordRequest {
    @q3.c_2("password")
    private String password;

    @q3.c_2("newPassword")
    private String newPassword;

    @q3.c_2("confirmPassword")
    private String confirmPassword;

    /**
     * Built by ApiClient.changePassword; the three strings are passed on as given, with no
     * matching check here.
     */
    public ChangePasswordRequest(String password, String newPassword, String confirmPassword) {
        this.password = password;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
