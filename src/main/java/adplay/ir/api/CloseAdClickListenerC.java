/*
 * When clicked, removes AdOverlay.overlayLayout from its parent, nulls it, passes the rewarded
 * flag to onAdCompleted and calls onAdClose. It then queues CloseAdReportTaskC to send the report.
 */
package adplay.ir.api;

import android.view.View;
import android.view.ViewManager;

import org.json.JSONObject;

final class CloseAdClickListenerC implements View.OnClickListener {
    final boolean rewarded;
    final JSONObject params;

    CloseAdClickListenerC(boolean flag, JSONObject jsonObject) {
        rewarded = flag;
        params = jsonObject;
    }
    @Override
    public void onClick(View view) {
        if (AdOverlay.overlayLayout != null && AdOverlay.overlayLayout.getParent() != null)
            ((ViewManager) AdOverlay.overlayLayout.getParent()).removeView(AdOverlay.overlayLayout);
        // The tracking tasks loop only while this field is non-null, so clearing it stops position
        // updates.
        AdOverlay.overlayLayout = null;
        AdPlayManager.onAdCompleted(rewarded);
        AdPlayManager.listener.onAdClose();
        new CloseAdReportTaskC(this).execute(new Object[0]);
    }
}
