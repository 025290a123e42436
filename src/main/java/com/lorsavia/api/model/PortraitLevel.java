/*
 * Presents a wrapped Level rotated a quarter turn by swapping width and height and remapping cell
 * coordinates; all other calls pass straight through to the wrapped level.
 */
package com.lorsavia.api.model;

public class PortraitLevel implements Level {

    private Level mLevel;

    public PortraitLevel(Level level) {
        mLevel = level;
    }

    @Override
    public int getElement(int x, int y) {
        // Uses the rotated width, which is the inner height: with an inner level 3 wide and 2
        // high, (0,0) here reads inner (0,1).
        return mLevel.getElement(y, getWidth() - 1 - x);
    }

    @Override
    public int getHeight() {
        return mLevel.getWidth();
    }

    @Override
    public int getLevelNumber() {
        return mLevel.getLevelNumber();
    }

    @Override
    public int getMaxMoves() {
        return mLevel.getMaxMoves();
    }

    @Override
    public String getName() {
        return mLevel.getName();
    }

    @Override
    public int getSize() {
        return mLevel.getSize();
    }

    @Override
    public int getTime() {
        return mLevel.getTime();
    }

    @Override
    public int getWidth() {
        return mLevel.getHeight();
    }

    @Override
    public void setLevelNumber(int number) {
        mLevel.setLevelNumber(number);
    }

    @Override
    public String toString() {
        return mLevel.toString();
    }

    public Level unwrap() {
        return mLevel;
    }

}
