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
        final Intent launchIntent = AdPlayManager.activity.getPackageManager().getLaunchIntentForPackage(this.packageName);
        if (launchIntent == null) {
            return;
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdPlayManager.activity.startActivity(launchIntent);
    }
}
