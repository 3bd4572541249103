/*
 * Robolectric tests of the JavaScript bridge that the rewarded video's end card page calls.
 * openEndCard walks an ad from init, through the end of the video, to the end card activity, and
 * takes the WebAppInterface registered as "Android" on AdTracker.endcardWebView. Each test then
 * makes one or more bridge calls through fromPage. It waits with hostUntil for their effects on
 * the listener log, dialogs, started intents or the test server.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import host.HostActivity;

import ir.garnoRen.plugin.WebAppInterface;
import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.adPlayActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The end card page's calls to its "Android" object, each made on a background thread as a page makes it. */
@Config(qualifiers = "land")
public class AdWebBridgeTest extends SdkTestBase {
    private adPlayActivity card;
    private WebAppInterface page;

    /**
     * The rewarded video token plus an app to download and the package it installs, so the install
     * calls have an app to act on.
     */
    private static JSONObject appAd() throws Exception {
        return exampleToken("rewarded-video").put("contentUrlApp", "{server}/content/app.apk")
                .put("contentNameApp", "app.apk").put("intentPackageName", "com.example.game");
    }

    /** The rewarded video skipped to its end card, and the end card page's bridge. */
    private void openEndCard(JSONObject token) throws Exception {
        init(token);
        adPlay.showAd(true);
        hostUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent is the video screen; calling onCompletion on it with a playing player
        // for the downloaded video ends the video and starts the end card screen, which the next
        // line builds.
        adPlayActivity video = Robolectric.buildActivity(adPlayActivity.class, nextStarted()).setup().get();
        video.onCompletion(playing(DownloadStore.findDownloadedFile("video.mp4", video), 20000));
        card = Robolectric.buildActivity(adPlayActivity.class, nextStarted()).setup().get();
        // The bridge is read from the Robolectric shadow of the end card web view, the same object
        // the page itself would call.
        page = (WebAppInterface) shadowOf(AdTracker.endcardWebView).getJavascriptInterface("Android");
    }

    /**
     * Runs the call on its own thread and joins it, so the call has returned, but any work it
     * posts to the main looper still needs hostUntil or idle.
     */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    @Test
    public void replayPlaysTheSameAdAgain() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        fromPage(page::replay);
        hostUntil(card::isFinishing);

        // Replay finishes the end card and starts a new video screen for the same token, whose
        // content holds one VideoView.
        Intent again = nextStarted();
        assertEquals("video", again.getStringExtra("type"));
        assertEquals("rewarded-video", new JSONObject(again.getStringExtra("json")).getString("tokenId"));
        assertEquals(1, views(content(Robolectric.buildActivity(adPlayActivity.class, again).setup().get()), VideoView.class).size());
    }

    @Test
    public void closeFinishesTheScreenAndTellsTheListener() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        fromPage(page::close);

        hostUntil(card::isFinishing);
        assertTrue(HostActivity.heard.contains("onAdClose()"));
    }

    @Test
    public void installPackageDownloadsTheAdvertisedApp() throws Exception {
        openEndCard(appAd());

        fromPage(() -> page.installPackage("com.example.game", "com.example.game", "Game"));

        // The package name shows up in the config's "downloads" string, and then an install dialog
        // appears.
        hostUntil(() -> AdPlayManager.config.optString("downloads").contains("com.example.game"));
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void completionFailureAndInstallReachTheListener() throws Exception {
        openEndCard(appAd());

        fromPage(() -> page.onAdComplete("true"));
        // Two onAdComplete(true) entries are expected in the listener log, the page's call being
        // one of them.
        hostUntil(() -> HostActivity.heard.stream().filter("onAdComplete(true)"::equals).count() == 2);

        fromPage(page::onAdFail);
        hostUntil(() -> HostActivity.heard.contains("onAdFail()"));

        // A known package is reported to the server, reaches the listener and finishes the end
        // card.
        fromPage(() -> page.onInstallationComplete("com.example.game"));
        hostUntil(() -> HostActivity.heard.contains("onInstallationComplete()"));
        assertTrue(serverGot("\"packageName\":\"com.example.game\""));
        assertTrue(card.isFinishing());
    }

    @Test
    public void anInstallTheServerDoesNotKnowIsNotAnAdsInstall() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        // An unknown package is still reported and still closes the end card, but the listener
        // hears no onInstallationComplete.
        fromPage(() -> page.onInstallationComplete("com.example.other"));

        hostUntil(card::isFinishing);
        assertTrue(serverGot("\"packageName\":\"com.example.other\""));
        assertFalse(HostActivity.heard.contains("onInstallationComplete()"));
    }

    @Test
    public void showToastSendEventAndTheAdsData() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        fromPage(() -> page.showToast("hello"));
        hostUntil(() -> "hello".equals(ShadowToast.getTextOfLatestToast()));

        fromPage(() -> page.SD("level", "3"));
        hostUntil(() -> serverGot("\"eventName\":\"level\""));
        // The event sent to the server carries the ad's tokenId.
        assertTrue(request("\"eventName\"").contains("\"tokenId\":\"rewarded-video\""));

        // ATW returns the ad's JSON directly, so no thread or wait is needed.
        assertEquals("rewarded-video", new JSONObject(page.ATW()).getString("tokenId"));
    }

    @Test
    public void displayAdShowsTheDescribedAdClosableAfterItsTime() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        // With "2" and "true" as the last two arguments, the close button starts disabled and is
        // enabled once the main looper has run two more seconds.
        fromPage(() -> page.DA("1", "Title", "Body", server.url() + "/content/banner-portrait.png", "Go",
                "https://example.com/go", "2", "true"));
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        assertEquals(1, views(shadowOf(dialog).getView(), ImageView.class).size());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());

        // The positive button opens the link given as the sixth argument.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://example.com/go", nextStarted().getDataString());
    }

    @Test
    public void displayAdFallsBackOnBadNumbersAndStaysWhenNotClosable() throws Exception {
        openEndCard(exampleToken("rewarded-video"));

        // Text that is not a number in the first and seventh arguments still shows a dialog, and
        // after idle its close button is already enabled.
        fromPage(() -> page.DA("x", "Title", "Body", "", "Go", "https://example.com/go", "later", "true"));
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog closable = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        idle();
        assertTrue(closable.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());

        // With "false" the close button is hidden and the dialog cannot be cancelled.
        fromPage(() -> page.DA("0", "Other", "Body", "", "Go", "https://example.com/go", "0", "false"));
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != closable);
        AlertDialog fixed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, fixed.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(fixed).isCancelable());
    }
}
