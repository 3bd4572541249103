/*
 * Runnable that shows one ad described by a JSON record. It first resolves the locally downloaded
 * video, banner and exit files named in the record, then branches on contentType. Web and video
 * records open adPlayActivity with the JSON as an extra. The three banner types decode the image
 * files and pass them to AdOverlay with the shared activity. It sets AdTracker.rewarded before
 * showing, and any failure inside the branch calls failAd.
 */
package adplay.ir.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ir.garnoRen.plugin.adPlayActivity;

import java.io.File;

import org.json.JSONObject;

final class ContentLoadTask implements Runnable
{
    final JSONObject json;
    final Context context;
    final boolean rewarded;
    
    ContentLoadTask(final JSONObject json, final Context context, final boolean rewarded) {
        this.json = json;
        this.context = context;
        this.rewarded = rewarded;
    }
    
    @Override
    public void run() {
        // Each file stays null unless the record has the matching contentUrl key and DownloadStore
        // reports its contentName as downloaded.
        File videoFile = null;
        File bannerPortraitFile = null;
        File bannerLandscapeFile = null;
        File exitFile = null;
        try {
            if (this.json.has("contentUrlVideo") && DownloadStore.isDownloaded(this.json.getString("contentNameVideo"))) {
                videoFile = DownloadStore.findDownloadedFile(this.json.getString("contentNameVideo"), this.context);
            }
            if (this.json.has("contentUrlBannerPortrait") && DownloadStore.isDownloaded(this.json.getString("contentNameBannerPortrait"))) {
                bannerPortraitFile = DownloadStore.findDownloadedFile(this.json.getString("contentNameBannerPortrait"), this.context);
            }
            if (this.json.has("contentUrlBannerLandscape") && DownloadStore.isDownloaded(this.json.getString("contentNameBannerLandscape"))) {
                bannerLandscapeFile = DownloadStore.findDownloadedFile(this.json.getString("contentNameBannerLandscape"), this.context);
            }
            if (this.json.has("contentUrlExit") && DownloadStore.isDownloaded(this.json.getString("contentNameExit"))) {
                exitFile = DownloadStore.findDownloadedFile(this.json.getString("contentNameExit"), this.context);
            }
        }
        catch (Exception ex) {}
        // A JSON error in the lookups above is swallowed and leaves the remaining files null. The
        // banner branches then throw NullPointerException on getAbsolutePath, and the outer catch
        // turns that into failAd.
        AdTracker.rewarded = rewarded;
        try {
            // Both web and video pass type "video" to adPlayActivity. An unknown contentType
            // matches no case, so nothing is shown and failAd is not called.
            switch (this.json.getString("contentType")) {
                case "web": {
                    final Intent t = new Intent(this.context, adPlayActivity.class);
                    t.putExtra("type", "video");
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    t.putExtra("json", this.json.toString());
                    this.context.startActivity(t);
                    break;
                }
                case "video": {
                    final Intent t = new Intent(this.context, adPlayActivity.class);
                    t.putExtra("type", "video");
                    t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    t.putExtra("json", this.json.toString());
                    this.context.startActivity(t);
                    break;
                }
                // The landscape image goes in as adFull and the portrait one as adMobile. The web
                // overlay also receives the endcard WebView that EndcardLoader stored in
                // AdTracker.
                case "webBanner": {
                    // BitmapFactory.decodeFile returns null for an unreadable file instead of
                    // throwing, so AdOverlay may receive null bitmaps.
                    final Bitmap exitFull = BitmapFactory.decodeFile(exitFile.getAbsolutePath());
                    final Bitmap adFull = BitmapFactory.decodeFile(bannerLandscapeFile.getAbsolutePath());
                    final Bitmap adMobile = BitmapFactory.decodeFile(bannerPortraitFile.getAbsolutePath());
                    AdOverlay.showWebAd(AdPlayManager.activity, exitFull, adFull, adMobile, this.json, videoFile, AdTracker.bannerEndcardWebView, rewarded);
                    break;
                }
                case "imageBanner": {
                    final Bitmap exitFull = BitmapFactory.decodeFile(exitFile.getAbsolutePath());
                    final Bitmap adFull = BitmapFactory.decodeFile(bannerLandscapeFile.getAbsolutePath());
                    final Bitmap adMobile = BitmapFactory.decodeFile(bannerPortraitFile.getAbsolutePath());
                    AdOverlay.showImageAd(AdPlayManager.activity, exitFull, adFull, adMobile, this.json, videoFile, rewarded);
                    break;
                }
                case "videoBanner": {
                    final Bitmap exitFull = BitmapFactory.decodeFile(exitFile.getAbsolutePath());
                    final Bitmap adFull = BitmapFactory.decodeFile(bannerLandscapeFile.getAbsolutePath());
                    final Bitmap adMobile = BitmapFactory.decodeFile(bannerPortraitFile.getAbsolutePath());
                    AdOverlay.showVideoAd(AdPlayManager.activity, exitFull, adFull, adMobile, this.json, videoFile, rewarded);
                    break;
                }
            }
        }
        catch (Exception ex2) {
            // failAd clears adShowing and fires onAdFail and onAdClose, so the caller is not left
            // waiting.
            AdPlayManager.failAd();
        }
    }
}
