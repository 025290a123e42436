/*
 * Enumerates the kinds of ban, each paired with the integer code that getVal returns.
 */
package com.lorsavia.api.model;

public enum BanType {
  BAN(0), SHADOW_BAN(1);
  private int mVal;
  BanType(int val) {
    mVal = val;
  }

  public int getVal() {
    return mVal;
  }
}
