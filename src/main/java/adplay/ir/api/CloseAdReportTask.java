/*
 * Background task that stamps the owning listener's params with the last recorded playback
 * position under "duration". It then sends them through AdConfigStore.sendReport.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONException;

class CloseAdReportTask extends AsyncTask {
    final CloseAdClickListener owner;

    CloseAdReportTask(CloseAdClickListener closeadclicklistener) {
        super();
        owner = closeadclicklistener;
    }

    protected Object doInBackground(Object aobj[]) {
        try {
            // This changes the listener's own JSONObject rather than a copy. A failed put is
            // ignored and the report is still sent.
            owner.params.put("duration", AdOverlay.playbackPosition);
        } catch (JSONException e) {
        }
        AdConfigStore.sendReport(owner.params);
        return null;
    }
}
