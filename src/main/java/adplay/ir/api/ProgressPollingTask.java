/*
 * Polls the playing MediaPlayer about four times a second off the UI thread. It stores elapsed
 * whole seconds in VideoScreen.elapsedSeconds and publishes them. The UI-thread updates move the
 * progress ring and countdown, and once elapsed time exceeds skipSeconds they show the skip button
 * and hide the countdown widgets.
 */
package adplay.ir.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

final class ProgressPollingTask extends AsyncTask<MediaPlayer, Integer, Integer> {
    ProgressPollingTask() {
    }

    @Override
    protected Integer doInBackground(MediaPlayer[] params) {
        try {
            // The loop ends when the player stops or either view reference is cleared. Any other
            // exception, such as an IllegalStateException from a released player, ends it through
            // the outer catch.
            while (VideoScreen.videoView != null && VideoScreen.progressRing != null && params[0].isPlaying()) {
                try {
                    // Positions are in milliseconds, so 12750 ms becomes 12 seconds by integer
                    // division.
                    VideoScreen.elapsedSeconds = params[0].getCurrentPosition() / 1000;
                    publishProgress(params[0].getCurrentPosition() / 1000);
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    VideoScreen.elapsedSeconds = params[0].getCurrentPosition() / 1000;
                    publishProgress(params[0].getCurrentPosition() / 1000);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        VideoScreen.progressRing.setProgress(values[0]);
        // Shows the remaining seconds; formatCountdown turns a negative remainder into "00".
        VideoScreen.countdownText.setText(VideoScreen.formatCountdown(VideoScreen.skipSeconds - values[0]));
        // The comparison is strict: with skipSeconds 30, the button appears once elapsed reaches
        // 31, not at 30.
        if (VideoScreen.elapsedSeconds > VideoScreen.skipSeconds) {
            VideoScreen.skipButton.setVisibility(View.VISIBLE);
            VideoScreen.countdownText.setVisibility(View.INVISIBLE);
            VideoScreen.progressRing.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPreExecute() {
        VideoScreen.progressRing.setProgress(1.0f);
        // Fills the countdown before the first poll, using the view's current position.
        VideoScreen.countdownText.setText(VideoScreen.formatCountdown(VideoScreen.skipSeconds - (VideoScreen.videoView.getCurrentPosition() / 1000)));
    }
}
