package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Sends a package's install event in the background. The listener hears of the install when the
 * server confirms it, and with close the ad screen is finished.
 */
final class AdEventTask extends AsyncTask<Void, Void, Boolean> {
    final String packageName;
    final boolean close;

    AdEventTask(String packageName, boolean close) {
        this.packageName = packageName;
        this.close = close;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject reply = AdConfigStore.sendInstallEvent(packageName);
        return reply != null && reply.optBoolean("result");
    }

    @Override
    protected void onPostExecute(Boolean confirmed) {
        if (confirmed) {
            AdPlayManager.listener.onInstallationComplete();
        }
        if (close) {
            new CloseActivityClickListener().onClick(null);
        }
    }
}
