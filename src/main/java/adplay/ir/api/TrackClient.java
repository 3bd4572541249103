package adplay.ir.api;

import android.webkit.WebView;

/**
 * The tracking page's client: links open as PageClient opens them, and the page's load leaves the
 * end card's state alone.
 */
class TrackClient extends PageClient {
    TrackClient(VideoEndcardLoader loader) {
        super(loader);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
