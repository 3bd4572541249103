/*
 * Background task started once a video is prepared. Every 250 ms it copies the player's current
 * position into AdOverlay.playbackPosition, which the close reports later send as "duration".
 */
package adplay.ir.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class PlaybackTrackTask extends AsyncTask {
    final VideoPreparedListenerB owner;

    PlaybackTrackTask(VideoPreparedListenerB videopreparedlistenerb) {
        super();
        owner = videopreparedlistenerb;
    }


    // Records the playback position while the overlay is shown and playback has not passed its end.
    protected Integer trackPlayback(MediaPlayer... player) {
        try {
            // The loop stops when the overlay is cleared, when the player is null, or when the
            // position exceeds the duration. A thrown exception, such as a player error or an
            // interrupt, also ends it silently.
            while (AdOverlay.overlayLayout != null && player[0] != null && player[0].getCurrentPosition() <= player[0].getDuration()) {
                AdOverlay.playbackPosition = player[0].getCurrentPosition();
                Thread.sleep(250L);
            }
        } catch (Exception e) {
        }

        // The result is always null, and nothing reads it.
        return null;
    }

    protected Object doInBackground(Object[] obj) {
        return trackPlayback((MediaPlayer[]) obj);
    }
}
