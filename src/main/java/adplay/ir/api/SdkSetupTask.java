/*
 * onPreExecute runs setupSdk on the thread that calls execute, and it always finishes before
 * doInBackground starts, so setup is done before the refresh reads AdPlayManager.application. The
 * refresh then runs on a background thread. The four fields are only passed through to setupSdk.
 */
package adplay.ir.api;

import android.app.Activity;
import android.os.AsyncTask;

import ir.garnoRen.plugin.adPlayListener;

/**
 * Sets the SDK up on the calling (UI) thread, then runs the first refresh in the background.
 */
final class SdkSetupTask extends AsyncTask {
    final Activity activity;
    final String applicationId;
    final String developerId;
    final adPlayListener listener;

    SdkSetupTask(Activity activity, String applicationId, String developerId, adPlayListener listener) {
        this.activity = activity;
        this.applicationId = applicationId;
        this.developerId = developerId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        AdPlayManager.setupSdk(activity, applicationId, developerId, listener);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AdTracker.refreshContents(AdPlayManager.application);
        return null;
    }
}
