/*
 * Handles the update dialog's positive button by starting UpdateDownloadTask, so the download runs
 * off the main thread.
 */
package adplay.ir.api;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener
{
    final UpdateDialog parent;
    
    UpdateDialogClickListener(final UpdateDialog parent) {
        this.parent = parent;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        new UpdateDownloadTask(this).execute(new Object[0]);
    }
}
