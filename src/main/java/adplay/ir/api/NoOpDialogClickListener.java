/*
 * Dialog click listener with an empty body; any button index it receives is ignored.
 */
package adplay.ir.api;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }

}
