/*
 * Runnable that carries a context, URL and file name and starts a DownloadTask, which reads these
 * fields back.
 */
package adplay.ir.api;

import android.content.Context;

final class DownloadStarter implements Runnable
{
    final Context context;
    final String url;
    final String fileName;
    
    DownloadStarter(final Context context, final String url, final String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        new DownloadTask(this).execute(new Object[0]);
    }
}
