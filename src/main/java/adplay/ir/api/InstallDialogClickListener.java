/*
 * Handles the install dialog's positive button by passing that dialog's context and file to
 * DownloadDialog.installApk.
 */
package adplay.ir.api;

import android.content.DialogInterface;

class InstallDialogClickListener implements DialogInterface.OnClickListener
{
    final InstallDialog parent;
    
    InstallDialogClickListener(final InstallDialog parent) {
        this.parent = parent;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        DownloadDialog.installApk(this.parent.context, this.parent.file);
    }
}
