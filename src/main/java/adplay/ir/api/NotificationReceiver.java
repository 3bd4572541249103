package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * A tapped notification ad does the ad's action, as the banner's action button does.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new IntentClickListener(new JSONObject(intent.getStringExtra("json"))).onClick(new View(context));
        } catch (Exception e) {
        }
    }
}
