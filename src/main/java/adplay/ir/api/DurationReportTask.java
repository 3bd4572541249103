package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * Sends the end-card report on a background thread, stamping it with the latest value of
 * AdOverlay.playbackPosition under the key "duration".
 */
class DurationReportTask extends AsyncTask {
    final DismissEndCardClickListener owner;

    DurationReportTask(DismissEndCardClickListener dismissendcardclicklistener) {
        super();
        owner = dismissendcardclicklistener;
    }

    protected Object doInBackground(Object obj[]) {
        try {
            owner.params.put("duration", AdOverlay.playbackPosition);
        } catch (JSONException e) { }
        AdConfigStore.sendReport(owner.params);
        return null;
    }


}
