/*
 * Robolectric tests of the fullscreen banner overlay for image, video and web banners. showBanner
 * calls showFullscreenBannerAd, waits until AdOverlay.overlayLayout is attached, and returns its
 * buttons, close first and action second. closeReportsDuration clicks close and checks that the
 * overlay is gone, that the listener heard the close and that the server got the duration. The
 * video cases register the file's size with the metadata shadow and play it for three seconds of
 * looper time.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import host.HostActivity;

import ir.garnoRen.plugin.adPlay;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

public class BannerAdTest extends SdkTestBase {

    /**
     * The image banner token turned into a video banner whose video comes from the test server.
     */
    private static JSONObject videoBanner() throws Exception {
        return exampleToken("image-banner").put("tokenId", "video-banner").put("contentType", "videoBanner")
                .put("contentUrlVideo", "{server}/content/video.mp4").put("contentNameVideo", "video.mp4");
    }

    /** showFullscreenBannerAd, then its overlay's buttons: the close button, then the action button. */
    private List<Button> showBanner() {
        adPlay.showFullscreenBannerAd();
        // The overlay field being set is not enough; the wait also needs it attached to a parent.
        hostUntil(() -> AdOverlay.overlayLayout != null && AdOverlay.overlayLayout.getParent() != null);
        return views(AdOverlay.overlayLayout, Button.class);
    }

    private void closeReportsDuration(Button close, int duration) {
        close.performClick();
        // The overlay field is cleared during the click itself, with no idle needed.
        assertNull(AdOverlay.overlayLayout);
        assertTrue(HostActivity.heard.contains("onAdClose()"));
        // The duration is the milliseconds of video watched, 0 for a banner with no video.
        hostUntil(() -> serverGot("\"duration\":" + duration));
    }

    @Test
    public void anImageBannerShowsOverTheHostAndItsButtonsAct() throws Exception {
        init(exampleToken("image-banner"));
        List<Button> buttons = showBanner();
        // The banner's buttons sit in the host activity's own content view.
        assertTrue(views(content(host.get()), Button.class).containsAll(buttons));
        assertEquals("Open", buttons.get(1).getText().toString());

        buttons.get(1).performClick();
        Intent launched = nextStarted();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("https://example.com/", launched.getDataString());
        hostUntil(() -> HostActivity.heard.contains("onAdComplete(false)"));
        // An action with no reward reaches the listener as false and the server as actionNumber 1.
        assertTrue(serverGot("\"actionNumber\":1"));

        closeReportsDuration(buttons.get(0), 0);
    }

    @Test
    public void theActionRewardsOnlyARewardedTokenThatTheServerConfirms() throws Exception {
        // rewardBase marks the token as rewarded; the same click gives true while the server
        // answers and false once it cannot be reached.
        init(exampleToken("image-banner").put("rewardBase", true));
        List<Button> buttons = showBanner();

        buttons.get(1).performClick();
        hostUntil(() -> HostActivity.heard.contains("onAdComplete(true)"));

        serverUnreachable();
        buttons.get(1).performClick();
        hostUntil(() -> HostActivity.heard.contains("onAdComplete(false)"));
    }

    /** Shows the video banner, plays it for three seconds and closes it. */
    private void videoBannerReportsWhereItWas(String platform) throws Exception {
        init(videoBanner());
        adPlay.setPlatform(platform);
        File video = DownloadStore.findDownloadedFile("video.mp4", RuntimeEnvironment.getApplication());
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getAbsolutePath()));
        // Width 320 and height 180 are registered so the metadata retriever reports a size for the
        // downloaded file.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        List<Button> buttons = showBanner();

        VideoView player = views(AdOverlay.overlayLayout, VideoView.class).get(0);
        // Only the B4A platform gets a SizedVideoView.
        assertEquals(platform.equals("B4A"), player instanceof SizedVideoView);
        shadowOf(player).getOnPreparedListener().onPrepared(playing(video, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time move the recorded position to 3000 milliseconds, the
        // duration later reported on close.
        hostUntil(() -> AdOverlay.playbackPosition == 3000);

        closeReportsDuration(buttons.get(0), 3000);
    }

    @Test
    public void aVideoBannerInPortraitReportsWhereItWas() throws Exception {
        videoBannerReportsWhereItWas("android");
    }

    @Test
    @Config(qualifiers = "land")
    public void aVideoBannerInLandscapeReportsWhereItWas() throws Exception {
        videoBannerReportsWhereItWas("android");
    }

    @Test
    public void aB4AVideoBannerInPortraitReportsWhereItWas() throws Exception {
        videoBannerReportsWhereItWas("B4A");
    }

    @Test
    @Config(qualifiers = "land")
    public void aB4AVideoBannerInLandscapeReportsWhereItWas() throws Exception {
        videoBannerReportsWhereItWas("B4A");
    }

    @Test
    public void aWebBannerShowsItsPage() throws Exception {
        init(exampleToken("image-banner").put("tokenId", "web-banner").put("contentType", "webBanner")
                .put("endcardUrl", "{server}/content/endcard.html").put("trackUrl", "{server}/content/track.html"));
        List<Button> buttons = showBanner();

        // The banner's web view sits in the overlay, and its page URL is recorded as
        // lastEndcardUrl.
        assertTrue(views(AdOverlay.overlayLayout, WebView.class).contains(AdTracker.bannerEndcardWebView));
        assertEquals(server.url() + "/content/endcard.html", AdTracker.lastEndcardUrl);
        WebView page = AdTracker.bannerEndcardWebView;
        // The page's client takes the link itself and opens it in a VIEW intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/"));
        Intent launched = nextStarted();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("https://example.com/", launched.getDataString());
        closeReportsDuration(buttons.get(0), 0);
    }

    @Test
    public void theAdPagesGetNoLocationAndALinkThatNoAppOpensIsDropped() throws Exception {
        init(exampleToken("rewarded-video"), exampleToken("image-banner").put("tokenId", "web-banner").put("contentType", "webBanner")
                .put("endcardUrl", "{server}/content/endcard.html").put("trackUrl", "{server}/content/track.html"));
        // checkActivities makes Robolectric fail the start of an intent that no activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        for (WebView page : new WebView[]{AdTracker.endcardWebView, AdTracker.bannerEndcardWebView, AdTracker.bannerTrackWebView}) {
            List<Boolean> answer = new ArrayList<>();
            // Each of the three pages answers a location prompt with no permission and no
            // retention, and still reports a link no app can open as handled.
            shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://ads.example",
                    (origin, allow, retain) -> answer.addAll(List.of(allow, retain)));
            assertEquals(List.of(false, false), answer);
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nowhere:page"));
        }
    }

    @Test
    public void aBannerWhosePageHasNotLoadedIsNotAvailable() throws Exception {
        startServer(exampleToken("image-banner").put("endcardUrl", "{server}/content/endcard.html"));
        host = org.robolectric.Robolectric.buildActivity(HostActivity.class).setup();
        // Waits for one refresh to finish: a nonzero lastRunTime and no processing in progress.
        while (AdTracker.lastRunTime == 0 || AdTracker.processing) {
            idle();
        }

        assertFalse(adPlay.checkFullscreenBannerAvailability());
        // Recording the page URL as loaded is all the banner lacks to become available.
        AdTracker.lastEndcardUrl = server.url() + "/content/endcard.html";
        assertTrue(adPlay.checkFullscreenBannerAvailability());
    }
}
