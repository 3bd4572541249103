/*
 * VideoView whose measured size comes only from setMeasuredSize. onMeasure ignores both measure
 * specs and the video's own dimensions.
 */
package adplay.ir.api;

import android.content.Context;
import android.widget.VideoView;

public class SizedVideoView extends VideoView {
    private int measuredHeight;
    private int measuredWidth;

    public SizedVideoView(Context context) {
        super(context);
        // Until setMeasuredSize is called, the view measures 0x0 and takes no space.
        measuredHeight = 0;
        measuredWidth = 0;
    }

    /**
     * This does not request a layout, so the new size applies only on the next measure pass.
     */
    public void setMeasuredSize(int width, int height) {
        measuredHeight = height;
        measuredWidth = width;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
