/*
 * Click handler that builds the arguments for AdOverlay.launchAction from the ad's JSON params.
 * Each key is optional and falls back to a default. The arguments are passed along with the
 * clicked view's context and the params object itself.
 */
package adplay.ir.api;

import android.view.View;
import android.view.View.OnClickListener;

import org.json.JSONObject;

final class IntentClickListener implements OnClickListener {
    final JSONObject params;

    IntentClickListener(JSONObject jsonobject) {
        params = jsonobject;
    }

    public void onClick(View view) {
        try {
            String data;
            String type;
            String action;
            String extra;
            int actionNumber;
            int flags;
            String packageName;
            boolean chooser;
            // Missing string keys become "". For example, params holding only "intentAction"
            // launch with data, extra, type and package name all empty.
            if (params.has("intentData")) {
                data = params.getString("intentData");
            } else {
                data = "";
            }
            if (params.has("intentType")) {
                type = params.getString("intentType");
            } else {
                type = "";
            }
            if (params.has("intentAction")) {
                action = params.getString("intentAction");
            } else {
                action = "";
            }
            if (params.has("intentExtra")) {
                extra = params.getString("intentExtra");
            } else {
                extra = "";
            }
            // Defaults to action number 1 when the key is absent.
            if (params.has("actionNumber")) {
                actionNumber = params.getInt("actionNumber");
            } else {
                actionNumber = 1;
            }
            // Flags default to 0 when absent. A present but non-numeric value such as "abc" makes
            // getInt throw, and the click then does nothing.
            if (params.has("intentFlags")) {
                flags = params.getInt("intentFlags");
            } else {
                flags = 0;
            }
            if (params.has("intentPackageName")) {
                packageName = params.getString("intentPackageName");
            } else {
                packageName = "";
            }
            if (params.has("intentChooser")) {
                chooser = params.getBoolean("intentChooser");
            } else {
                chooser = false;
            }
            // The argument order differs from the read order, with action before data and extra
            // before type, so keep them aligned when editing either side.
            AdOverlay.launchAction(actionNumber, action, data, extra, type, packageName, chooser, flags, view.getContext(), params);
        } catch (Exception e) {
            return;
        }
    }
}
