package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's ad server (an outside ad service, not rebuilt here), on the JDK's HTTP
 * server on a loopback port. It serves the tokens of an inventory file, each "{server}" in them
 * replaced by its own address, and the files of the content folder beside the inventory under
 * /content/. A token request (the body that carries "pluginVersion") gets the tokens not yet
 * used; every other call gets {"result": true} when the token (tokenId) or app (packageName) it names is in the
 * inventory, and a token so named counts as used. Posts to /ip/ answer the ip look-up with the
 * address asked about, or the caller's. Each request is handled on a thread of its own, and every
 * request is recorded.
 */
public class AdServer {
    private final HttpServer server;
    private final File contentDir;
    private final String inventoryText;
    private final List<JSONObject> tokens = new ArrayList<>();
    private final Set<String> used = new HashSet<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdServer(File inventory) throws IOException, JSONException {
        contentDir = new File(inventory.getAbsoluteFile().getParentFile(), "content");
        inventoryText = new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 400, new byte[0]);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        JSONArray list = new JSONObject(inventoryText.replace("{server}", url())).getJSONArray("tokens");
        for (int i = 0; i < list.length(); i++) {
            tokens.add(list.getJSONObject(i));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request as "METHOD path body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        if (path.startsWith("/content/")) {
            File file = new File(contentDir, path.substring("/content/".length()));
            if (!file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (path.startsWith("/ip/")) {
            String asked = path.substring("/ip/".length());
            String address = asked.isEmpty() ? exchange.getRemoteAddress().getAddress().getHostAddress() : asked;
            reply(exchange, new JSONObject().put("status", "success").put("query", address));
            return;
        }
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (request.has("pluginVersion")) {
            JSONArray fresh = new JSONArray();
            synchronized (used) {
                for (JSONObject token : tokens) {
                    if (!used.contains(token.getString("tokenId"))) {
                        fresh.put(token);
                    }
                }
            }
            reply(exchange, new JSONObject().put("result", fresh));
            return;
        }
        boolean known = false;
        for (JSONObject token : tokens) {
            if (token.getString("tokenId").equals(request.optString("tokenId"))) {
                synchronized (used) {
                    used.add(token.getString("tokenId"));
                }
                known = true;
            } else if (token.optString("intentPackageName").equals(request.optString("packageName", null))) {
                known = true;
            }
        }
        reply(exchange, new JSONObject().put("result", known));
    }

    private static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
