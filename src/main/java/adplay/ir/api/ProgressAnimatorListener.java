/*
 * Copies each animated value into the ring view's animatedProgress field and redraws the view, so
 * the ring follows the animation frame by frame.
 */
package adplay.ir.api;

import android.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressRingView progressView;

    ProgressAnimatorListener(ProgressRingView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progressView.animatedProgress = (Float) animation.getAnimatedValue();
        progressView.invalidate();
    }
}
