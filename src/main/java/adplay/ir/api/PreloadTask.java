package adplay.ir.api;

import android.os.AsyncTask;

final class PreloadTask extends AsyncTask
{
    protected Object doInBackground(final Object... params) {
        AdManager.refreshContents(AdPlayManager.application);
        return null;
    }
}
