package adplay.ir.api;

import android.os.AsyncTask;

/**
 * Shows the next rewarded or unrewarded ad, off the UI thread.
 */
final class AdLoadTask extends AsyncTask {
    final boolean rewarded;

    AdLoadTask(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AdTracker.showToken(AdPlayManager.application, rewarded);
        return null;
    }
}
