package adplay.ir.api;

import android.os.AsyncTask;

/**
 * Calls AdTracker.showPopup on a background thread.
 */
final class ValueTask extends AsyncTask {
    final String valueOne;
    final String valueTwo;

    ValueTask(String str, String str2) {
        super();
        valueOne = str;
        valueTwo = str2;
    }
    @Override
    protected Object doInBackground(Object[] aobj) {
        // valueOne is passed both as the second and as the fourth argument.
        AdTracker.showPopup(AdPlayManager.activity, valueOne, valueTwo, valueOne);
        return null;
    }
}
