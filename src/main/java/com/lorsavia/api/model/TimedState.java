/*
 * Holds a timed run's resume point as three mutable Gson-mapped values, so a run can be saved and
 * restored through JSON; the setters change the same instance in place rather than producing
 * copies.
 */
package com.lorsavia.api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * State of a timed run: the level pack, the time left and the index of the current level.
 */
public class TimedState implements Serializable {

    @SerializedName("levelPackId")
    private long mLevelPackId;

    @SerializedName("time")
    private long mTimeLeft;

    @SerializedName("levelIndex")
    private int mLevelIndex;

    public TimedState(long levelPackId, long timeLeft, int levelIndex) {
        mLevelPackId = levelPackId;
        mTimeLeft = timeLeft;
        mLevelIndex = levelIndex;
    }

    public int getLevelIndex() {
        return mLevelIndex;
    }

    public long getLevelPackId() {
        return mLevelPackId;
    }

    public long getTimeLeft() {
        return mTimeLeft;
    }

    public void setLevelIndex(int levelIndex) {
        mLevelIndex = levelIndex;
    }

    public void setLevelPackId(long levelPackId) {
        mLevelPackId = levelPackId;
    }

    public void setTimeLeft(long timeLeft) {
        mTimeLeft = timeLeft;
    }

}
