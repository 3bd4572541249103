/*
 * A click listener whose onClick ignores the tap and changes nothing.
 */
package adplay.ir.api;

import android.view.View;

final class ProgressRingClickListener implements View.OnClickListener {

    public void onClick(View view) {
    }

}
