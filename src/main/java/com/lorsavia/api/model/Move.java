/*
 * Records a single swipe: its direction, a display name and the wall-clock time in milliseconds
 * when it was created. The Direction enum also converts directions between portrait and landscape
 * orientation; the two rotations are inverses, so applying one after the other returns the input.
 */
package com.lorsavia.api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Move implements Serializable {

    public enum Direction {
        UP,
        RIGHT,
        DOWN,
        LEFT,
        NONE;

        /**
         * Turns each direction a quarter step, e.g. UP becomes LEFT and LEFT becomes DOWN; NONE is
         * returned unchanged.
         */
        public static Direction rotateFromPortrait(Direction direction) {
            switch (direction) {
                case UP:
                    return Direction.LEFT;
                case RIGHT:
                    return Direction.UP;
                case DOWN:
                    return Direction.RIGHT;
                case LEFT:
                    return Direction.DOWN;
                case NONE:
                default:
                    return direction;
            }
        }

        public static Direction rotateToPortrait(Direction direction) {
            switch (direction) {
                case UP:
                    return Direction.RIGHT;
                case RIGHT:
                    return Direction.DOWN;
                case DOWN:
                    return Direction.LEFT;
                case LEFT:
                    return Direction.UP;
                case NONE:
                default:
                    return direction;
            }
        }

    }

    @SerializedName("direction")
    private Direction mDirection;

    @SerializedName("time")
    private long mTime;

    @SerializedName("name")
    private String mName;

    /**
     * A null direction makes the switch throw; NONE matches no case and leaves the name null.
     */
    public Move(Direction direction) {
        mDirection = direction;
        switch (mDirection) {
            case UP:
                mName = "Up";
                break;
            case LEFT:
                mName = "Left";
                break;
            case RIGHT:
                mName = "Right";
                break;
            case DOWN:
                mName = "Down";
                break;
        }
        // Taken at construction, so the time marks when this Move object was made.
        mTime = System.currentTimeMillis();
    }

    public Direction getDirection() {
        return mDirection;
    }

    public String getName() {
        return mName;
    }

    public long getTime() {
        return mTime;
    }

}
