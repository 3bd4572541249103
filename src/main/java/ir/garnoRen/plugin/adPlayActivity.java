/*
 * Hosts an ad screen. It first forces landscape, then hands the screen to VideoScreen for a video
 * or a web end card, based on the intent's "type" extra. It also acts as the MediaPlayer
 * completion, prepared and error listener, sending each event to VideoScreen. Leaving needs two
 * back presses within 2 seconds.
 */
package ir.garnoRen.plugin;

import adplay.ir.api.AdPlayManager;
import adplay.ir.api.VideoScreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

public class adPlayActivity extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener, OnTouchListener, noProguard {
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In portrait or undefined orientation, onCreate only requests landscape; content is shown
		// only when onCreate runs already in landscape.
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			case Configuration.ORIENTATION_UNDEFINED:
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			default:
				// A type other than "video" or "web" shows nothing.
				if (getIntent().getStringExtra("type").equals("video"))
					VideoScreen.showVideo(savedInstanceState, this);
				else if (getIntent().getStringExtra("type").equals("web")) {
					VideoScreen.showEndCard(savedInstanceState, this);
				}
				break;
		}
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		VideoScreen.openEndCard(this);
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		VideoScreen.onVideoPrepared(mp);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to normal handling.
		return false;
	}


	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			// For video, a second press moves to the end card instead of closing the screen.
			if (getIntent().getStringExtra("type").equals("video")) {
				if (VideoScreen.elapsedSeconds >= VideoScreen.skipSeconds) {
					VideoScreen.openEndCardWithoutActivity();
				} else {
					VideoScreen.openEndCardWithoutActivity();
				}
			} else {
				// For any other type, the screen closes and the listener's onAdClose is called.
				finish();
				AdPlayManager.listener.onAdClose();
				super.onBackPressed();
			}
		} else {
			// The first press arms the flag and shows a short prompt.
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "برای خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
			// After 2000 ms the flag is cleared, so a later press counts as a first press again.
			new Handler().postDelayed(new DoubleBackResetTask(adPlayActivity.this), 2000);
		}
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		VideoScreen.openEndCardWithoutActivity();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
