/*
 * Starts ad notifications: showNotification hands the JSON to a NotificationTask, which loads the
 * banner image in the background and posts the notification, and getAppIcon supplies the icon
 * resource id it uses.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

public class NotificationHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context, JSONObject json) {
        new NotificationTask(json, context).execute();
    }

    /**
     * Returns the icon resource id declared by the package, or 0 when no such package is
     * installed.
     */
    static int getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            pm.getResourcesForApplication(info);
            return info.icon;
        } catch (final PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
