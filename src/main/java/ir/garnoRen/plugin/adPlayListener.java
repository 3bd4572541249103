/*
 * Callbacks for ad results; subclasses must implement every method except onAdClose, which does
 * nothing by default.
 */
package ir.garnoRen.plugin;

public abstract class adPlayListener implements noProguard {
	public abstract void onAdComplete(boolean rewarded);

	public abstract void onInstallationComplete();

	public abstract void onAdAvailable(boolean isAvailable);

	public abstract void onAdFail();

	public void onAdClose() {
	}
}
