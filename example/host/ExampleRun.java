package host;

import static org.robolectric.Shadows.shadowOf;

import adplay.ir.api.AdConfigKey;
import adplay.ir.api.AdPlayManager;
import adplay.ir.api.AdTracker;

import adserver.AdServer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import ir.garnoRen.plugin.adPlay;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: the stand-in ad server with an inventory (-Dinventory=..., example/inventory.json by
 * default), the SDK's settings pointed at it, and the host activity, under Robolectric. It prints
 * what the listener heard, the availability checks and the requests the server received.
 * -DtestMode=true calls adPlay.setTestMode(true) before init.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final Map<WebView, String> finishedPages = new HashMap<>();

    /** Writes the settings that point the SDK at the server into its config. */
    public static void pointAt(AdServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdPlayManager.config = AdTracker.loadConfig(app);
        // The platform that adPlay.init writes on a first run, before which this config is written.
        AdPlayManager.config.put(AdConfigKey.platform.name(), "android");
        AdPlayManager.config.put(AdConfigKey.newAdr.name(), server.url());
        AdPlayManager.config.put(AdConfigKey.ipApi.name(), server.url() + "/ip/");
        AdPlayManager.config.put(AdConfigKey.pingURL.name(), "127.0.0.1");
        AdTracker.writeConfig(app);
    }

    /** The device is on wifi. */
    public static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The host's part for the given time: runs the UI thread's work and, as the page engine
     * would, tells each ad page's client that its page finished.
     */
    public static void host(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WebView view : new WebView[]{AdTracker.endcardWebView, AdTracker.trackWebView, AdTracker.bannerEndcardWebView, AdTracker.bannerTrackWebView}) {
                String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
                if (url != null && !url.startsWith("javascript:") && !url.equals(finishedPages.get(view))) {
                    finishedPages.put(view, url);
                    shadowOf(view).getWebViewClient().onPageFinished(view, url);
                }
            }
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new File(System.getProperty("inventory", "example/inventory.json")));
        try {
            pointAt(server);
            onWifi();
            if (Boolean.getBoolean("testMode")) {
                adPlay.setTestMode(true);
            }
            Robolectric.buildActivity(HostActivity.class).setup();
            host(4000);
            // The first refresh ends before the end card's page has loaded; the network coming
            // back starts another one.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            host(3000);
            System.out.println("checkAdAvailability(true): " + adPlay.checkAdAvailability(true));
            System.out.println("checkAdAvailability(false): " + adPlay.checkAdAvailability(false));
            System.out.println("checkFullscreenBannerAvailability(): " + adPlay.checkFullscreenBannerAvailability());
            host(1000);
            adPlay.dispose();
            System.out.println("after dispose(), checkAdAvailability(true): " + adPlay.checkAdAvailability(true));
            System.out.println("requests the ad server received:");
            for (String request : server.requests()) {
                System.out.println("  " + request);
            }
        } finally {
            server.stop();
        }
    }
}
