/*
 * Represents a user by id, name and number of created level packs, read from JSON through Gson
 * field names. The Builder either starts empty or copies an existing user, lets single values be
 * changed, and build() returns a new User, leaving the source untouched since User has no setters.
 */
package com.lorsavia.api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class User implements Serializable {

    public static class Builder {

        /**
         * Protected, so subclasses of the Builder can read and set these values directly.
         */
        protected String mName;
        protected int mLevelPacksCreated;
        protected long mId;

        public Builder() {

        }

        public User build() {
            return new User(mId, mName, mLevelPacksCreated);
        }

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setLevelPacksCreated(int levelPacksCreated) {
            mLevelPacksCreated = levelPacksCreated;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder(User user) {
            mName = user.getName();
            mLevelPacksCreated = user.getLevelPacksCreated();
            mId = user.getId();
        }

    }

    @SerializedName("name")
    private String mName;

    @SerializedName("created")
    private int mLevelPacksCreated;

    @SerializedName("id")
    private long mId;

    public User(long id, String name, int levelPacksCreated) {
        mId = id;
        mName = name;
        mLevelPacksCreated = levelPacksCreated;
    }

    public long getId() {
        return mId;
    }

    public int getLevelPacksCreated() {
        return mLevelPacksCreated;
    }

    public String getName() {
        return mName;
    }

}
