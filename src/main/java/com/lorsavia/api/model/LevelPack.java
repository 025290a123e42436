/*
 * Models a level pack as Gson-mapped fields plus a nested Builder for making changed copies. The
 * Builder's copy constructor reads every getter, its setters replace single values, and build()
 * passes them to the public constructor, turning the PlayMode enum into the string the pack
 * stores. The mode stays a string and becomes a PlayMode again on each getMode() call. Equality
 * and hashing use only the id, so two packs with the same id but different levels compare equal.
 */
package com.lorsavia.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class LevelPack implements Serializable {

    public static class Builder {

        private int mAmount;
        private String mName;
        private int mVersion;
        private long mTimeLimit;
        private int mDifficulty;
        private ArrayList<LevelImpl> mLevels;
        private PlayMode mMode;
        private long mUserId;
        private long mId;

        public Builder() {

        }

        /**
         * Calls name() on the mode, so a mode must be set, through setMode or the copying
         * constructor, before build; the level list is passed on as the same reference.
         */
        public LevelPack build() {
            return new LevelPack(mAmount, mName, mVersion, mTimeLimit, mDifficulty, mLevels, mMode.name(), mUserId, mId);
        }

        public Builder setAmount(int amount) {
            mAmount = amount;
            return this;
        }

        public Builder setDifficulty(int difficulty) {
            mDifficulty = difficulty;
            return this;
        }

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setLevels(ArrayList<LevelImpl> levels) {
            mLevels = levels;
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

        public Builder setTimeLimit(long timeLimit) {
            mTimeLimit = timeLimit;
            return this;
        }

        public Builder setUserId(long userId) {
            mUserId = userId;
            return this;
        }

        public Builder setVersion(int version) {
            mVersion = version;
            return this;
        }

        /**
         * Shares the source pack's level list instead of copying it, so edits to that list through
         * either pack show in both; if the source's stored mode string matches no PlayMode, mMode
         * ends up null and build will fail.
         */
        public Builder(LevelPack level) {
            mAmount = level.getAmount();
            mName = level.getName();
            mVersion = level.getVersion();
            mTimeLimit = level.getTimeLimit();
            mDifficulty = level.getDifficulty();
            mLevels = level.getLevels();
            mMode = level.getMode();
            mUserId = level.getUserId();
            mId = level.getId();
        }

    }

    /**
     * Makes a pack at version 1 with a null level list, zero amount, time limit and difficulty,
     * PLAY mode and the user id that isCreated checks for.
     */
    public static LevelPack createCreated(String name, long id) {
        return new LevelPack(0, name, 1, 0l, 0, null, PlayMode.PLAY.name(), Constants.USER_ID_CREATED, id);
    }

    @SerializedName("amount")
    private int mAmount;

    @SerializedName("name")
    private String mName;

    @SerializedName("version")
    private int mVersion;

    @SerializedName("timeLimit")
    private long mTimeLimit;

    @SerializedName("difficulty")
    private int mDifficulty;

    /**
     * The initializer only survives when the private no-arg constructor is used, as Gson does; the
     * public constructor overwrites it with its argument, which may be null.
     */
    @SerializedName("levels")
    private ArrayList<LevelImpl> mLevels = new ArrayList<>();

    @SerializedName("mode")
    private String mMode;

    @SerializedName("user_id")
    private long mUserId;

    @SerializedName("id")
    private long mId;

    private LevelPack() {
    }

    public LevelPack(int amount, String name, int version, long timeLimit, int difficulty, ArrayList<LevelImpl> levels,
                     String mode, long userId, long id) {
        mAmount = amount;
        mName = name;
        mVersion = version;
        mTimeLimit = timeLimit;
        mDifficulty = difficulty;
        mLevels = levels;
        mMode = mode;
        mUserId = userId;
        mId = id;
    }

    public Level get(int index) {
        return mLevels.get(index);
    }

    public int getAmount() {
        return mAmount;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public long getId() {
        return mId;
    }

    /**
     * Reads the level number of the final entry, so the list must be non-null and non-empty.
     */
    public int getLastLevelNumber() {
        return mLevels.get(mLevels.size() - 1).getLevelNumber();
    }

    public ArrayList<LevelImpl> getLevels() {
        return mLevels;
    }

    /**
     * Looks the string up case-insensitively and gives null when it names no PlayMode.
     */
    public PlayMode getMode() {
        return PlayMode.get(mMode);
    }

    public String getName() {
        return mName;
    }

    public long getTimeLimit() {
        return mTimeLimit;
    }

    public long getUserId() {
        return mUserId;
    }

    public int getVersion() {
        return mVersion;
    }

    public boolean isCreated() {
        return Constants.USER_ID_CREATED == mUserId;
    }

    @Override
    public int hashCode() {
        // Based only on the id, matching equals; the product is truncated to int, e.g. id 2 gives
        // 66.
        return (int) (mId * 33);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        LevelPack that = (LevelPack) obj;

        return mId == that.mId;

    }

}
