/*
 * Animation callback for a ProgressRingView. When the animation ends, it passes the stored
 * progress value to each listener in the view's listeners collection.
 */
package adplay.ir.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;


class ListenerNotifyAnimator extends AnimatorListenerAdapter {
    final ProgressRingView owner;
    final float value;

    ListenerNotifyAnimator(ProgressRingView progressringview, float f) {
        super();
        owner = progressringview;
        value = f;
    }

    public void onAnimationEnd(Animator animator) {
        // Listeners hear only the final value, once, and get no intermediate frames.
        for (ProgressListener listener : owner.listeners) {
            listener.onProgressUpdated(value);
        }
    }
}
