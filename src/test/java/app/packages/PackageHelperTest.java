/*
 * Checks PackageHelper against Robolectric's shadow package manager, which holds the app's own
 * package from its manifest. One test covers permission checks, lookups by package name and uid
 * checks. The other switches the Binder calling uid to see which package isCallerInstantApp
 * judges, by setting the instant flag on that package's mutable info.
 */
package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageHelper helper = new PackageHelper(app);

    @Test
    public void permissionsAndPackages() throws Exception {
        // Robolectric denies a permission until grantPermissions is called on the shadow
        // application.
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkPermission(Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkPermission(Manifest.permission.CAMERA));

        assertEquals("com.zaldevo.slider", helper.getApplicationInfo("com.zaldevo.slider", 0).packageName);
        assertEquals("1.6.20", helper.getPackageInfo("com.zaldevo.slider", 0).versionName);
        // An unknown package name throws NameNotFoundException instead of returning null.
        try {
            helper.getPackageInfo("com.example.missing", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }

        int uid = app.getApplicationInfo().uid;
        // True only when the uid owns that package: a wrong uid and an unknown package both give
        // false rather than throwing.
        assertTrue(helper.verifyPackageUid(uid, "com.zaldevo.slider"));
        assertFalse(helper.verifyPackageUid(uid + 1, "com.zaldevo.slider"));
        assertFalse(helper.verifyPackageUid(uid, "com.example.missing"));
    }

    @Test
    public void instantAppCallers() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // With no calling uid set, the caller resolves to the app's own package, so flagging that
        // package as instant is enough.
        packages.getInternalMutablePackageInfo("com.zaldevo.slider").applicationInfo.privateFlags
                |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        assertTrue(helper.isCallerInstantApp());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        packages.installPackage(other);
        // Maps uid 4321 to the new package, so setting the calling uid makes that package the
        // caller, which is not instant until it is flagged.
        packages.setNameForUid(4321, other.packageName);
        ShadowBinder.setCallingUid(4321);
        assertFalse(helper.isCallerInstantApp());
        packages.getInternalMutablePackageInfo(other.packageName).applicationInfo.privateFlags
                |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        assertTrue(helper.isCallerInstantApp());

        // A uid with no package name mapped gives false rather than an exception.
        ShadowBinder.setCallingUid(4322);
        assertFalse(helper.isCallerInstantApp());
    }
}
