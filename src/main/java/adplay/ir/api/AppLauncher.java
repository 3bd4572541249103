/*
 * Runnable that opens an installed package through its launch intent from the shared activity; a
 * package with no launcher entry is silently ignored.
 */
package adplay.ir.api;

import android.content.Intent;

final class AppLauncher implements Runnable
{
    final String packageName;
    
    AppLauncher(final String packageName) {
        this.packageName = packageName;
    }
    
    @Override
    public void run() {
        final Intent it = AdPlayManager.activity.getPackageManager().getLaunchIntentForPackage(this.packageName);
        if (it == null) {
            return;
        }
        // NEW_TASK lets the other app start in its own task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdPlayManager.activity.startActivity(it);
    }
}
