// Stand-in for Firebase Crashlytics, which can't be had here: it logs the exceptions it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;
    /**
     * Starts off here; real Crashlytics collects by default unless turned off.
     */
    private boolean collectionEnabled;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "Recorded (collection " + (collectionEnabled ? "on" : "off") + ")", throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
