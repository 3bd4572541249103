/*
 * Runs each SDK test as a host would. Before every test it puts the SDK's static fields back to
 * their starting values, so no test sees another's state. init chains startServer, which writes an
 * inventory and content folder and starts an AdServer, with building HostActivity and waiting
 * until the first refresh has run. After every test it cancels the refresh timer and drains the
 * AsyncTask serial executor while idling the main looper. The helpers read the server's recorded
 * requests, take started intents, fake a playing MediaPlayer and walk view trees.
 */
package adplay.ir.api;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import host.ExampleRun;
import host.HostActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the SDK as a host does, against the stand-in ad server, with fresh static state. The
 * servers are left running, so that a test's background work can finish after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Each test gets its own directory for the inventory and content copies, deleted when the test
     * ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected AdServer server;
    protected ActivityController<HostActivity> host;

    @Before
    public void resetSdk() {
        // Every static field is set to null, false, zero or an empty string, and
        // HostActivity.heard is cleared, so a test's assertions see only calls made during that
        // test.
        AdPlayManager.application = null;
        AdPlayManager.activity = null;
        AdPlayManager.config = null;
        AdPlayManager.sessionJson = null;
        AdPlayManager.testMode = "";
        AdPlayManager.developmentDevice = "";
        AdPlayManager.platform = "";
        AdPlayManager.locationInfo = "";
        AdPlayManager.paused = false;
        AdPlayManager.disabled = false;
        AdPlayManager.adShowing = false;
        AdPlayManager.requestInFlight = false;
        AdPlayManager.dialogDownloadInFlight = false;
        AdTracker.tokenCache = null;
        AdTracker.processing = false;
        AdTracker.lastRunTime = 0;
        AdTracker.endcardWebView = null;
        AdTracker.trackWebView = null;
        AdTracker.bannerEndcardWebView = null;
        AdTracker.bannerTrackWebView = null;
        AdTracker.endcardUrl = "";
        AdTracker.finishedPageUrl = "";
        AdTracker.lastEndcardUrl = "";
        AdTracker.bannerEndcardUrl = "";
        DownloadStore.downloadedNames = null;
        AdOverlay.overlayLayout = null;
        AdOverlay.playbackPosition = 0;
        VideoScreen.videoView = null;
        VideoScreen.tokenJson = null;
        HostActivity.heard.clear();
    }

    /** Ends the playback polls and lets the test's background tasks finish before the next test. */
    @After
    public void finishBackgroundWork() throws Exception {
        VideoScreen.videoView = null;
        AdOverlay.overlayLayout = null;
        // The timer is null in tests that never started the SDK, such as the countdown formatting
        // test.
        if (AdPlayManager.refreshTimer != null) {
            AdPlayManager.refreshTimer.cancel();
        }
        // Each round queues a latch countdown on AsyncTask's SERIAL_EXECUTOR. It runs only after
        // every task queued before it, so an open latch means that earlier work is done. The main
        // looper is idled every 20 ms while waiting, because those tasks may post to the main
        // thread. The second round catches tasks queued by work that ran in the first.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                idle();
            }
            idle();
        }
    }

    /** The tokens of example/inventory.json, by tokenId. */
    protected static JSONObject exampleToken(String tokenId) throws Exception {
        // The file is read again on every call, relative to the working directory, so callers may
        // change the returned object freely. An unknown id throws IllegalArgumentException with
        // that id as its message.
        JSONArray tokens = new JSONObject(new String(Files.readAllBytes(new File("example/inventory.json").toPath()), "UTF-8")).getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) {
            if (tokens.getJSONObject(i).getString("tokenId").equals(tokenId)) {
                return tokens.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(tokenId);
    }

    /** Starts the stand-in with these tokens and example/content's files. */
    protected void startServer(JSONObject... tokens) throws Exception {
        // TemporaryFolder.newFolder refuses a name that already exists, so startServer can run
        // only once per test. The folder sits beside inventory.json, which is where AdServer looks
        // for its content directory.
        File content = folder.newFolder("content");
        for (File file : new File("example/content").listFiles()) {
            Files.copy(file.toPath(), new File(content, file.getName()).toPath());
        }
        JSONArray list = new JSONArray();
        for (JSONObject token : tokens) {
            list.put(token);
        }
        File inventory = new File(folder.getRoot(), "inventory.json");
        // The file is written as {"tokens": [...]}. With no tokens the list is empty, and the
        // server's token replies offer nothing.
        Files.write(inventory.toPath(), new JSONObject().put("tokens", list).toString().getBytes("UTF-8"));
        server = new AdServer(inventory);
        ExampleRun.pointAt(server);
    }

    /** init from the host activity, then the host's part until the first refresh is done. */
    protected void init(JSONObject... tokens) throws Exception {
        startServer(tokens);
        host = Robolectric.buildActivity(HostActivity.class).setup();
        // The wait needs both conditions: lastRunTime set shows a refresh has started, and
        // processing false shows it has ended. A further 300 ms of the host then runs.
        hostUntil(() -> AdTracker.lastRunTime > 0 && !AdTracker.processing);
        ExampleRun.host(300);
    }

    protected static void hostUntil(BooleanSupplier condition) {
        // The 10-second deadline is wall-clock time. The condition is checked before each 20 ms
        // step, so a condition that is already true returns without running the host at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ExampleRun.host(20);
        }
    }

    /** The server's address setting now points at a closed port. */
    protected static void serverUnreachable() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket at once leaves
        // that port with no listener. config must already exist, so this is called only after
        // init.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AdPlayManager.config.put(AdConfigKey.newAdr.name(), "http://127.0.0.1:" + port);
    }

    protected boolean serverGot(String text) {
        // requests() returns a copy taken under the list's lock, so requests arriving on server
        // threads cannot disturb this loop.
        for (String request : server.requests()) {
            if (request.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The last request whose text has this in it. */
    protected String request(String text) {
        // The last match wins. When nothing matches, the result is null, and callers that then
        // call a method on it fail with a NullPointerException.
        String found = null;
        for (String request : server.requests()) {
            if (request.contains(text)) {
                found = request;
            }
        }
        return found;
    }

    protected static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity, so each intent can be taken only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A playing media player for the file, as the device's player would be. */
    protected static MediaPlayer playing(File file, int durationMillis) throws Exception {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // Registering the path with its duration, and a preparation delay of 0, lets
        // ShadowMediaPlayer prepare synchronously and report that duration.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getAbsolutePath());
        player.prepare();
        player.start();
        return player;
    }

    /** Every view of this class under the root, in order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The walk is depth-first with the root before its children and the children in index
        // order, so get(0) is the first match in that order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static View content(Activity activity) {
        // The decor view holds the whole window, so views found under it include the activity's
        // content.
        return activity.getWindow().getDecorView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
