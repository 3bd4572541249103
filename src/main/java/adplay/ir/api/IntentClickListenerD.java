package adplay.ir.api;

import android.view.View;

import org.json.JSONObject;

/**
 * Reads optional intent keys from the JSON and launches the action through AdOverlay.
 */
final class IntentClickListenerD implements View.OnClickListener {
    final JSONObject params;

    IntentClickListenerD(JSONObject jsonobject) {
        params = jsonobject;
    }

    public void onClick(View view) {
        String s = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        int i = 1;
        int j = 0;
        String s5 = "";
        boolean flag = false;
        // A value of the wrong type throws, so nothing is launched; missing keys keep their
        // defaults.
        try {
            if (params.has("intentData"))
                s = params.getString("intentData");
            if (params.has("intentType"))
                s2 = params.getString("intentType");
            if (params.has("intentAction"))
                s3 = params.getString("intentAction");
            if (params.has("intentExtra"))
                s4 = params.getString("intentExtra");
            if (params.has("actionNumber"))
                i = params.getInt("actionNumber");
            if (params.has("intentFlags"))
                j = params.getInt("intentFlags");
            if (params.has("intentPackageName"))
                s5 = params.getString("intentPackageName");
            if (params.has("intentChooser"))
                flag = params.getBoolean("intentChooser");
            // The argument order is action, data, extra, type, then package name.
            AdOverlay.launchAction(i, s3, s, s4, s2, s5, flag, j, view.getContext(), params);
        } catch (Exception exception) {

        }
    }
}
