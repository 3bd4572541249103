/*
 * On prepare, starts the player and hands it to PlaybackPollTaskB to track its position every 250
 * ms.
 */
package adplay.ir.api;

import android.media.MediaPlayer;

final class VideoPreparedListenerC implements MediaPlayer.OnPreparedListener {
    VideoPreparedListenerC() {}

    public void onPrepared(final MediaPlayer tPlayer) {
        tPlayer.start();
        new PlaybackPollTaskB(this).execute(new MediaPlayer[]{tPlayer});
    }
}
