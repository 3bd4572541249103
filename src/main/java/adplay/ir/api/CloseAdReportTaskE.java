package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * Sends the close report in the background, stamped with the last recorded "duration".
 */
class CloseAdReportTaskE extends AsyncTask {
    final CloseAdClickListenerE owner;

    CloseAdReportTaskE(CloseAdClickListenerE owner) {
        super();
        this.owner = owner;
    }

    protected Object doInBackground(Object args[]) {
        try {
            // A failed put still sends the report, without "duration".
            owner.params.put("duration", AdOverlay.playbackPosition);
        } catch (JSONException ignored) {
        }
        AdConfigStore.sendReport(owner.params);
        return null;
    }
}
