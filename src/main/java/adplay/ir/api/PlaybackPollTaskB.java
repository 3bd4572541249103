package adplay.ir.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class PlaybackPollTaskB extends AsyncTask {
    final VideoPreparedListenerC owner;

    PlaybackPollTaskB(VideoPreparedListenerC videopreparedlistenerc) {
        super();
        owner = videopreparedlistenerc;
    }

    // Polls the player while the overlay is shown and playback has not passed its end.
    protected Integer pollPlayback(MediaPlayer... player) {
        try {
            while (AdOverlay.overlayLayout != null && player[0] != null && player[0].getCurrentPosition() <= player[0].getDuration()) {
                // The close report sends this value as "duration".
                AdOverlay.playbackPosition = player[0].getCurrentPosition();
                // An interrupt or a player exception ends the polling silently.
                Thread.sleep(250L);
            }
        } catch (Exception e) {
        }

        return null;
    }


    protected Object doInBackground(Object[] obj) {
        return pollPlayback((MediaPlayer[]) obj);
    }

}
