package ir.garnoRen.plugin;

import adplay.ir.api.AdPlayManager;

import android.app.Activity;

public class adPlay implements noProguard {
	public static Activity mActivity = null;

	public static void init(Activity activity, String apiKey, String secretKey, adPlayListener listener) {
		adPlay.mActivity = activity;
		AdPlayManager.initialize(activity, apiKey, secretKey, listener, "android");
	}


	public static boolean checkAdAvailability(boolean expectingCheckFromServerForAdValidation) {
		if (AdPlayManager.application == null)
			return false;
		return AdPlayManager.tryShowAdOfType(expectingCheckFromServerForAdValidation);
	}


	public static boolean checkFullscreenBannerAvailability() {
		if (AdPlayManager.application == null)
			return false;
		return AdPlayManager.tryShowAd();
	}


	public static void setTestMode(boolean isInTestMode) {
		if (isInTestMode)
			AdPlayManager.expectedApplicationId = "Test";
		else
			AdPlayManager.expectedApplicationId = "";
	}


	@Deprecated
	public static void setPlatform(String platform) {
		AdPlayManager.pluginKey = platform;
		AdPlayManager.setPlatform(platform);
	}


	@Deprecated
	public static void setDevelopmentDevice(String tokenCache) {
		AdPlayManager.tokenCache = tokenCache;
	}


	public static void showAd(boolean checkFullyLoadedAd) {
		AdPlayManager.loadAndShowAd(checkFullyLoadedAd);
	}


	public static void showFullscreenBannerAd() {
		AdPlayManager.loadAndShowDefaultAd();
	}


	public static void dispose() {
		AdPlayManager.paused = true;
		AdPlayManager.suspendAds();
	}
}
