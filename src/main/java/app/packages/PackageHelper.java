/*
 * Wraps a Context to answer package questions. Permission checks and application or package
 * lookups go straight to the platform. isCallerInstantApp decides whether the current binder
 * caller is an instant app, and verifyPackageUid confirms that a package name belongs to a uid.
 */
package app.packages;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import app.platform.VersionCheck;

public class PackageHelper
{
    protected final Context context;

    public int checkPermission(String permissionName) {
        return context.checkCallingOrSelfPermission(permissionName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // When the caller is this process itself, the cached in-process detection answers instead
        // of a package manager lookup.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        }
        // For another uid the package is looked up by name only on O and later; older versions
        // always report false, as does a uid with no known name.
        if (VersionCheck.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName == null) {
                return false;
            }
            return context.getPackageManager().isInstantApp(packageName);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean verifyPackageUid(int uid, String packageName) {
        if (VersionCheck.isAtLeastKitKat()) {
            try {
                // On KitKat and later, AppOpsManager.checkPackage throws SecurityException on a
                // mismatch, which becomes false. A missing service throws NullPointerException,
                // which is not caught here.
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Before KitKat the uid's package list is searched for an exact name match; a null
            // name or a uid with no packages gives false.
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packageName != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public PackageHelper(Context context) {
        this.context = context;
    }
}
