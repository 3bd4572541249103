/*
 * Runs AdConfigStore.checkAction for the given action number on a background thread, then reports
 * the outcome to AdPlayManager.onAdCompleted on the main thread. A reward is passed only when the
 * check returns "result" true and the params' own "rewardBase" flag is also true.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONObject;

final class ActionCheckTask extends AsyncTask {
    final int actionNumber;
    final JSONObject params;

    ActionCheckTask(int actionNumber, JSONObject params) {
        super();
        this.actionNumber = actionNumber;
        this.params = params;
    }
    @Override
    protected Object doInBackground(Object[] aobj) {
        try {
            // A null response, a false or missing "result", or any thrown exception all give
            // false, so onPostExecute always receives a non-null Boolean.
            JSONObject jsonobject = AdConfigStore.checkAction(actionNumber, params);
            if (jsonobject != null && jsonobject.getBoolean("result"))
                return true;
            else
                return false;
        } catch (Exception exception) {
            return false;
        }
    }
    @Override
    protected void onPostExecute(Object obj) {
        if ((Boolean) obj) {
            try {
                // If "rewardBase" is absent, getBoolean throws and the catch below reports false,
                // so onAdCompleted is called exactly once on every path.
                if (params.getBoolean("rewardBase")) {
                    AdPlayManager.onAdCompleted(true);
                } else {
                    AdPlayManager.onAdCompleted(false);
                }
            } catch (Exception exception1) {
                AdPlayManager.onAdCompleted(false);
            }
        } else {
            AdPlayManager.onAdCompleted(false);
        }
    }

}
