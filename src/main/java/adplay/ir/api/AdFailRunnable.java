/*
 * Runnable that reports a failed ad through AdPlayManager.failAd, which also fires onAdClose and
 * preloads.
 */
package adplay.ir.api;

final class AdFailRunnable implements Runnable
{
    @Override
    public void run() {
        AdPlayManager.failAd();
    }
}
