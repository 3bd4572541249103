/*
 * On each broadcast, starts a background preload only when a connected active network exists;
 * otherwise the broadcast is ignored.
 */
package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the ads when the network comes back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            new PreloadTask().execute(new Object[0]);
        }
    }
}
