/*
 * Skip-button handler that leaves the video and opens the end card through VideoScreen's static
 * state.
 */
package adplay.ir.api;

import android.view.View;

final class OpenEndCardClickListener implements View.OnClickListener {
    OpenEndCardClickListener() {
    }

    @Override
    public void onClick(View v) {
        VideoScreen.openEndCardWithoutActivity();
    }
}
