/*
 * Runnable that removes the download progress overlay when posted to the UI thread.
 */
package adplay.ir.api;

final class HideOverlayTask implements Runnable {
    @Override
    public void run() {
        DownloadDialog.hideOverlay();
    }
}
