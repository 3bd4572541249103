/*
 * WebViewClient for the endcard view: records the last finished URL, resets the stored URLs on
 * error and hands most navigation to other apps.
 */
package adplay.ir.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EndcardWebViewClient extends WebViewClient
{
    final EndcardLoader loader;
    
    EndcardWebViewClient(final EndcardLoader loader) {
        super();
        this.loader = loader;
    }
    
    @Override
    public void onPageFinished(final WebView view, final String url) {
        AdTracker.lastEndcardUrl = url;
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // Clearing bannerEndcardUrl makes the next EndcardLoader run build new views instead of
        // reusing this failed one.
        AdTracker.lastEndcardUrl = "";
        AdTracker.bannerEndcardUrl = "";
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    /**
     * A URL containing "internal" anywhere loads inside the WebView. Any other URL is sent out as
     * an ACTION_VIEW intent and kept out of the WebView, even when no app can handle it.
     */
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.contains("internal")) {
            return false;
        }
        final Intent it = new Intent("android.intent.action.VIEW");
        it.setData(Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AdPlayManager.activity.startActivity(it);
        }
        catch (ActivityNotFoundException e) {}
        return true;
    }
}
