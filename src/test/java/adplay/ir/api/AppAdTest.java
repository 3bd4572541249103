/*
 * Robolectric tests of ads that lead to other apps: app banners that download and install a
 * package, update ads compared against the installed version, and notification ads. installGame
 * puts a package and its launcher activity in the shadow package manager. runRefreshTimer runs one
 * AdRefreshTask on its own thread while pumping the main looper. The update and notification tests
 * go through it to reach the code that posts dialogs and notifications.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import host.ExampleRun;
import host.HostActivity;

import ir.garnoRen.plugin.adPlay;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** App ads, update ads and notification ads. */
public class AppAdTest extends SdkTestBase {
    private static final String GAME = "com.example.game";

    /**
     * Builds on the image banner token with a new tokenId and content type plus the app's download
     * fields; the package file itself comes from the test server's app.apk.
     */
    private static JSONObject appToken(String tokenId, String contentType) throws Exception {
        return exampleToken("image-banner").put("tokenId", tokenId).put("contentType", contentType)
                .put("contentUrlApp", "{server}/content/app.apk").put("contentNameApp", "app.apk")
                .put("intentPackageName", GAME);
    }

    /** The game installed at this version, with a launcher activity. */
    private static void installGame(int versionCode) {
        // Both the package and a resolvable main launcher intent are registered, since the tests
        // expect an installed package with no launcher not to be opened.
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = GAME;
        launcher.activityInfo.name = GAME + ".Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    private static void runRefreshTimer() throws InterruptedException {
        // Zeroing lastRunTime clears the record of the last refresh before the task starts.
        AdTracker.lastRunTime = 0;
        Thread timer = new Thread(new AdRefreshTask());
        timer.start();
        // The main looper is pumped while the timer thread lives, so work posted there runs, and
        // once more after it ends for anything posted last.
        while (timer.isAlive()) {
            idle();
        }
        idle();
    }

    @Test
    public void anAppAdDownloadsOffersTheInstallAndOpensTheInstalledApp() throws Exception {
        init(appToken("app-banner", "imageBanner"));
        adPlay.showFullscreenBannerAd();
        hostUntil(() -> AdOverlay.overlayLayout != null);
        // The second button is the banner's action button.
        views(AdOverlay.overlayLayout, Button.class).get(1).performClick();

        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(AdPlayManager.config.getString("downloads").contains(GAME));
        assertNotNull(DownloadDialog.progressView);
        // By the time the install dialog shows, a progress view exists and DownloadDialog's
        // overlay has no parent.
        assertNull(DownloadDialog.overlayLayout.getParent());
        AlertDialog install = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent prompt = nextStarted();
        // Accepting the install starts an intent typed as an Android package archive whose path
        // ends with the package name.
        assertEquals("application/vnd.android.package-archive", prompt.getType());
        assertTrue(prompt.getData().getPath().endsWith(GAME));

        installGame(1);
        // A package-added broadcast for the game makes the SDK open it, tell the listener and
        // report the install to the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        idle();
        assertEquals(GAME, nextStarted().getComponent().getPackageName());
        hostUntil(() -> HostActivity.heard.contains("onInstallationComplete()"));
        assertTrue(serverGot("\"packageName\":\"" + GAME + "\""));
    }

    @Test
    public void anInstalledAppIsOpenedInsteadOfDownloaded() throws Exception {
        installGame(1);
        init(appToken("app-banner", "imageBanner"));
        adPlay.showFullscreenBannerAd();
        hostUntil(() -> AdOverlay.overlayLayout != null);

        views(AdOverlay.overlayLayout, Button.class).get(1).performClick();

        hostUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GAME, nextStarted().getComponent().getPackageName());
        // An installed app with a launcher is started directly, and nothing is recorded as
        // downloaded.
        assertEquals("", AdPlayManager.config.optString("downloads"));
    }

    @Test
    public void anInstalledAppWithNoLauncherIsNotOpened() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        init(appToken("app-banner", "imageBanner"));
        adPlay.showFullscreenBannerAd();
        hostUntil(() -> AdOverlay.overlayLayout != null);

        views(AdOverlay.overlayLayout, Button.class).get(1).performClick();
        ExampleRun.host(300);

        // With the package present but no launcher, nothing starts and no download is recorded.
        assertNull(nextStarted());
        assertEquals("", AdPlayManager.config.optString("downloads"));
    }

    @Test
    public void contentServedWithNoLengthIsDownloaded() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, and
            // every path returns the same 20000 zero bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[20000]);
            exchange.close();
        });
        chunked.start();
        String url = "http://127.0.0.1:" + chunked.getAddress().getPort();
        init(exampleToken("rewarded-video").put("contentUrlVideo", url + "/video.mp4"),
                appToken("app-banner", "imageBanner").put("contentUrlApp", url + "/app.apk"));
        // The video served this way still counts as downloaded, and the app download after the
        // click still reaches its install dialog.
        assertTrue(adPlay.checkAdAvailability(true));

        adPlay.showFullscreenBannerAd();
        hostUntil(() -> AdOverlay.overlayLayout != null);
        views(AdOverlay.overlayLayout, Button.class).get(1).performClick();
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void anUpdateNewerThanTheInstalledAppOffersTheDownload() throws Exception {
        installGame(3);
        // The update names version 4 against the installed version 3.
        init(appToken("update", "update").put("versionCode", 4).put("message", "Update me"));

        runRefreshTimer();

        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update me", shadowOf(update).getMessage().toString());
        // Accepting the update leads to a second dialog.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        hostUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
    }

    @Test
    public void anUpdateForTheInstalledVersionShowsNothing() throws Exception {
        installGame(3);
        init(appToken("update", "update").put("versionCode", 3));

        runRefreshTimer();
        ExampleRun.host(500);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An update for the version already installed posts no dialog and leaves no update tokens
        // stored.
        assertTrue(AdTracker.getUpdateTokens(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void aNotificationAdIsPostedAndItsTapOpensTheAdsIntent() throws Exception {
        init(exampleToken("image-banner").put("tokenId", "notice").put("contentType", "notification")
                .put("contentTitle", "News").put("contentText", "Read it"));

        runRefreshTimer();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        hostUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        // The server also receives a request carrying the notification's tokenId.
        hostUntil(() -> serverGot("\"tokenId\":\"notice\""));

        // Sending the notification's content intent opens the ad's link with ACTION_VIEW.
        notification.contentIntent.send();
        idle();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/", opened.getDataString());
    }

    @Test
    public void afterDisposeTheTimerPostsNoNotificationUntilTheNextInit() throws Exception {
        init(exampleToken("image-banner").put("tokenId", "notice").put("contentType", "notification"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // After dispose a refresh posts nothing; calling init again with the same keys and
        // listener and waiting for paused to clear lets the next refresh post the notification.
        adPlay.dispose();
        runRefreshTimer();
        ExampleRun.host(300);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        adPlay.init(host.get(), "example-api-key", "example-secret-key", AdPlayManager.listener);
        hostUntil(() -> !AdPlayManager.paused);
        runRefreshTimer();
        hostUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
    }
}
