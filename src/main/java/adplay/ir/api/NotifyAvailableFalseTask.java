/*
 * Runnable that tells the listener ads are unavailable through notifyAdAvailable(false).
 */
package adplay.ir.api;

final class NotifyAvailableFalseTask implements Runnable
{
    @Override
    public void run() {
        AdPlayManager.notifyAdAvailable(false);
    }
}
