/*
 * Reports whether the running app is an instant app and caches one answer for one application
 * context. The synchronized method works the answer out again only when the cache is empty or the
 * application context has changed.
 */
package app.packages;

import android.content.Context;

import app.platform.VersionCheck;

public class InstantAppDetector {

    private static Context appContext;
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();

        // The contexts are compared by identity, so a different application context makes the
        // cached answer stale and it is worked out again.
        if (appContext != null && cachedResult != null && appContext == applicationContext) {
            return cachedResult;
        }

        cachedResult = null;

        if (VersionCheck.isAtLeastO()) {
            cachedResult = applicationContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: the instant apps runtime class is only present inside an instant app
            try {
                // The class lookup is the whole test: loading it gives true, and
                // ClassNotFoundException gives false.
                context.getClassLoader().loadClass(
                        "com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedResult = Boolean.FALSE;
            }
        }

        // The context is stored only after the answer, so the check at the top always pairs a
        // cached answer with the context that produced it.
        appContext = applicationContext;
        return cachedResult;
    }
}
