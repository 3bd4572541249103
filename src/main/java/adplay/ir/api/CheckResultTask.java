/*
 * Runs a background save of the current ad token. Then, on the UI thread, it either reports the ad
 * completed with the tracker's rewarded flag, or clears the showing flag and signals failure.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckResultTask extends AsyncTask<Void, Void, Boolean> {
    CheckResultTask() {
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        JSONObject result = AdConfigStore.saveConfig(VideoScreen.tokenJson);
        try {
            // A null response counts as failure. So does a false "result" field, or a missing or
            // non-boolean one, which throws JSONException.
            if (result == null) return false;
            else if (result != null && !result.getBoolean("result")) return false;
            else return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) AdPlayManager.onAdCompleted(AdTracker.rewarded);
        else {
            AdPlayManager.adShowing = false;
            AdPlayManager.failAd();
        }
    }
}
