/*
 * Starts the prepared player and launches PlaybackTrackTaskB to record its position while the
 * overlay is shown.
 */
package adplay.ir.api;

import android.media.MediaPlayer;

final class VideoPreparedListenerD implements MediaPlayer.OnPreparedListener {
    VideoPreparedListenerD() {}

    public void onPrepared(final MediaPlayer tPlayer) {
        tPlayer.start();
        new PlaybackTrackTaskB(this).execute(new MediaPlayer[]{tPlayer});
    }
}
