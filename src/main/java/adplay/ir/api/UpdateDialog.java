/*
 * Runnable that shows an update prompt over the shared activity. The message comes from the
 * record's "message" field, with fixed text when that field is missing. Its positive button starts
 * UpdateDownloadTask through UpdateDialogClickListener, which reads url and fileName back from
 * this object.
 */
package adplay.ir.api;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

final class UpdateDialog implements Runnable
{
    final JSONObject json;
    final Context context;
    final String url;
    final String fileName;
    
    UpdateDialog(final JSONObject json, final Context context, final String url, final String fileName) {
        this.json = json;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        final AlertDialog dialog = new AlertDialog.Builder(AdPlayManager.activity, AlertDialog.THEME_HOLO_LIGHT).create();
        try {
            dialog.setMessage(this.json.getString("message"));
        }
        catch (Exception ex) {
            // Reached when getString throws, for example when the record has no "message" key.
            dialog.setMessage("\u0646\u0633\u062e\u0647 \u06cc \u062c\u062f\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u0646\u062a\u0634\u0631 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a . \u0627\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0647\u0633\u062a\u06cc\u062f \u061f");
        }
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u0628\u0627\u0634\u0647", new UpdateDialogClickListener(this));
        // Touching outside does not close it; the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
