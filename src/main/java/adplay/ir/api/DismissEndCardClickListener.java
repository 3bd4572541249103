/*
 * Click handler that closes an end card shown as an overlay. It detaches the shared overlay layout
 * if it is attached, clears that reference, reports completion with the stored rewarded flag,
 * notifies the listener of the close, and then starts a duration report task with this listener.
 */
package adplay.ir.api;

import android.view.View;
import android.view.ViewManager;

import org.json.JSONObject;

final class DismissEndCardClickListener implements View.OnClickListener {
    final boolean rewarded;
    final JSONObject params;

    DismissEndCardClickListener(boolean rewarded, JSONObject params) {
        this.rewarded = rewarded;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (AdOverlay.overlayLayout != null && AdOverlay.overlayLayout.getParent() != null)
            ((ViewManager) AdOverlay.overlayLayout.getParent()).removeView(AdOverlay.overlayLayout);
        AdOverlay.overlayLayout = null;
        AdPlayManager.onAdCompleted(rewarded);
        AdPlayManager.listener.onAdClose();
        new DurationReportTask(this).execute(new Object[0]);
    }
}
