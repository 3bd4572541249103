/*
 * Reacts to package-install broadcasts: when the new package appears in the config's
 * comma-separated downloads string, it launches that package through the current activity, and it
 * reports an ad event for every added package.
 */
package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


public class PackageAddedReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            // Any failure here, such as a missing config key, no activity or no launch intent, is
            // swallowed so the report below still runs.
            try {
                String downloads = AdPlayManager.config.getString("downloads");
                // The leading comma makes every entry comma-bounded: in ",a.b,c.d," the package
                // c.d matches ",c.d," but a package b does not; the last entry matches only with a
                // trailing comma.
                if (("," + downloads).contains("," + uri.getEncodedSchemeSpecificPart() + ",")) {
                    Intent launchIntent = AdPlayManager.activity.getPackageManager().getLaunchIntentForPackage(uri.getEncodedSchemeSpecificPart());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdPlayManager.activity.startActivity(launchIntent);
                }
            } catch (Exception e) {
            }

            AdPlayManager.reportAdEvent(uri.getEncodedSchemeSpecificPart(), false);
        }
    }
}
