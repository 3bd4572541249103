package adplay.ir.api;

import android.webkit.WebView;

/**
 * The banner's tracking page client: links open as EndcardWebViewClient opens them, and the page's
 * load leaves the banner page's state alone.
 */
class TrackWebViewClient extends EndcardWebViewClient {
    TrackWebViewClient(final EndcardLoader loader) {
        super(loader);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    }
}
