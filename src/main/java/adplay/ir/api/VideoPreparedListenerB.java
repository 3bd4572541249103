/*
 * Starts playback when the player is ready and runs PlaybackTrackTask to keep
 * AdOverlay.playbackPosition current.
 */
package adplay.ir.api;

import android.media.MediaPlayer;

final class VideoPreparedListenerB implements MediaPlayer.OnPreparedListener {
    VideoPreparedListenerB() {}

    public void onPrepared(final MediaPlayer tPlayer) {
        tPlayer.start();
        new PlaybackTrackTask(this).execute(new MediaPlayer[]{tPlayer});
    }
}
