package com.lorsavia.api.model;

import java.io.Serializable;

import q3.c_2;

/**
 * Holds the number of reports for a level pack, the registry entry of that level pack, and
 * the user associated with the report.
 */
public class LevelPackReport implements Serializable {

    @c_2("registry")
    private LevelPackRegistry mLevelPackRegistry;

    @c_2("count")
    private int mReportCount;

    @c_2("user")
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
