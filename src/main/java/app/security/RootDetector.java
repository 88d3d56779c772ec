/*
 * Returns true as soon as the build tags contain "test-keys" or the package manager finds any
 * package on the fixed list, and false otherwise.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells whether the device looks rooted: a test-keys build or an installed superuser app.
 */
public class RootDetector {
    private static final String[] SUPERUSER_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser"};

    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public Boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : SUPERUSER_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so a normal return means the package is present and the check ends there.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
