package adplay.ir.api;

import adplay.ir.api.device.DeviceInfoMap;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's client. Each call posts a JSON body to its own endpoint, AdPlayManager's
 * decodedValue1 and on in the order the calls are declared here, and reads a JSON reply with a
 * "result". When the config holds newAdr, the request goes to that address with the endpoint's
 * path. A failed call gives null.
 */
public class AdConfigStore {

    /** Asks for tokens; "tokens" is the list of the reply's token objects. */
    public static Hashtable loadTokens() {
        try {
            JSONObject body = new JSONObject();
            for (AdConfigKey key : new AdConfigKey[]{AdConfigKey.applicationId, AdConfigKey.developerId, AdConfigKey.platform, AdConfigKey.pluginVersion, AdConfigKey.totalView}) {
                body.put(key.name(), AdPlayManager.config.opt(key.name()));
            }
            body.put("developmentDevice", AdPlayManager.developmentDevice);
            body.put("location", AdPlayManager.locationInfo);
            body.put("session", AdPlayManager.sessionJson);
            DeviceInfo deviceInfo = new DeviceInfo(AdPlayManager.application);
            for (Field field : DeviceInfo.class.getFields()) {
                body.put(field.getName(), field.get(deviceInfo));
            }
            body.put("deviceInfo", PropertyJsonBuilder.buildJson(new DeviceInfoMap(AdPlayManager.application, DeviceInfoFields.shortInfoFields)));
            JSONArray result = post(AdPlayManager.decodedValue1, body).getJSONArray("result");
            ArrayList tokens = new ArrayList();
            for (int i = 0; i < result.length(); i++) {
                tokens.add(result.getJSONObject(i));
            }
            Hashtable response = new Hashtable();
            response.put("tokens", tokens);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the server that the token was shown. */
    public static JSONObject markUsed(JSONObject token) {
        return post(AdPlayManager.decodedValue2, token);
    }

    /** Tells the server that a package was installed. */
    public static JSONObject sendInstallEvent(String packageName) {
        try {
            JSONObject body = new JSONObject();
            body.put("packageName", packageName);
            body.put(AdConfigKey.applicationId.name(), AdPlayManager.config.opt(AdConfigKey.applicationId.name()));
            return post(AdPlayManager.decodedValue3, body);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends the ad's results once it has been watched. */
    public static JSONObject saveConfig(JSONObject token) {
        return post(AdPlayManager.decodedValue4, token);
    }

    /** Asks whether the ad's action counts. */
    public static JSONObject checkAction(int actionNumber, JSONObject token) {
        try {
            return post(AdPlayManager.decodedValue5, new JSONObject(token.toString()).put("actionNumber", actionNumber));
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends a report: an ad's close, a page's event or the route trace. */
    public static JSONObject sendReport(JSONObject report) {
        return post(AdPlayManager.decodedValue6, report);
    }

    static JSONObject post(String endpoint, JSONObject body) {
        try {
            String url = endpoint;
            String server = AdPlayManager.config.optString(AdConfigKey.newAdr.name());
            if (server.length() > 0) {
                url = server + new URL(endpoint).getPath();
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity(body.toString(), "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
