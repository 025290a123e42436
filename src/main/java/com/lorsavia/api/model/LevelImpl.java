/*
 * A fixed 18 by 10 level whose cells are kept for Gson as a Base64 string under data, alongside
 * moves, time, name, version and level number. The constructor takes a digit string, one digit
 * from 0 to 3 per cell in row order. It keeps that string in a transient field and also encodes
 * it. After deserialisation that field is null, and checkParseLevel decodes data the first time a
 * cell is read.
 */
package com.lorsavia.api.model;

import java.io.IOException;
import java.math.BigInteger;

import com.google.gson.annotations.SerializedName;

import net.iharder.Base64;

public class LevelImpl implements Level {
    public static final int SIZE_X = 18;

    public static final int SIZE_Y = 10;

    @SerializedName("moves")
    private int mMaxMoves;

    @SerializedName("data")
    private String mData;

    @SerializedName("time")
    private int mTime;

    @SerializedName("name")
    private String mName;

    @SerializedName("version")
    private int mVersion = 0;

    @SerializedName("level")
    private int mLevelNumber;

    private transient String mLevelData;

    public LevelImpl(int maxMoves, String rawData, int time, String name, int version, int levelNumber) {
        mMaxMoves = maxMoves;
        mLevelData = rawData;
        // Encoding always uses scheme 0; mVersion only records the number passed in.
        mData = encodeData(rawData, 0);
        mTime = time;
        mName = name;
        mVersion = version;
        mLevelNumber = levelNumber;
    }

    // Version 0: the block digits form a base-4 number stored as encoded bytes
    private static String decodeData(String data, int version) {
        if (version == 0) {
            try {
                // BigInteger reads the decoded bytes as a signed two's-complement value, and
                // toString(4) writes it back out in base 4.
                String digits = new BigInteger(Base64.decode(data)).toString(4);
                // Leading empty cells are zeros the number drops; they are put back.
                while (digits.length() < SIZE_X * SIZE_Y) {
                    digits = "0" + digits;
                }
                return digits;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String encodeData(String data, int version) {
        if (version == 0) {
            try {
                // Parses the digits as a base-4 number; toByteArray gives its minimal
                // two's-complement bytes, which decodeData reads back with the same signed
                // constructor.
                return Base64.encodeBytes(new BigInteger(data, 4).toByteArray(), Base64.NO_OPTIONS);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void checkParseLevel() {
        if (mLevelData == null) {
            // The constructor encodes every level as version 0.
            mLevelData = decodeData(mData, 0);
        }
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
    public int getElement(int x, int y) {
        checkParseLevel();
        // Row-order lookup: cell (3, 2) is character 3 + 2 * 18 = 39, and subtracting '0' turns
        // the digit into its block type.
        return mLevelData.charAt(x + y * SIZE_X) - '0';
    }

    @Override
    public int getHeight() {
        return LevelImpl.SIZE_Y;
    }

    @Override
    public int getWidth() {
        return LevelImpl.SIZE_X;
    }

    @Override
    public int getSize() {
        checkParseLevel();
        // For a decoded level this is 180, because the padding fills the string to 18 * 10.
        return mLevelData.length();
    }

    @Override
    public int getTime() {
        return mTime;
    }

    /**
     * On a deserialised instance this is null until a cell accessor or toString has decoded the
     * data.
     */
    public String getLevelData() {
        return mLevelData;
    }

    @Override
    public int getLevelNumber() {
        return mLevelNumber;
    }

    @Override
    public void setLevelNumber(int levelNumber) {
        mLevelNumber = levelNumber;
    }

    @Override
    public String toString() {
        checkParseLevel();
        String rtn = "";
        for (int i = 0; i < mLevelData.length(); i++) {
            // Inserts a newline before each new row of 18 cells, but not before the first.
            if (i % SIZE_X == 0 && i != 0) {
                rtn += "\n";
            }
            rtn += mLevelData.charAt(i);
        }
        return rtn;
    }
}
