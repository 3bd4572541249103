/*
 * Starts the SDK when the activity is created and records each listener callback in order in the
 * shared heard list, also printing it to standard output. ExampleRun sets this activity up under
 * Robolectric, so the SDK's callbacks for that run end up here.
 */
package host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.adPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An example host app's activity: it starts the SDK and prints what its listener hears.
 */
public class HostActivity extends Activity {
    /**
     * A copy-on-write list can be iterated while callbacks are added from another thread without a
     * ConcurrentModificationException.
     */
    public static final List<String> heard = new CopyOnWriteArrayList<>();

    static void hear(String callback) {
        heard.add(callback);
        System.out.println("listener: " + callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // init gets this activity and the two keys, and each callback below only forwards a label
        // naming itself and its argument to hear.
        adPlay.init(this, "example-api-key", "example-secret-key", new adPlayListener() {
            @Override
            public void onAdComplete(boolean ok) {
                hear("onAdComplete(" + ok + ")");
            }

            @Override
            public void onInstallationComplete() {
                hear("onInstallationComplete()");
            }

            @Override
            public void onAdAvailable(boolean isAvailable) {
                hear("onAdAvailable(" + isAvailable + ")");
            }

            @Override
            public void onAdFail() {
                hear("onAdFail()");
            }

            @Override
            public void onAdClose() {
                hear("onAdClose()");
            }
        });
    }
}
