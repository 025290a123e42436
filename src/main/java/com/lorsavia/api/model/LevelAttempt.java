/*
 * Records one play of a level: move count, time taken, start time, the list of moves, and the pack
 * and level index it belongs to, with a Gson key on each field. The nested Builder is used during
 * play. It stamps a start time and appends each move. It can pause and resume so that paused time
 * is not counted. Its build method captures the count and elapsed time in a LevelAttempt.
 */
package com.lorsavia.api.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LevelAttempt implements Iterable<Move>, Serializable {
  @SerializedName("id")
  private long mId;
  @SerializedName("movesTaken")
  private int              mMovesTaken = 0;
  @SerializedName("timeTaken")
  private long             mTimeTaken = 0;
  @SerializedName("startTime")
  private long mStartTime = 0;
  @SerializedName("moves")
  private List<Move> mMoves;
  @SerializedName("levelPackId")
  private long mLevelPackId;
  @SerializedName("levelIndex")
  private int mLevelIndex;

  /**
   * Leaves the pack id and level index at zero; setLevelPackId and setLevelNumber can fill them in
   * later.
   */
  public LevelAttempt(int movesTaken, long timeTaken, List<Move> moves, long startTime) {
    mMovesTaken = movesTaken;
    mTimeTaken = timeTaken;
    mMoves = moves;
    mStartTime = startTime;
  }

  public LevelAttempt(int movesTaken, long timeTaken, List<Move> moves, long startTime, long levelPackId, int levelIndex) {
    mMovesTaken = movesTaken;
    mTimeTaken = timeTaken;
    mMoves = moves;
    mStartTime = startTime;
    mLevelPackId = levelPackId;
    mLevelIndex = levelIndex;
  }

  public long getId() {
    return mId;
  }

  public int getLevelIndex() {
    return mLevelIndex;
  }

  public long getLevelPackId() {
    return mLevelPackId;
  }

  public List<Move> getMoves() {
    return mMoves;
  }

  public int getMovesTaken() {
    return mMovesTaken;
  }

  public long getStartTime() {
    return mStartTime;
  }

  public long getTimeTaken() {
    return mTimeTaken;
  }

  @Override
  public Iterator<Move> iterator() {
    return mMoves.iterator();
  }

  public void setLevelNumber(int levelNumber) {
    mLevelIndex = levelNumber;
  }

  public void setLevelPackId(long levelPackId) {
    mLevelPackId = levelPackId;
  }

  public static class Builder implements Serializable {
    private int mMoves = 0;
    private LinkedList<Move> mMoveList = new LinkedList<>();
    private long mStartTime;
    private long mPauseTime;

    public Builder() {
      mStartTime = System.currentTimeMillis();
    }

    public Builder(long timeSoFar) {
      // Back-dates the start so that time already played is counted, e.g. 5000 ms played puts the
      // start 5000 ms before now.
      mStartTime = System.currentTimeMillis() - timeSoFar;
    }

    public void appendMove(Move.Direction direction) {
      Move move = new Move(direction);
      mMoveList.add(move);
      mMoves++;
    }

    public LevelAttempt build() {
      // Passes the builder's own list, so moves appended after build also appear in the built
      // attempt.
      return new LevelAttempt(mMoves, getElapsedTime(), mMoveList, mStartTime);
    }

    public long getElapsedTime() {
      return System.currentTimeMillis() - mStartTime;
    }

    public void pause() {
      mPauseTime = System.currentTimeMillis();
    }

    public void resume() {
      // A zero pause time means not paused, so resume without an earlier pause does nothing.
      if (mPauseTime != 0) {
        // Shifts the start forward by the paused span: paused at 10000 and resumed at 13000 moves
        // the start 3000 ms later, so the elapsed time excludes the pause.
        mStartTime += (System.currentTimeMillis() - mPauseTime);
        mPauseTime = 0;
      }
    }
  }
}
