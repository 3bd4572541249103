/*
 * Runnable that calls AdPlayManager.failAd when run and does nothing else.
 */
package adplay.ir.api;

final class FailAdRunnableB implements Runnable {

    @Override
    public void run() {
        AdPlayManager.failAd();
    }
}
