/*
 * Describes a level pack's listing entry (likes, author, counts, path, local flag) rather than the
 * levels themselves. Almost every field is final and set once by the constructor; only last-played
 * can change afterwards. The Builder collects values or copies them from an existing entry, and at
 * build time picks between this class and DatabaseLevelPackRegistry by its from-database flag,
 * then applies last-played, which the constructors do not take. Both static factories return
 * DatabaseLevelPackRegistry instances, one for a user-created pack and one for a pack shipped
 * locally.
 */
package com.lorsavia.api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LevelPackRegistry implements Serializable {

    public static class Builder {

        private String mName;
        private PlayMode mMode;
        private long mLikes;
        private boolean mLiked;
        private String mTimestamp;
        private int mLevelCount;
        private int mDifficulty;
        private String mUserName;
        private long mUserId;
        private int mVersion;
        private long mLevelPackId;
        private String mPath;
        private boolean mLocal;
        private long mLastPlayed;
        /**
         * Not stored in the built object; it only chooses which class build() instantiates.
         */
        private boolean mFromDatabase;

        public Builder() {

        }

        /**
         * Both branches receive the same thirteen constructor values; last-played is set
         * afterwards because neither constructor accepts it. Values never set keep Java defaults:
         * null strings and mode, zero numbers, false flags.
         */
        public LevelPackRegistry build() {
            LevelPackRegistry levelPack;
            if (mFromDatabase) {
                levelPack = new DatabaseLevelPackRegistry(mName, mMode, mLikes, mLiked, mTimestamp, mLevelCount,
                        mDifficulty, mUserName, mUserId, mVersion, mLevelPackId, mPath, mLocal);
            } else {
                levelPack = new LevelPackRegistry(mName, mMode, mLikes, mLiked, mTimestamp, mLevelCount,
                        mDifficulty, mUserName, mUserId, mVersion, mLevelPackId, mPath, mLocal);
            }
            levelPack.setLastPlayed(mLastPlayed);
            return levelPack;
        }

        public Builder setDifficulty(int difficulty) {
            mDifficulty = difficulty;
            return this;
        }

        public Builder setFromDatabase(boolean fromDatabase) {
            mFromDatabase = fromDatabase;
            return this;
        }

        public Builder setLastPlayed(long lastPlayed) {
            mLastPlayed = lastPlayed;
            return this;
        }

        public Builder setLevelCount(int levelCount) {
            mLevelCount = levelCount;
            return this;
        }

        public Builder setLevelPackId(long levelPackId) {
            mLevelPackId = levelPackId;
            return this;
        }

        public Builder setLiked(boolean liked) {
            mLiked = liked;
            return this;
        }

        public Builder setLikes(long likes) {
            mLikes = likes;
            return this;
        }

        public Builder setLocal(boolean local) {
            mLocal = local;
            return this;
        }

        public Builder setMode(PlayMode mode) {
            mMode = mode;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setTimestamp(String timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public Builder setUserId(long userId) {
            mUserId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            mUserName = userName;
            return this;
        }

        public Builder setVersion(int version) {
            mVersion = version;
            return this;
        }

        /**
         * Copies all fourteen values, including the from-database flag read through
         * isFromDatabase(), so building straight away without setters takes the branch matching
         * what the source reports, with the same values.
         */
        public Builder(LevelPackRegistry levelPackRegistry) {
            mName = levelPackRegistry.getName();
            mMode = levelPackRegistry.getMode();
            mLikes = levelPackRegistry.getLikes();
            mLiked = levelPackRegistry.isLiked();
            mTimestamp = levelPackRegistry.getTimestamp();
            mLevelCount = levelPackRegistry.getLevelCount();
            mDifficulty = levelPackRegistry.getDifficulty();
            mUserName = levelPackRegistry.getUsername();
            mUserId = levelPackRegistry.getUserId();
            mVersion = levelPackRegistry.getVersion();
            mLevelPackId = levelPackRegistry.getLevelPackId();
            mPath = levelPackRegistry.getPath();
            mLocal = levelPackRegistry.isLocal();
            mLastPlayed = levelPackRegistry.getLastPlayed();
            mFromDatabase = levelPackRegistry.isFromDatabase();
        }
    }

    @SerializedName("name")
    private final String mName;

    @SerializedName("mode")
    private final PlayMode mMode;

    @SerializedName("likes")
    private final long mLikes;

    @SerializedName("liked")
    private final boolean mLiked;

    @SerializedName("time_stamp")
    private final String mTimestamp;

    @SerializedName("level_count")
    private final int mLevelCount;

    @SerializedName("difficulty")
    private final int mDifficulty;

    @SerializedName("username")
    private final String mUserName;

    @SerializedName("user_id")
    private final long mUserId;

    @SerializedName("version")
    private final int mVersion;

    @SerializedName("level_pack_id")
    private final long mLevelPackId;

    @SerializedName("path")
    private final String mPath;

    @SerializedName("local")
    private final boolean mLocal;

    /**
     * The one non-final field, so setLastPlayed can update it after construction.
     */
    @SerializedName("last_played")
    private long mLastPlayed;

    public LevelPackRegistry(final String name, final PlayMode mode, final long likes, final boolean liked,
                             final String timestamp, final int levelCount, final int difficulty,
                             final String username, final long userId, final int version, final long levelPackId,
                             final String path, final boolean local) {
        mName = name;
        mMode = mode;
        mLikes = likes;
        mLiked = liked;
        mTimestamp = timestamp;
        mLevelCount = levelCount;
        mDifficulty = difficulty;
        mUserName = username;
        mUserId = userId;
        mVersion = version;
        mLevelPackId = levelPackId;
        mPath = path;
        mLocal = local;
    }

    /**
     * Entry for a pack the user made: PLAY mode, no likes, empty timestamp, zero levels and
     * difficulty, no username or path, version 1, not local, and the created-user id so
     * isCreated() returns true.
     */
    public static LevelPackRegistry createCreated(String name, long id) {
        return new DatabaseLevelPackRegistry(name, PlayMode.PLAY, 0l, false, "", 0, 0, null, Constants.USER_ID_CREATED, 1, id, null,
                false);
    }

    /**
     * Entry for a bundled pack: no likes, not liked, empty timestamp, the constant slider username
     * and user id, and local set to true so isLocal() reports it; the caller supplies name, path,
     * mode, counts, version and id.
     */
    public static LevelPackRegistry createLocal(String name, String path, PlayMode playMode, int levelCount,
                                                int difficulty, int version, long levelPackId) {
        return new DatabaseLevelPackRegistry(name, playMode, 0l, false, "", levelCount, difficulty, Constants.USERNAME_SLIDER, Constants.USER_ID_SLIDER,
                version, levelPackId, path, true);
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public long getLastPlayed() {
        return mLastPlayed;
    }

    public int getLevelCount() {
        return mLevelCount;
    }

    public long getLevelPackId() {
        return mLevelPackId;
    }

    public long getLikes() {
        return mLikes;
    }

    public PlayMode getMode() {
        return mMode;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUsername() {
        return mUserName;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * True for entries carrying the created-user id, which createCreated sets.
     */
    public boolean isCreated() {
        return mUserId == Constants.USER_ID_CREATED;
    }

    /**
     * Fixed at false for this class; build() reads the Builder's flag, not this method, when
     * choosing a class, while the copying Builder constructor reads this method.
     */
    public boolean isFromDatabase() {
        return false;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setLastPlayed(long lastPlayed) {
        mLastPlayed = lastPlayed;
    }

}
