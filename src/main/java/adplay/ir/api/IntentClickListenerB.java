/*
 * Reads the intent fields from params, keeping the preset defaults for absent keys, and calls
 * AdOverlay.launchAction with them and the view's context.
 */
package adplay.ir.api;

import android.view.View;

import org.json.JSONObject;

final class IntentClickListenerB implements View.OnClickListener {
    final JSONObject params;

    IntentClickListenerB(JSONObject jsonObject) {
        params = jsonObject;
    }

    public void onClick(View view) {
        // Defaults: empty strings, action number 1, flags 0 and no chooser. Each stays in effect
        // when its key is absent.
        String packageName = "";
        String data = "";
        String type = "";
        String action = "";
        int actionNumber = 1;
        int flags = 0;
        String extra = "";
        boolean chooser = false;
        try {
            if (params.has("intentData"))
                data = params.getString("intentData");
            if (params.has("intentType"))
                type = params.getString("intentType");
            if (params.has("intentAction"))
                action = params.getString("intentAction");
            if (params.has("intentExtra"))
                extra = params.getString("intentExtra");
            // A key that is present but has the wrong type throws and skips the launch entirely.
            if (params.has("actionNumber")) {
                actionNumber = params.getInt("actionNumber");
            }
            if (params.has("intentFlags")) {
                flags = params.getInt("intentFlags");
            }
            if (params.has("intentPackageName"))
                packageName = params.getString("intentPackageName");
            if (params.has("intentChooser")) {
                chooser = params.getBoolean("intentChooser");
            }
            // Note that the argument order is action, data, extra, type, not the order the keys
            // are read in.
            AdOverlay.launchAction(actionNumber, action, data, extra, type, packageName, chooser, flags, view.getContext(), params);
        } catch (Exception exception) {

        }
    }
}
