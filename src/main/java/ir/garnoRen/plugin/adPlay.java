/*
 * Static entry point for the host app. init stores the activity and sets up AdPlayManager with the
 * keys, the listener and the "android" platform. After that, availability checks, showing ads and
 * suspension all forward to AdPlayManager.
 */
package ir.garnoRen.plugin;

import adplay.ir.api.AdPlayManager;

import android.app.Activity;

public class adPlay implements noProguard {
	public static Activity mActivity = null;

	public static void init(Activity activity, String apiKey, String secretKey, adPlayListener listener) {
		adPlay.mActivity = activity;
		AdPlayManager.initialize(activity, apiKey, secretKey, listener, "android");
	}


	public static boolean checkAdAvailability(boolean rewarded) {
		// While AdPlayManager has no application, this reports no ad instead of asking the
		// manager.
		if (AdPlayManager.application == null)
			return false;
		return AdPlayManager.checkAdAvailability(rewarded);
	}


	public static boolean checkFullscreenBannerAvailability() {
		if (AdPlayManager.application == null)
			return false;
		return AdPlayManager.checkBannerAvailability();
	}


	public static void setTestMode(boolean isInTestMode) {
		// Test mode is kept as a string flag: "Test" when on, empty when off.
		if (isInTestMode)
			AdPlayManager.testMode = "Test";
		else
			AdPlayManager.testMode = "";
	}


	@Deprecated
	public static void setPlatform(String platform) {
		AdPlayManager.platform = platform;
		AdPlayManager.setPlatform(platform);
	}


	@Deprecated
	public static void setDevelopmentDevice(String developmentDevice) {
		AdPlayManager.developmentDevice = developmentDevice;
	}


	public static void showAd(boolean rewarded) {
		AdPlayManager.loadAndShowAd(rewarded);
	}


	public static void showFullscreenBannerAd() {
		AdPlayManager.loadAndShowBanner();
	}


	public static void dispose() {
		// The paused flag is set before ads are suspended.
		AdPlayManager.paused = true;
		AdPlayManager.suspendAds();
	}
}
