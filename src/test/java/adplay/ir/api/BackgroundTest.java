/*
 * Robolectric tests of the refresh after connectivity changes and of the route trace: the trace
 * report sent on wifi, a trace to a host that cannot be resolved, and the PingRunner parsers fed
 * sample ping output.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import host.ExampleRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The refresh on connectivity changes and the route trace. */
public class BackgroundTest extends SdkTestBase {

    @Test
    public void aRefreshOnWifiTracesTheRouteAndReportsEachHopWithItsLookup() throws Exception {
        ExampleRun.onWifi();
        init(exampleToken("image-banner"));

        hostUntil(() -> serverGot("\"trace\""));
        String report = request("\"trace\"");
        // The report's JSON starts at the first '{' of the recorded request, after whatever
        // precedes it.
        JSONObject trace = new JSONObject(report.substring(report.indexOf('{')));
        assertEquals("127.0.0.1", trace.getString("ip"));
        JSONArray hops = trace.getJSONArray("trace");
        // The last hop reached the local server, and its lookup was made for that address, which
        // the server also saw as POST /ip/127.0.0.1.
        JSONObject last = hops.getJSONObject(hops.length() - 1);
        assertTrue(last.getBoolean("reachable"));
        assertEquals("127.0.0.1", last.getJSONObject("lookup").getString("query"));
        assertTrue(serverGot("POST /ip/127.0.0.1"));
    }

    @Test
    public void aTraceToAnUnknownHostEndsWithNoHops() throws Exception {
        PingRunner runner = new PingRunner(RuntimeEnvironment.getApplication());
        runner.host = "no-such-host.invalid";
        runner.results = new java.util.ArrayList();

        // A host that cannot be resolved leaves results empty instead of failing.
        new PingExecutor(runner, 3).trace();

        assertTrue(runner.results.isEmpty());
    }

    @Test
    public void thePingParsersReadTheHopTheHostAndTheTime() {
        PingRunner runner = new PingRunner(RuntimeEnvironment.getApplication());
        String header = "PING example.com (93.184.216.34) 56(84) bytes of data.\n";

        // The hop's address is taken from the From line whether or not a name in front of it holds
        // the address in parentheses.
        assertEquals("10.0.0.1", runner.parseSourceHost(header + "From gateway (10.0.0.1) icmp_seq=1 Time to live exceeded\n"));
        assertEquals("10.0.0.2", runner.parseSourceHost(header + "From 10.0.0.2 icmp_seq=1 Time to live exceeded\n"));
        // The host address comes from the parentheses of the PING header, "" comes back for empty
        // output, and the time is the number after time= without its unit.
        assertEquals("93.184.216.34", runner.parsePingHost(header));
        assertEquals("", runner.parsePingHost(""));
        assertEquals("12.3", runner.parseTime(header + "64 bytes from 93.184.216.34: icmp_seq=1 ttl=56 time=12.3 ms\n"));
    }

    @Test
    public void theNetworkComingBackRefreshesTheAds() throws Exception {
        init(exampleToken("image-banner"));
        AdTracker.lastRunTime = 0;
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ExampleRun.host(300);
        // With no active network the broadcast starts no refresh, so lastRunTime stays 0;
        // restoring the network makes it nonzero.
        assertEquals(0, AdTracker.lastRunTime);

        shadowOf(manager).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        hostUntil(() -> AdTracker.lastRunTime > 0);
    }
}
