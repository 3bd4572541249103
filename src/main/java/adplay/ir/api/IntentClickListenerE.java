/*
 * Click handler: reads each optional intent key from params over preset defaults and hands the
 * result, the view's context and params to AdOverlay.launchAction.
 */
package adplay.ir.api;

import android.view.View;

import org.json.JSONObject;

final class IntentClickListenerE implements View.OnClickListener {
    final JSONObject params;

    IntentClickListenerE(JSONObject jsonobject) {
        params = jsonobject;
    }

    public void onClick(View view) {
        // Absent keys keep these values: "" for text fields, 1 for the action number, 0 for flags
        // and false for chooser.
        String data = "";
        String type = "";
        String action = "";
        String extra = "";
        int actionNumber = 1;
        int flags = 0;
        String packageName = "";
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
            // A value that cannot be read as an int throws here and cancels the launch.
            if (params.has("actionNumber"))
                actionNumber = params.getInt("actionNumber");
            if (params.has("intentFlags"))
                flags = params.getInt("intentFlags");
            if (params.has("intentPackageName"))
                packageName = params.getString("intentPackageName");
            if (params.has("intentChooser"))
                chooser = params.getBoolean("intentChooser");
            // The call's argument order (action, data, extra, type) differs from the read order.
            AdOverlay.launchAction(actionNumber, action, data, extra, type, packageName, chooser, flags, view.getContext(), params);
        } catch (Exception exception) {

        }
    }
}
