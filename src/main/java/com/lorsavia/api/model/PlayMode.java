/*
 * Play modes, with a case-insensitive name lookup that returns null for null or unknown names.
 */
package com.lorsavia.api.model;

public enum PlayMode {
    PLAY,
    TIMED;

    public static PlayMode get(String mode) {
        for (PlayMode playMode : values()) {
            if (playMode.name().equalsIgnoreCase(mode)) {
                return playMode;
            }
        }
        return null;
    }

}
