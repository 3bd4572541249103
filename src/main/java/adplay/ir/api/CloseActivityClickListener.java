/*
 * Click handler that finishes the shared ad activity and then tells the listener the ad was
 * closed.
 */
package adplay.ir.api;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
    CloseActivityClickListener() {
    }

    @Override
    public void onClick(View v) {
        AdPlayManager.activity.finish();
        AdPlayManager.listener.onAdClose();
    }
}
