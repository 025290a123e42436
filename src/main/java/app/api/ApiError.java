package app.api;

/**
 * Code -2 comes from ApiResponse.networkError; ApiClient treats code 4 as an auth failure.
 */
public class ApiError {
    @com.google.gson.annotations.SerializedName("code")
    private int code;

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
