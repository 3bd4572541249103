/*
 * Background task run when leaving the video for the end card. It refreshes the session JSON,
 * saves the current token, and removes that token from storage when an application context is set.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class EndCardPrepareTask extends AsyncTask<Void, Void, Void> {
    EndCardPrepareTask() {
    }

    @Override
    protected Void doInBackground(Void[] params) {
        AdPlayManager.sessionJson = HttpJsonClient.fetchDefaultJson();
        AdConfigStore.saveConfig(VideoScreen.tokenJson);
        if (AdPlayManager.application != null)
            AdTracker.removeToken(AdPlayManager.application, VideoScreen.tokenJson);
        return null;
    }
}
