/*
 * WebChromeClient for the banner endcard WebView that EndcardLoader builds.
 */
package adplay.ir.api;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class EndcardChromeClient extends WebChromeClient
{
    final EndcardLoader loader;
    
    EndcardChromeClient(final EndcardLoader loader) {
        super();
        this.loader = loader;
    }
    
    /**
     * Denies every geolocation request without remembering the choice, since both allow and retain
     * are false.
     */
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }
    
    /**
     * Progress updates are ignored.
     */
    public void onProgressChanged(final WebView view, final int newProgress) {
    }
    
    /**
     * Shows the page's alert message in a dialog over the shared activity and confirms the
     * JsResult at once, so the script continues without waiting for the user. Returning true
     * suppresses WebView's own dialog.
     */
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(AdPlayManager.activity);
        dialog.setMessage(message);
        dialog.setTitle("Alert");
        dialog.show();
        result.confirm();
        return true;
    }
}
