/*
 * Runnable that prepares two WebViews for a banner ad: one loads the record's endcardUrl and the
 * other its trackUrl. Both go into AdTracker's static fields so ContentLoadTask's webBanner branch
 * can reuse the endcard view. It does nothing when the record has no endcardUrl, or when an
 * endcard view already exists for the same URL.
 */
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
            // Reusing the view for an unchanged URL keeps the already loaded page.
            // EndcardWebViewClient clears bannerEndcardUrl on a load error, which forces a rebuild
            // on the next run.
            if (AdTracker.bannerEndcardWebView != null && AdTracker.bannerEndcardUrl.equals(this.json.getString("endcardUrl"))) {
                return;
            }
            AdTracker.bannerEndcardWebView = new WebView(AdPlayManager.activity);
            AdTracker.bannerEndcardWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.bannerEndcardWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.bannerEndcardWebView.getSettings().setLoadWithOverviewMode(true);
            AdTracker.bannerEndcardWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.bannerEndcardWebView.getSettings().setDomStorageEnabled(true);
            // Exposes WebAppInterface to page scripts under the name "Android", bound to this view
            // and this record.
            AdTracker.bannerEndcardWebView.addJavascriptInterface(new WebAppInterface(AdTracker.bannerEndcardWebView, this.json), "Android");
            AdTracker.bannerEndcardWebView.setWebViewClient(new EndcardWebViewClient(this));
            AdTracker.bannerEndcardWebView.setWebChromeClient(new EndcardChromeClient(this));
            AdTracker.bannerTrackWebView = new WebView(AdPlayManager.activity);
            AdTracker.bannerTrackWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.bannerTrackWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.bannerTrackWebView.getSettings().setLoadWithOverviewMode(true);
            AdTracker.bannerTrackWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.bannerTrackWebView.getSettings().setDomStorageEnabled(true);
            AdTracker.bannerTrackWebView.addJavascriptInterface(new WebAppInterface(AdTracker.bannerTrackWebView, this.json), "Android");
            AdTracker.bannerTrackWebView.setWebViewClient(new TrackWebViewClient(this));
            AdTracker.bannerTrackWebView.setWebChromeClient(new TrackChromeClient(this));
            // The URL is stored before loading, so a repeat call for the same URL returns early
            // even while the page is still loading.
            AdTracker.bannerEndcardUrl = this.json.getString("endcardUrl");
            AdTracker.bannerEndcardWebView.loadUrl(AdTracker.bannerEndcardUrl);
            // Without a trackUrl the previous bannerTrackUrl is loaded again in the new track
            // view.
            if (this.json.has("trackUrl")) {
                AdTracker.bannerTrackUrl = this.json.getString("trackUrl");
            }
            AdTracker.bannerTrackWebView.loadUrl(AdTracker.bannerTrackUrl);
        }
        catch (JSONException ex) {}
    }
}
