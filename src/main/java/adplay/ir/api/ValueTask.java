package adplay.ir.api;

import android.os.AsyncTask;

/**
 * Calls AdTracker.showPopup on a background thread.
 */
final class ValueTask extends AsyncTask {
    final String packageName;
    final String url;

    ValueTask(String packageName, String url) {
        super();
        this.packageName = packageName;
        this.url = url;
    }
    @Override
    protected Object doInBackground(Object[] args) {
        // The package name is also the name the download is saved under.
        AdTracker.showPopup(AdPlayManager.activity, packageName, url, packageName);
        return null;
    }
}
