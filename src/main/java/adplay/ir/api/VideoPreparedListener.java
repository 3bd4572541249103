/*
 * Starts the video once it is prepared and launches PlaybackPollTask to record its position while
 * the overlay stays open.
 */
package adplay.ir.api;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

final class VideoPreparedListener implements OnPreparedListener {
    VideoPreparedListener() {}

    public void onPrepared(final MediaPlayer tPlayer) {
        tPlayer.start();
        new PlaybackPollTask(this).execute(new MediaPlayer[]{tPlayer});
    }
}
