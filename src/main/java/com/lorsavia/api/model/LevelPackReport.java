package com.lorsavia.api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the number of reports for a level pack, the registry entry of that level pack, and
 * the user associated with the report.
 */
public class LevelPackReport implements Serializable {

    @SerializedName("registry")
    private LevelPackRegistry mLevelPackRegistry;

    @SerializedName("count")
    private int mReportCount;

    @SerializedName("user")
    private User mUser;

    /**
     * Registry and user start null and the count 0. The class has no setters.
     */
    public LevelPackReport() {

    }

    public LevelPackRegistry getLevelPackRegistry() {
        return mLevelPackRegistry;
    }

    public int getReportCount() {
        return mReportCount;
    }

    public User getUser() {
        return mUser;
    }

}
