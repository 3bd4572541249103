/*
 * Runnable that reports ad failure through AdPlayManager whenever it runs.
 */
package adplay.ir.api;

final class CloseAdRunnable implements Runnable {
    @Override
    public void run() {
        AdPlayManager.failAd();
    }
}
