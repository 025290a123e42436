/*
 * Gathers shared id values and a reserved username, and recognises level packs by that username.
 */
package com.lorsavia.api.model;

public class Constants {
  public static final String USERNAME_SLIDER = "SLIDER";
  public static final long   USER_ID_SLIDER = 0;
  public static final long   USER_ID_CREATED = -1;
  public static final long   LEVEL_PACK_ID_CREATED = -1000;

  public static boolean isSliderLevelPack(LevelPackRegistry lpr) {
    // Calling equals on the constant gives false rather than an exception when the registry's
    // username is null.
    return USERNAME_SLIDER.equals(lpr.getUsername());
  }
}
