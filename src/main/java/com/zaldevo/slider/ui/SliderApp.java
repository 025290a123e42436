/*
 * Application entry point that initializes the session manager with this application and turns on
 * Crashlytics crash report collection when the process starts.
 */
package com.zaldevo.slider.ui;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.SessionManager;

public class SliderApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SessionManager.init(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
