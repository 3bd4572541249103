/*
 * Builds the video end card's two web views and starts their pages, or does nothing when a view
 * exists for the same end card URL. Both views get JavaScript, automatic window opening, database
 * and DOM storage, and each gets its own WebAppInterface named "Android" over the same content.
 * The end card view takes PageClient and AdChromeClient, and the track view takes TrackClient. The
 * views and both URLs go into AdTracker's static fields.
 */
package adplay.ir.api;

import android.webkit.WebView;

import ir.garnoRen.plugin.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class VideoEndcardLoader implements Runnable {
    final JSONObject content;

    VideoEndcardLoader(JSONObject content) {
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // The URL compared here is the one stored on the previous run, so an end card already
            // built for the same address keeps its page and its state.
            if (AdTracker.endcardWebView != null && AdTracker.endcardUrl.equals(content.getString("endcardUrl"))) {
                return;
            }
            AdTracker.endcardWebView = new WebView(AdPlayManager.activity);
            AdTracker.endcardWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.endcardWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.endcardWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.endcardWebView.getSettings().setDomStorageEnabled(true);
            AdTracker.endcardWebView.addJavascriptInterface(new WebAppInterface(AdTracker.endcardWebView, content), "Android");
            AdTracker.endcardWebView.setWebViewClient(new PageClient(this));
            AdTracker.endcardWebView.setWebChromeClient(new AdChromeClient(this));

            AdTracker.trackWebView = new WebView(AdPlayManager.activity);
            AdTracker.trackWebView.getSettings().setJavaScriptEnabled(true);
            AdTracker.trackWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            AdTracker.trackWebView.getSettings().setDatabaseEnabled(true);
            AdTracker.trackWebView.getSettings().setDomStorageEnabled(true);
            AdTracker.trackWebView.addJavascriptInterface(new WebAppInterface(AdTracker.trackWebView, content), "Android");
            AdTracker.trackWebView.setWebViewClient(new TrackClient(this));

            // A missing "trackUrl" throws at the later lookup, after the end card has begun
            // loading, and the empty catch then leaves the track view with no page.
            AdTracker.endcardUrl = content.getString("endcardUrl");
            AdTracker.endcardWebView.loadUrl(AdTracker.endcardUrl);

            AdTracker.trackUrl = content.getString("trackUrl");
            AdTracker.trackWebView.loadUrl(AdTracker.trackUrl);
        }
        catch (JSONException je) {
        }
    }
}
