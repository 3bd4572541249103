/*
 * Holds the state of one ping run and parses lines of ping command output. start resets the count,
 * state and results and hands the host and requested count to a new PingExecutor. The parse
 * helpers pull the source address, target address and round-trip time out of the text.
 */
package adplay.ir.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class PingRunner {

    String host;
    String ip;
    /**
     * Raw list, replaced by a new empty list on each start.
     */
    List results;
    float elapsedTime;

    /**
     * Reset to 0 by start and compared with a task's requestId in PingCompletionRunnable.
     */
    int count;
    int state;

    private Context appContext;
    /**
     * Static, so it is shared by every runner; PingTask.onResult stores its completion check here.
     */
    static Runnable pendingCheck;

    public PingRunner(Context appContext) {
        this.appContext = appContext;
    }

    public void start(String url, int count) {
        this.state = 1;
        this.count = 0;
        this.host = url;
        this.results = new ArrayList();
        new PingExecutor(this, count).start();
    }

    public boolean isNetworkAvailable() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. No active network gives
        // false.
        NetworkInfo info = ((ConnectivityManager) this.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    final String parseSourceHost(String result) {
        String host;
        if (result.contains("From")) {
            host = result.substring(result.indexOf("From") + "From".length() + 1);
            if (host.contains("(")) {
                return host.substring(host.indexOf("(") + 1, host.indexOf(")"));
            }
            host = host.substring(0, host.indexOf("\n"));
            return host.substring(0, host.contains(":") ? host.indexOf(":") : host.indexOf(" "));
        }
        // Lines without "From" must contain "(" and ")", or substring throws.
        return result.substring(result.indexOf("(") + 1, result.indexOf(")"));
    }

    final String parsePingHost(String result) {
        if (result.contains("PING")) {
            return result.substring(result.indexOf("(") + 1, result.indexOf(")"));
        }
        return "";
    }

    /**
     * Example: "64 bytes … time=12.3 ms" gives "12.3". A space must follow the value, and text
     * without "time=" gives "".
     */
    final String parseTime(String result) {
        String time = "";
        if (result.contains("time=")) {
            time = result.substring(result.indexOf("time=") + "time=".length());
            time = time.substring(0, time.indexOf(" "));
        }
        return time;
    }
}
