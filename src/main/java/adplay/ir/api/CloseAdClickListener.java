/*
 * Close-button handler that takes the shared overlay off the screen, reports completion with the
 * rewarded flag and notifies the app's listener. It then sends the close report in the background.
 */
package adplay.ir.api;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewManager;

import org.json.JSONObject;

final class CloseAdClickListener implements OnClickListener {
    final boolean rewarded;
    final JSONObject params;

    CloseAdClickListener(boolean flag, JSONObject jsonobject) {
        rewarded = flag;
        params = jsonobject;
    }

    public void onClick(View view) {
        if (AdOverlay.overlayLayout != null && AdOverlay.overlayLayout.getParent() != null)
            ((ViewManager) AdOverlay.overlayLayout.getParent()).removeView(AdOverlay.overlayLayout);
        // Clearing the field also ends the position-tracking loops, which run only while
        // overlayLayout is non-null.
        AdOverlay.overlayLayout = null;
        AdPlayManager.onAdCompleted(rewarded);
        AdPlayManager.listener.onAdClose();
        // The report task reads params from this listener through its owner field.
        new CloseAdReportTask(this).execute(new Object[0]);
    }
}
