/*
 * Wraps one server reply: Gson fills either result or error, and success means only that no error
 * object arrived.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("result")
    private T result;

    @SerializedName("error")
    private ApiError error;

    public ApiResponse(ApiError error) {
        this.error = error;
    }

    /**
     * RequestManager.deliver uses this when the body is null or the call fails.
     */
    public static ApiResponse networkError() {
        return new ApiResponse(new ApiError(-2, "Network error"));
    }

    public ApiError getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
