/*
 * Runnable that tells the listener ads are available through notifyAdAvailable(true).
 */
package adplay.ir.api;

final class NotifyAvailableTrueTask implements Runnable
{
    @Override
    public void run() {
        AdPlayManager.notifyAdAvailable(true);
    }
}
