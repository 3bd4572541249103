/*
 * Sends a POST to the URL formed from the config's ipApi prefix plus a suffix and parses the
 * response body as a JSON object. Any failure to build the client, read the config or parse the
 * reply returns null.
 */
package adplay.ir.api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

    public static JSONObject fetchJsonFor(RequestParams hop) {
        if (hop == null) {
            return null;
        }

        // The request's ip field becomes the URL suffix; a null request returns null without any
        // network call.
        return fetchJsonFromUrl(hop.ip);
    }

    public static JSONObject fetchDefaultJson() {
        // An empty suffix posts to the ipApi prefix itself.
        return fetchJsonFromUrl("");
    }

    public static JSONObject fetchJsonFromUrl(String url) {
        HttpClient httpClient;
        HttpPost httpPost;
        try {
            httpClient = new DefaultHttpClient();
            httpPost = null;
        } catch (Exception e) {
            return null;
        }
        try {
            httpPost = new HttpPost(AdPlayManager.config.getString(AdConfigKey.ipApi.name()) + url);
        } catch (JSONException e) {
            return null;
        }
        try {
            // Any body that parses as a JSON object is returned, whatever the HTTP status. IO and
            // JSON errors both fall through to null.
            HttpResponse response = httpClient.execute(httpPost);
            return new JSONObject(EntityUtils.toString(response.getEntity()));
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        return null;
    }
}
