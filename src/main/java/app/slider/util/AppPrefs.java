/*
 * Wraps one private SharedPreferences file with typed accessors for the terms prompt, tutorial
 * flag, two level records, a rate counter and a stored version number. Each setter writes through
 * apply(), so the disk write is asynchronous while later reads already see the new value.
 */
package app.slider.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    //sets.

    public void setTosPending(boolean pending) {
        prefs.edit().putBoolean("seenTOS",pending).apply();
    }

    public void setTutorial(boolean tutorial) {
        prefs.edit().putBoolean("tutorial",tutorial).apply();
    }

    public void setInfiniteCompleted(int level) {
        prefs.edit().putInt("infiniteCompleted", level).apply();
    }

    public void setTimedBestLevel(int level) {
        prefs.edit().putInt("timedBestLevel", level).apply();
    }

    /**
     * Counts calls in the "rate" key and returns true only when the count reaches exactly 5, so
     * the sixth and later calls return false.
     */
    public boolean incrementRateAndCheck() {
        int myRate = prefs.getInt("rate", 0) + 1;
        prefs.edit().putInt("rate", myRate).apply();
        return (myRate == 5);
    }

    //gets.

    public boolean isTosPending() {
        return prefs.getBoolean("seenTOS",true);
    }

    public boolean shouldShowAds() {
        return prefs.getBoolean("shouldShowAds", true);
    }

    public boolean isTutorialPending() {
        return (!prefs.getBoolean("tutorial", false));
    }

    public int getInfiniteCompleted() {
         return prefs.getInt("infiniteCompleted", 0);
    }

    public int getTimedBestLevel() {
        return prefs.getInt("timedBestLevel", -1);
    }

    /**
     * The default is 6, or 5 once the rate counter is above zero; any stored value below 16 is
     * raised to 16 for later calls, but this call still returns the old value.
     */
    public int getVersion() {
        int rateInt = prefs.getInt("rate",0);
        int defVer = 6;
        if(rateInt > 0)
            defVer = 5;

        int version = prefs.getInt("version",defVer);
        if(version < 16) {
            prefs.edit().putInt("version",16).apply();
        }
        return version;
    }
}
