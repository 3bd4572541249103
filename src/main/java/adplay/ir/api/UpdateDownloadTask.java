/*
 * Downloads the file named by the UpdateDialog reached through parent.parent, then asks AdTracker
 * to open it.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import java.io.File;

class UpdateDownloadTask extends AsyncTask
{
    final UpdateDialogClickListener parent;
    
    UpdateDownloadTask(final UpdateDialogClickListener parent) {
        super();
        this.parent = parent;
    }
    
    /**
     * A failed download is swallowed and leaves file null, so nothing is opened; the result is
     * always null.
     */
    protected Object doInBackground(final Object... params) {
        File file = null;
        try {
            file = DownloadDialog.downloadFile(this.parent.parent.context, this.parent.parent.url, this.parent.parent.fileName, true);
        }
        catch (Exception ex) {}
        if (file != null) {
            AdTracker.openDownloadedFile(this.parent.parent.context, file);
        }
        return null;
    }
}
