package adplay.ir.api;

import java.util.TimerTask;

/**
 * The refresh timer's task: new tokens and contents, then, unless the ads are paused, the update
 * and notification ads.
 */
final class AdRefreshTask extends TimerTask {
    @Override
    public void run() {
        AdTracker.refreshContents(AdPlayManager.application);
        if (AdPlayManager.paused) {
            return;
        }
        AdTracker.showUpdateAd(AdPlayManager.application);
        AdTracker.showNotificationAd(AdPlayManager.application);
    }
}
