/*
 * Holds the error part of a server reply, which Gson fills from the "code" and "message" fields.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public class ApiError {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * ApiClient logs out on code 4, and networkError uses -2.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
