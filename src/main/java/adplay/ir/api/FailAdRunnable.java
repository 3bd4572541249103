/*
 * Runnable whose run method only calls AdPlayManager.failAd, on whichever thread executes it.
 */
package adplay.ir.api;

final class FailAdRunnable implements Runnable {

    @Override
    public void run() {
        AdPlayManager.failAd();
    }
}
