package adplay.ir.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
    public static boolean isAppInstalled(String packageName, Context context) {
        return getVersionCode(packageName, context) >= 0;
    }

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
