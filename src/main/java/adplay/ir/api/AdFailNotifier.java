/*
 * Runnable that only calls onAdFail on the shared listener, with no close callback and no preload.
 */
package adplay.ir.api;

final class AdFailNotifier implements Runnable
{
    @Override
    public void run() {
        AdPlayManager.listener.onAdFail();
    }
}
