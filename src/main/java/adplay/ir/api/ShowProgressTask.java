/*
 * Runnable carrying one progress percentage that rebuilds the download overlay with it when run on
 * the UI thread.
 */
package adplay.ir.api;

final class ShowProgressTask implements Runnable {
    final Integer progress;

    ShowProgressTask(Integer progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        DownloadDialog.showOverlay(progress);
    }
}
