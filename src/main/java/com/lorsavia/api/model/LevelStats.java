/*
 * Keeps per-level play statistics: best moves, best time and attempt count, mapped to JSON, with
 * the individual attempts held in memory only. addLevelAttempt records an attempt and updates the
 * bests and the count together.
 */
package com.lorsavia.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class LevelStats implements Serializable {

    @SerializedName("id")
    private long mId;

    @SerializedName("levelPackId")
    private long mLevelPackId;

    @SerializedName("levelindex")
    private int mLevelNumber;

    @SerializedName("attempts")
    private int mTotalAttempts;

    @SerializedName("timeTaken")
    private long mTime;

    @SerializedName("moves")
    private int mMoves;

    /**
     * Transient, so neither Gson nor Java serialization writes it; after Java deserialization it
     * is null because no constructor of this class runs then.
     */
    private transient ArrayList<LevelAttempt> mLevelAttempts;

    public LevelStats() {
        mLevelAttempts = new ArrayList<>();
    }

    public LevelStats(long levelPackId, int levelNumber, int totalAttempts, long time, int moves) {
        mLevelPackId = levelPackId;
        mLevelNumber = levelNumber;
        mTotalAttempts = totalAttempts;
        mTime = time;
        mMoves = moves;
        mLevelAttempts = new ArrayList<>();
    }

    /**
     * The stored bests only go down: with 12 moves stored, an attempt of 9 sets 9 and one of 15
     * leaves 12, so they must start from a real value given through the five-argument constructor
     * or the setters. The count rises by one on each call, keeping it in step with the list.
     */
    public void addLevelAttempt(LevelAttempt levelAttempt) {
        if(levelAttempt.getMovesTaken() < mMoves) {
            mMoves = levelAttempt.getMovesTaken();
        }
        if(levelAttempt.getTimeTaken() < mTime) {
            mTime = levelAttempt.getTimeTaken();
        }
        mLevelAttempts.add(levelAttempt);
        mTotalAttempts++;
    }

    public long getId() {
        return mId;
    }

    public ArrayList<LevelAttempt> getLevelAttempts() {
        return mLevelAttempts;
    }

    public int getLevelNumber() {
        return mLevelNumber;
    }

    public long getLevelPackId() {
        return mLevelPackId;
    }

    public int getMoves() {
        return mMoves;
    }

    public long getTime() {
        return mTime;
    }

    public int getTotalAttempts() {
        return mTotalAttempts;
    }

    /**
     * True when the count differs from the number of attempts held, e.g. 5 attempts counted from a
     * stored record but none loaded.
     */
    public boolean isShallow() {
        return mLevelAttempts.size() != mTotalAttempts;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setLevelAttempts(ArrayList<LevelAttempt> levelAttempts) {
        mLevelAttempts = levelAttempts;
    }

    public void setLevelNumber(int levelNumber) {
        mLevelNumber = levelNumber;
    }

    public void setLevelPackId(int id) {
        mLevelPackId = id;
    }

    public void setMoves(int moves) {
        mMoves = moves;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setTotalAttempts(int totalAttempts) {
        mTotalAttempts = totalAttempts;
    }

}
