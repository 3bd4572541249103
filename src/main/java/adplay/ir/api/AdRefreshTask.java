package adplay.ir.api;

import java.util.TimerTask;

/**
 * The refresh timer's task: new tokens and contents, then the update and notification ads.
 */
final class AdRefreshTask extends TimerTask {
    @Override
    public void run() {
        AdTracker.refreshContents(AdPlayManager.application);
        AdTracker.showUpdateAd(AdPlayManager.application);
        AdTracker.showNotificationAd(AdPlayManager.application);
    }
}
