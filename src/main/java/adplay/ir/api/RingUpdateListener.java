/*
 * Copies each animation frame's value into the ring's animatedProgress and invalidates the view so
 * it redraws with that value. The animator must produce Float values, or the cast throws.
 */
package adplay.ir.api;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

class RingUpdateListener implements AnimatorUpdateListener {

    final ProgressRingView owner;


    RingUpdateListener(ProgressRingView progressRingView) {
        this.owner = progressRingView;

    }

    public void onAnimationUpdate(ValueAnimator animation) {

        this.owner.animatedProgress = (Float) animation.getAnimatedValue();
        this.owner.invalidate();

    }
}
