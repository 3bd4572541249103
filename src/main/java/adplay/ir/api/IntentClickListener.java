package adplay.ir.api;

import android.view.View;
import android.view.View.OnClickListener;

import org.json.JSONObject;

/**
 * Reads intent settings from the ad's JSON and hands them to AdOverlay.launchAction when the view
 * is clicked.
 */
final class IntentClickListener implements OnClickListener {
    final JSONObject params;

    IntentClickListener(JSONObject jsonobject) {
        params = jsonobject;
    }

    public void onClick(View view) {
        try {
            String s;
            String s2;
            String s3;
            String s4;
            int i;
            int j;
            String s5;
            boolean flag;
            // Each key is optional: a missing key gives an empty string, actionNumber 1,
            // intentFlags 0 or intentChooser false.
            if (params.has("intentData")) {
                s = params.getString("intentData");
            } else {
                s = "";
            }
            if (params.has("intentType")) {
                s2 = params.getString("intentType");
            } else {
                s2 = "";
            }
            if (params.has("intentAction")) {
                s3 = params.getString("intentAction");
            } else {
                s3 = "";
            }
            if (params.has("intentExtra")) {
                s4 = params.getString("intentExtra");
            } else {
                s4 = "";
            }
            if (params.has("actionNumber")) {
                i = params.getInt("actionNumber");
            } else {
                i = 1;
            }
            if (params.has("intentFlags")) {
                j = params.getInt("intentFlags");
            } else {
                j = 0;
            }
            if (params.has("intentPackageName")) {
                s5 = params.getString("intentPackageName");
            } else {
                s5 = "";
            }
            if (params.has("intentChooser")) {
                flag = params.getBoolean("intentChooser");
            } else {
                flag = false;
            }
            // The argument order differs from the declaration order: action, data, extra, type,
            // then package name.
            AdOverlay.launchAction(i, s3, s, s4, s2, s5, flag, j, view.getContext(), params);
        } catch (Exception e) {
            return;
        }
    }
}
