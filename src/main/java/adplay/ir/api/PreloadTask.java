/*
 * Refreshes AdTracker's cached ad contents on a background thread; it takes no input and returns
 * null.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class PreloadTask extends AsyncTask
{
    protected Object doInBackground(final Object... params) {
        AdTracker.refreshContents(AdPlayManager.application);
        return null;
    }
}
