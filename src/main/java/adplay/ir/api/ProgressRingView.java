package adplay.ir.api;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring whose arc is the progress over the max, drawn in amber over a grey track so that it shows
 * on the black video screen.
 */
public class ProgressRingView extends View {
    static final long ANIMATION_MILLIS = 250;

    final List<ProgressListener> listeners = new ArrayList<ProgressListener>();
    float animatedProgress = 0f;
    private float progress = 0f;
    private float maxProgress = 100f;
    private boolean indeterminate = true;
    private ValueAnimator animator;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressRingView(Context context) {
        super(context);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.DKGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(255, 193, 7));
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Moves the ring to the new progress. */
    public void setProgress(float progress) {
        this.progress = progress;
        animateProgress();
    }

    /** Fills the ring from empty up to the current progress. */
    public void startProgressAnimation() {
        animate(0f, new RingUpdateListener(this));
    }

    /** Moves the ring from where it is drawn now to the current progress. */
    public void animateProgress() {
        animate(animatedProgress, new ProgressAnimatorListener(this));
    }

    private void animate(float from, ValueAnimator.AnimatorUpdateListener updateListener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, progress);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(updateListener);
        animator.addListener(new ListenerNotifyAnimator(this, progress));
        animator.start();
    }

    /** The arc's sweep in degrees: a quarter while indeterminate, else the progress over the max. */
    float sweepAngle() {
        if (indeterminate) {
            return 90f;
        }
        if (maxProgress <= 0) {
            return 0f;
        }
        return 360f * Math.min(animatedProgress, maxProgress) / maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90f, sweepAngle(), false, arcPaint);
    }
}
