package adplay.ir.api;

import android.os.AsyncTask;

/**
 * Shows the next banner ad, off the UI thread.
 */
final class DefaultAdLoadTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        AdTracker.showBanner(AdPlayManager.application);
        return null;
    }
}
