/*
 * Static checks comparing Build.VERSION.SDK_INT with the KitKat and O version codes; each is true
 * on that version and any later one.
 */
package app.platform;

import android.os.Build;

/**
 * Whether the device runs at least a given platform version.
 */
public class VersionCheck {

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
