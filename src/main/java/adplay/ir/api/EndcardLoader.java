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
            if (AdManager.defaultWebView != null && AdManager.savedBaseUrl.equals(this.json.getString("endcardUrl"))) {
                return;
            }
            AdManager.defaultWebView = new WebView(AdPlayManager.activity);
            AdManager.defaultWebView.getSettings().setJavaScriptEnabled(true);
            AdManager.defaultWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdManager.defaultWebView.getSettings().setLoadWithOverviewMode(true);
            AdManager.defaultWebView.getSettings().setDatabaseEnabled(true);
            AdManager.defaultWebView.getSettings().setDomStorageEnabled(true);
            AdManager.defaultWebView.addJavascriptInterface((Object)new WebAppInterface(AdManager.defaultWebView, this.json), "Android");
            AdManager.defaultWebView.setWebViewClient(new EndcardWebViewClient(this));
            AdManager.defaultWebView.setWebChromeClient(new EndcardChromeClient(this));
            AdManager.mainWebView = new WebView(AdPlayManager.activity);
            AdManager.mainWebView.getSettings().setJavaScriptEnabled(true);
            AdManager.mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdManager.mainWebView.getSettings().setLoadWithOverviewMode(true);
            AdManager.mainWebView.getSettings().setDatabaseEnabled(true);
            AdManager.mainWebView.getSettings().setDomStorageEnabled(true);
            AdManager.mainWebView.addJavascriptInterface((Object)new WebAppInterface(AdManager.mainWebView, this.json), "Android");
            AdManager.mainWebView.setWebViewClient(new TrackWebViewClient(this));
            AdManager.mainWebView.setWebChromeClient(new TrackChromeClient(this));
            AdManager.savedBaseUrl = this.json.getString("endcardUrl");
            AdManager.defaultWebView.loadUrl(AdManager.savedBaseUrl);
            if (this.json.has("trackUrl")) {
                AdManager.savedUrl = this.json.getString("trackUrl");
            }
            AdManager.mainWebView.loadUrl(AdManager.savedUrl);
        }
        catch (JSONException ex) {}
    }
}
