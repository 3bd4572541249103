/*
 * Web client for endcard pages that records in AdTracker's shared fields which page finished
 * loading and clears them on a load error. Links whose URL contains "internal" stay in the
 * WebView. Every other link is handed to the system as a view intent in a new task.
 */
package adplay.ir.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageClient extends WebViewClient {
    final VideoEndcardLoader loader;

    PageClient(VideoEndcardLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // isContentAvailable treats a token's endcard as ready only when its URL equals this value
        // or lastEndcardUrl.
        AdTracker.finishedPageUrl = url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Clearing both fields makes a token whose endcard failed to load count as not available.
        AdTracker.finishedPageUrl = "";
        AdTracker.endcardUrl = "";
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the link itself. A URL with no app to open
        // it is silently dropped.
        if (url.contains("internal")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AdPlayManager.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

}
