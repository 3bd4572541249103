/*
 * Writes each resumed activity into the static AdPlayManager.activity and ignores every other
 * lifecycle event. The field therefore keeps the last resumed activity even after that activity
 * pauses, stops or is destroyed.
 */
package adplay.ir.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps AdPlayManager.activity on the activity in front.
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
        AdPlayManager.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
