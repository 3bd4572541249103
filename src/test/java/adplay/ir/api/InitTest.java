/*
 * Tests SDK start-up through SdkTestBase.init, which starts the local ad server with chosen
 * inventory tokens, builds the host activity and waits for the first refresh. Each test then
 * checks the adPlay availability calls, the listener calls recorded in HostActivity.heard, and the
 * requests the server recorded. The base class resets the shared static SDK state before every
 * test, so one test's tokens, modes or config never reach the next.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.ExampleRun;
import host.HostActivity;

import ir.garnoRen.plugin.adPlay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InitTest extends SdkTestBase {

    @Test
    public void initFetchesTokensAndTheirContentAndTellsTheListener() throws Exception {
        init(exampleToken("rewarded-video"), exampleToken("image-banner"));

        assertTrue(HostActivity.heard.contains("onAdAvailable(false)"));
        // request returns the last recorded request as "METHOD path body", so the parse starts at
        // the first '{' to skip the method and path.
        String tokenRequest = request("pluginVersion");
        JSONObject body = new JSONObject(tokenRequest.substring(tokenRequest.indexOf('{')));
        assertEquals("example-api-key", body.getString("applicationId"));
        assertEquals("example-secret-key", body.getString("developerId"));
        assertEquals("robolectric", body.getJSONObject("deviceInfo").getString("BRAND"));
        assertTrue(body.has("sim_state0"));
        assertTrue(body.has("session"));
        // The server records the path of each request, so the video download shows up as a GET of
        // /content/video.mp4.
        assertTrue(serverGot("GET /content/video.mp4"));
        assertTrue(adPlay.checkAdAvailability(true));
        assertTrue(adPlay.checkAdAvailability(false));
        assertTrue(adPlay.checkFullscreenBannerAvailability());
    }

    @Test
    public void withNoTokensNothingIsAvailableAndARefreshRuns() throws Exception {
        init();
        // This is reset after init, so the wait below is satisfied only by a refresh that starts
        // after the availability check on the next line, not by init's own.
        AdTracker.lastRunTime = 0;

        assertFalse(adPlay.checkAdAvailability(true));
        hostUntil(() -> AdTracker.lastRunTime > 0);
        assertFalse(adPlay.checkFullscreenBannerAvailability());
        assertFalse(HostActivity.heard.contains("onAdAvailable(true)"));
    }

    @Test
    public void withNoIpLookupAddressInTheConfigTheAdsStillLoad() throws Exception {
        ExampleRun.onWifi();
        startServer(exampleToken("image-banner"));
        // This takes init apart by hand because the config has to change between starting the
        // server and building the host activity. The key is removed and the config written before
        // the activity is built, so start-up runs without the ipApi entry.
        AdPlayManager.config.remove(AdConfigKey.ipApi.name());
        AdTracker.writeConfig(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(HostActivity.class).setup();
        hostUntil(() -> AdTracker.lastRunTime > 0 && !AdTracker.processing);
        ExampleRun.host(300);

        assertTrue(adPlay.checkFullscreenBannerAvailability());
    }

    @Test
    public void onMobileDataAVideoThatIsNotForcedIsNotOfferedNowOrAfterARestart() throws Exception {
        // No onWifi call is made here, unlike the tests that want Wi-Fi. The token's forceDownload
        // is false.
        init(exampleToken("rewarded-video").put("forceDownload", false));
        assertFalse(adPlay.checkAdAvailability(true));

        // Nulling downloadedNames drops the in-memory list of names, as a restart would, and the
        // video must still not be offered.
        DownloadStore.downloadedNames = null;
        assertFalse(adPlay.checkAdAvailability(true));
    }

    @Test
    public void testModeMakesNoIpLookupAndNoTrace() throws Exception {
        ExampleRun.onWifi();
        // Test mode is set before init, so the whole start-up, including the token request, runs
        // in it.
        adPlay.setTestMode(true);
        init(exampleToken("image-banner"));
        ExampleRun.host(1000);

        assertTrue(serverGot("pluginVersion"));
        // Both checks are substring searches over every recorded request: no path under /ip/ and
        // no body with a "trace" key.
        assertFalse(serverGot("/ip/"));
        assertFalse(serverGot("\"trace\""));
    }

    @Test
    public void aDevelopmentDeviceIsSentAndAsksAgainSoon() throws Exception {
        // Set before init so that the first token request carries the device id.
        adPlay.setDevelopmentDevice("device-42");
        init(exampleToken("image-banner"));

        assertTrue(request("pluginVersion").contains("\"developmentDevice\":\"device-42\""));
        // 300000 ms is five minutes, so the next token request is due no later than five minutes
        // from now.
        assertTrue(AdPlayManager.config.getLong("nextTokenRequest") <= System.currentTimeMillis() + 300000);
    }

    @Test
    public void disposeStopsTheAds() throws Exception {
        init(exampleToken("image-banner"));

        // After dispose, the banner is no longer available, and asking to show one reports
        // onAdFail to the host's listener instead.
        adPlay.dispose();

        assertFalse(adPlay.checkFullscreenBannerAvailability());
        adPlay.showFullscreenBannerAd();
        assertTrue(HostActivity.heard.contains("onAdFail()"));
    }
}
