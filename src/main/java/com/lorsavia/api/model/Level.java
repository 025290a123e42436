package com.lorsavia.api.model;

import java.io.Serializable;

/**
 * A grid of block codes from BLOCK_EMPTY to BLOCK_END, read as getElement(x, y) with x the column
 * below getWidth() and y the row below getHeight().
 */
public interface Level extends Serializable {
    public static final int BLOCK_EMPTY = 0;
    public static final int BLOCK_OBSTACLE = 1;
    public static final int BLOCK_START = 2;
    public static final int BLOCK_END = 3;

    /**
     * Gets the maximum number of moves to get to the final block
     *
     * @return The number of moves to the finish block
     */
    public int getMaxMoves();

    /**
     * Gets the name of this level
     *
     * @return Name of this level. Not necessarily unique.
     */
    public String getName();

    /**
     * Gets the type of the element
     *
     * @param x coordinate of block
     * @param y coordinate of block
     * @return The type of block at specified poisition
     */
    public int getElement(int x, int y);

    /**
     * Gets the height of the level in blocks
     *
     * @return Height of the level in blocks
     */
    public int getHeight();

    /**
     * Gets the width of the level in blocks
     *
     * @return Width of level in blocks
     */
    public int getWidth();

    /**
     * Gets the total number of blocks the level consists of
     *
     * @return The total number of blocks in the level
     */
    public int getSize();

    /**
     * Gets the amount of time allotted to finish the level
     *
     * @return Amount of time to finish the level
     */
    public int getTime();

    /**
     * LevelAttempt stores this same number as its level index.
     */
    public int getLevelNumber();

    public void setLevelNumber(int levelNumber);

    /**
     * Gets level contents as string
     *
     * @return Level contents as string
     */
    public String toString();
}
