package adplay.ir.api;

import android.view.View;

import org.json.JSONObject;

/**
 * Same as IntentClickListener: optional JSON keys, launched through AdOverlay.launchAction.
 */
final class IntentClickListenerB implements View.OnClickListener {
    final JSONObject params;

    IntentClickListenerB(JSONObject jsonObject) {
        params = jsonObject;
    }

    public void onClick(View view) {
        String s = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        int actionNumber = 1;
        int i = 0;
        String s5 = "";
        boolean flag = false;
        // Defaults set above survive any missing key; a value of the wrong type aborts the click
        // without launching anything.
        try {
            if (params.has("intentData"))
                s2 = params.getString("intentData");
            if (params.has("intentType"))
                s3 = params.getString("intentType");
            if (params.has("intentAction"))
                s4 = params.getString("intentAction");
            if (params.has("intentExtra"))
                s5 = params.getString("intentExtra");
            if (params.has("actionNumber")) {
                actionNumber = params.getInt("actionNumber");
            }
            if (params.has("intentFlags")) {
                i = params.getInt("intentFlags");
            }
            if (params.has("intentPackageName"))
                s = params.getString("intentPackageName");
            if (params.has("intentChooser")) {
                flag = params.getBoolean("intentChooser");
            }
            // The argument order is action, data, extra, type, then package name, not the order
            // the values were read in.
            AdOverlay.launchAction(actionNumber, s4, s2, s5, s3, s, flag, i, view.getContext(), params);
        } catch (Exception exception) {

        }
    }
}
