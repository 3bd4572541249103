package adplay.ir.api;

import android.webkit.WebView;

import ir.garnoRen.plugin.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class EndcardLoader implements Runnable
{
    final JSONObject json;
    
    EndcardLoader(final JSONObject json) {
        this.json = json;
    }
    
    @Override
    public void run() {
        try {
            if (!this.json.has("endcardUrl")) {
                return;
            }
            if (AdTracker.defaultWebView != null && AdTracker.savedBaseUrl.equals(this.json.getString("endcardUrl"))) {
                return;
            }
            AdTracker.defaultWebView = new WebView(AdPlayManager.activity);
            AdTracker.defaultWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.defaultWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.defaultWebView.getSettings().setLoadWithOverviewMode(true);
            AdTracker.defaultWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.defaultWebView.getSettings().setDomStorageEnabled(true);
            AdTracker.defaultWebView.addJavascriptInterface((Object)new WebAppInterface(AdTracker.defaultWebView, this.json), "Android");
            AdTracker.defaultWebView.setWebViewClient(new EndcardWebViewClient(this));
            AdTracker.defaultWebView.setWebChromeClient(new EndcardChromeClient(this));
            AdTracker.mainWebView = new WebView(AdPlayManager.activity);
            AdTracker.mainWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.mainWebView.getSettings().setLoadWithOverviewMode(true);
            AdTracker.mainWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.mainWebView.getSettings().setDomStorageEnabled(true);
            AdTracker.mainWebView.addJavascriptInterface((Object)new WebAppInterface(AdTracker.mainWebView, this.json), "Android");
            AdTracker.mainWebView.setWebViewClient(new TrackWebViewClient(this));
            AdTracker.mainWebView.setWebChromeClient(new TrackChromeClient(this));
            AdTracker.savedBaseUrl = this.json.getString("endcardUrl");
            AdTracker.defaultWebView.loadUrl(AdTracker.savedBaseUrl);
            if (this.json.has("trackUrl")) {
                AdTracker.savedUrl = this.json.getString("trackUrl");
            }
            AdTracker.mainWebView.loadUrl(AdTracker.savedUrl);
        }
        catch (JSONException ex) {}
    }
}
