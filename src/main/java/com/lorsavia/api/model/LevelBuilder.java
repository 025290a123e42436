/*
 * Holds an editable grid of block types indexed [x][y], either blank at a given size or copied
 * cell by cell from another level. setElement clears any earlier start or end block before placing
 * a new one, and findBlock locates them by scanning. build flattens the grid row by row into a
 * digit string and hands it to LevelImpl with the name, limits, version and level number.
 */
package com.lorsavia.api.model;

import android.graphics.Point;

public class LevelBuilder implements Level {
    private int[][] mLevelData;
    private int mMaxMoves;
    private int mTime;
    private String mName;
    private int mVersion = 0;
    private int mLevelNumber = 1;

    public LevelBuilder(int sizeX, int sizeY) {
        mLevelData = new int[sizeX][sizeY];
    }

    public LevelBuilder(Level level) {
        if (level instanceof PortraitLevel) {
            level = ((PortraitLevel) level).unwrap();
        }
        mLevelData = new int[level.getWidth()][level.getHeight()];
        for (int i = 0; i < level.getSize(); i++) {
            // Walks the cells in row order: with width 18, index 20 maps to x 2, y 1.
            int x = i % level.getWidth();
            int y = i / level.getWidth();
            mLevelData[x][y] = level.getElement(x, y);
        }
        // Max moves, time and version are not copied and keep their defaults.
        mLevelNumber = level.getLevelNumber();
        mName = level.getName();
    }

    /**
     * Scans column by column and returns the first match, or null if the type is absent.
     */
    private Point findBlock(int type) {
        for (int i = 0; i < getWidth(); i++) {
            for (int j = 0; j < getHeight(); j++) {
                if (mLevelData[i][j] == type) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    public void addBorder() {
        // Fills the top and bottom rows, then the left and right columns, with obstacles.
        for (int i = 0; i < getWidth(); i++) {
            mLevelData[i][0] = BLOCK_OBSTACLE;
            mLevelData[i][getHeight() - 1] = BLOCK_OBSTACLE;
        }
        for (int i = 0; i < getHeight(); i++) {
            mLevelData[0][i] = BLOCK_OBSTACLE;
            mLevelData[getWidth() - 1][i] = BLOCK_OBSTACLE;
        }
    }

    public LevelImpl build() {
        StringBuilder builder = new StringBuilder();
        // The y loop is outside, giving row order, which matches LevelImpl reading cell (x, y) at
        // index x + y * width; each block type 0 to 3 becomes one digit.
        for (int j = 0; j < getHeight(); j++) {
            for (int i = 0; i < getWidth(); i++) {
                builder.append(mLevelData[i][j]);
            }
        }

        return new LevelImpl(mMaxMoves, builder.toString(), mTime, mName, mVersion, mLevelNumber);
    }

    @Override
    public int getElement(int x, int y) {
        return mLevelData[x][y];
    }

    public Point getFinish() {
        return findBlock(BLOCK_END);
    }

    @Override
    public int getHeight() {
        // Height is the length of a column array, because the grid is indexed [x][y].
        return mLevelData[0].length;
    }

    @Override
    public int getLevelNumber() {
        return mLevelNumber;
    }

    @Override
    public int getMaxMoves() {
        return mMaxMoves;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getSize() {
        return getWidth() * getHeight();
    }

    public Point getStart() {
        return findBlock(BLOCK_START);
    }

    @Override
    public int getTime() {
        return mTime;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public int getWidth() {
        return mLevelData.length;
    }

    public void setElement(int x, int y, int type) {
        // Start and end are kept unique: the earlier one is reset to empty first, so setting start
        // where it already is still leaves start there.
        if (type == BLOCK_START || type == BLOCK_END) {
            Point block = findBlock(type);
            if (block != null) {
                mLevelData[block.x][block.y] = BLOCK_EMPTY;
            }
        }
        mLevelData[x][y] = type;
    }

    @Override
    public void setLevelNumber(int levelNumber) {
        mLevelNumber = levelNumber;
    }

    public void setMaxMoves(int moves) {
        mMaxMoves = moves;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

}
