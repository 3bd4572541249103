/*
 * Adds the latest tracked playback position under "duration" to the owning listener's params. It
 * then sends them with AdConfigStore.sendReport off the main thread.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONException;

class CloseAdReportTaskC extends AsyncTask {
    final CloseAdClickListenerC owner;

    CloseAdReportTaskC(CloseAdClickListenerC closeadclicklistener) {
        super();
        owner = closeadclicklistener;
    }

    protected Object doInBackground(Object aobj[]) {
        try {
            // Any JSONException is swallowed, so sendReport runs whether or not the duration was
            // added.
            owner.params.put("duration", AdOverlay.playbackPosition);
        } catch (JSONException ignored) {
        }
        AdConfigStore.sendReport(owner.params);
        return null;
    }
}
