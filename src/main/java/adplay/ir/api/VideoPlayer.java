/*
 * A VideoView whose setSource method passes its Uri to setVideoURI.
 */
package adplay.ir.api;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

/**
 * The overlays' video view.
 */
public class VideoPlayer extends VideoView {
    public VideoPlayer(Context context) {
        super(context);
    }

    public void setSource(Uri uri) {
        setVideoURI(uri);
    }
}
