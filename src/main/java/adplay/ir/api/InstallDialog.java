/*
 * Runnable that shows a dialog over the shared activity offering to install a downloaded file; its
 * one positive button hands off to InstallDialogClickListener. After showing the dialog it moves
 * nextPopup forward by displayPeriod.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import java.io.File;

import org.json.JSONException;

final class InstallDialog implements Runnable
{
    final Context context;
    final File file;
    
    InstallDialog(final Context context, final File file) {
        this.context = context;
        this.file = file;
    }
    
    /**
     * THEME_HOLO_LIGHT and this Builder constructor need API 11 (Honeycomb).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        final AlertDialog dialog = new AlertDialog.Builder(AdPlayManager.activity, AlertDialog.THEME_HOLO_LIGHT).create();
        try {
            dialog.setMessage("\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a . \u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0646\u0635\u0628 \u0622\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f");
        }
        catch (Exception ex) {}
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u0628\u0627\u0634\u0647", new InstallDialogClickListener(this));
        // Touching outside does not close it; only the button or the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final long timeNow = System.currentTimeMillis();
        try {
            // With now at 1000000 ms and displayPeriod 60000, nextPopup becomes 1060000. A missing
            // displayPeriod leaves nextPopup unchanged.
            AdPlayManager.config.put(AdConfigKey.nextPopup.name(), timeNow + AdPlayManager.config.getLong(AdConfigKey.displayPeriod.name()));
        }
        catch (JSONException ex2) {}
    }
}
