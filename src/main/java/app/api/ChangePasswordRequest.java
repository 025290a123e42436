package app.api;

public class ChangePasswordRequest {
    @com.google.gson.annotations.SerializedName("password")
    private String password;

    @com.google.gson.annotations.SerializedName("newPassword")
    private String newPassword;

    @com.google.gson.annotations.SerializedName("confirmPassword")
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
