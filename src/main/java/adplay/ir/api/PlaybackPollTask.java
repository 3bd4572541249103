package adplay.ir.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class PlaybackPollTask extends AsyncTask {
    final VideoPreparedListener owner;

    PlaybackPollTask(VideoPreparedListener videopreparedlistener) {
        super();
        owner = videopreparedlistener;
    }

    // Polls the player while the overlay is shown and playback has not passed its end.
    protected Integer pollPlayback(MediaPlayer... player) {
        try {
            // The loop ends when the overlay is removed, the player is gone, or the position
            // passes the duration.
            while (AdOverlay.overlayLayout != null && player[0] != null && player[0].getCurrentPosition() <= player[0].getDuration()) {
                // The close report sends this value as "duration".
                AdOverlay.playbackPosition = player[0].getCurrentPosition();
                // An interrupt or an exception from a released player ends the polling silently.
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
