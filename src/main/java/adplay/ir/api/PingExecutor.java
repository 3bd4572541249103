/*
 * Runs the trace on a new thread, then starts a PingTask and the runner's pending check on that
 * same thread, so start returns at once. All state lives on the shared PingRunner: trace writes
 * its ip and appends hops to its results, and complete resets its state to 0, stamps elapsedTime
 * from startTime and reads the results to build the report. complete needs start to have set
 * startTime first.
 */
package adplay.ir.api;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Traces the route to the runner's host off the UI thread: one ping a TTL, from 1 up to count,
 * until the host answers. Each hop goes to the runner's results; complete sends them, each with
 * its look-up, to the ad server.
 */
class PingExecutor {
    final PingRunner runner;
    final int count;
    long startTime;

    PingExecutor(PingRunner runner, int count) {
        this.runner = runner;
        this.count = count;
    }

    void start() {
        startTime = System.currentTimeMillis();
        new Thread(() -> {
            trace();
            new PingTask(runner, this, runner.count).execute();
            PingRunner.pendingCheck.run();
        }).start();
    }

    void trace() {
        for (int ttl = 1; ttl <= count; ttl++) {
            String result;
            long sent = System.nanoTime();
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-t", String.valueOf(ttl), runner.host});
                InputStream in = process.getInputStream();
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                result = scanner.hasNext() ? scanner.next() : "";
                process.waitFor();
                AndroidSdk.closeQuietly(in);
            } catch (Exception e) {
                // A ping command that fails ends the trace with the hops gathered so far.
                return;
            }
            // No header line: the host is unknown.
            if (!result.contains("PING")) {
                return;
            }
            // Milliseconds from exec to reading the output, e.g. 12,500,000 ns gives 12.5; this
            // includes starting the process, not only the round trip.
            float elapsed = (System.nanoTime() - sent) / 1000000f;
            runner.ip = runner.parsePingHost(result);
            // A time= line means the host itself replied, so its hop takes the parsed time and the
            // trace stops before reaching count.
            if (result.contains("time=")) {
                runner.results.add(new RequestParams(runner.host, runner.ip, Float.parseFloat(runner.parseTime(result)), true));
                return;
            }
            if (result.contains("From")) {
                String hop = runner.parseSourceHost(result);
                runner.results.add(new RequestParams(hop, hop, elapsed, true));
            } else {
                // No reply at this TTL is recorded as an unreachable star hop, and the loop goes
                // on to the next TTL.
                runner.results.add(new RequestParams("*", "*", elapsed, false));
            }
        }
    }

    void complete(boolean success) {
        runner.state = 0;
        runner.elapsedTime = System.currentTimeMillis() - startTime;
        try {
            JSONArray hops = new JSONArray();
            for (Object item : runner.results) {
                RequestParams hop = (RequestParams) item;
                JSONObject json = new JSONObject();
                json.put("hostname", hop.hostname);
                json.put("ip", hop.ip);
                json.put("milliseconds", hop.milliseconds);
                json.put("reachable", hop.reachable);
                json.put("lookup", HttpJsonClient.fetchJsonFor(hop));
                hops.put(json);
            }
            JSONObject report = new JSONObject();
            report.put("host", runner.host);
            report.put("ip", runner.ip);
            report.put("elapsedTime", runner.elapsedTime);
            report.put("trace", hops);
            AdConfigStore.sendReport(report);
        } catch (Exception e) {
        }
    }
}
