/*
 * Click listener with an empty onClick, so a click on its view triggers nothing.
 */
package adplay.ir.api;

import android.view.View;
import android.view.View.OnClickListener;

final class NoOpClickListener implements OnClickListener {

    public void onClick(View view) {
    }

}
