/*
 * Downloads the starter's file off the main thread through DownloadDialog.downloadFile, then asks
 * AdTracker to open the result.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import java.io.File;

class DownloadTask extends AsyncTask
{
    final DownloadStarter starter;
    
    DownloadTask(final DownloadStarter starter) {
        super();
        this.starter = starter;
    }
    
    /**
     * A failed download is swallowed and leaves file null, so nothing is opened; the task result
     * is always null.
     */
    protected Object doInBackground(final Object... params) {
        File file = null;
        try {
            file = DownloadDialog.downloadFile(this.starter.context, this.starter.url, this.starter.fileName, true);
        }
        catch (Exception ex) {}
        if (file != null) {
            AdTracker.openDownloadedFile(this.starter.context, file);
        }
        return null;
    }
}
