/*
 * Runnable that clears the activity's double-back flag, closing the window for a second back
 * press.
 */
package ir.garnoRen.plugin;

class DoubleBackResetTask implements Runnable {
	final adPlayActivity activity;

	DoubleBackResetTask(adPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.doubleBackToExitPressedOnce = false;
	}
}
