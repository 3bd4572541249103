/*
 * Exposes methods to JavaScript running in a web view, and each one forwards to AdWebBridge.
 * Strings passed from the page are turned into booleans or ints before forwarding. The JSON given
 * at construction is sent along with events, ad display and ad-data requests. The web view itself
 * is used only when the page asks for ad data.
 */
package ir.garnoRen.plugin;

import adplay.ir.api.AdPlayManager;
import adplay.ir.api.AdWebBridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebAppInterface implements noProguard {
	WebView mWebView;
	JSONObject mJson;

	/** Instantiate the interface with the web view and its ad data */
	public WebAppInterface(WebView w, JSONObject json) {
		mWebView = w;
		mJson = json;
	}


	@JavascriptInterface
	public void replay() {
		AdWebBridge.replay();
	}


	@JavascriptInterface
	public void close() {
		AdWebBridge.close();
	}


	@JavascriptInterface
	public void installPackage(String packageName, String originalPackage, String campaignTitle) {
		AdWebBridge.installPackage(packageName, originalPackage, campaignTitle);
	}


	@JavascriptInterface
	public void onAdComplete(String adInstalled) {
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
		// null, gives false.
		AdWebBridge.onAdComplete(Boolean.parseBoolean(adInstalled));
	}


	@JavascriptInterface
	public void onInstallationComplete(String originalPkg) {
		AdWebBridge.onInstallationComplete(originalPkg);
	}


	@JavascriptInterface
	public void onAdFail() {
		AdWebBridge.onAdFail();
	}


	@JavascriptInterface
	public void showToast(String toast) {
		AdWebBridge.showToast(toast);
	}


	@JavascriptInterface
	public void SD(String eventName, String eventParameter) {
		AdWebBridge.sendEvent(eventName, eventParameter, mJson);
	}


	@JavascriptInterface
	public void DA(String type, String title, String body, String imageUrl, String buttonText,
	                      String linkUrl, String skipAfter, String closable) {
		// These defaults stand when parsing fails: not closable, no skip delay, and type 0.
		boolean isClosable = false;
		int skipAfterSeconds = 0;
		try {
			isClosable = Boolean.parseBoolean(closable);
		} catch (Exception e) {
		}
		try {
			// A value such as "5" gives 5, while "5s" or null leaves 0.
			skipAfterSeconds = Integer.parseInt(skipAfter);
		} catch (Exception e) {
		}
		int intType = 0;
		try {
			intType = Integer.parseInt(type);
		} catch (Exception e) {
		}
		// The activity passed here is the static one held by AdPlayManager, not one taken from the
		// web view.
		AdWebBridge.displayAd(intType, title, body, imageUrl, buttonText,
				linkUrl, isClosable, skipAfterSeconds, AdPlayManager.activity, mJson);
	}
	
	@JavascriptInterface
	public String ATW() {
		// The returned string goes straight back to the calling JavaScript.
		return AdWebBridge.getAdData(mWebView, mJson);
	}

}
