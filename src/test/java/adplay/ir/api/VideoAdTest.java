/*
 * Tests the video ad flow with landscape resources. Each test inits the SDK with a video token and
 * calls adPlay.showAd. Robolectric records started activities without launching them, so the test
 * builds adPlayActivity by hand from the intent the SDK started. Playback is driven by passing a
 * shadow MediaPlayer to onPrepared and onCompletion, and back presses go through onBackPressed.
 * The tests check the skip button and countdown, the web end card that follows, the listener calls
 * in HostActivity.heard, and the requests the server recorded.
 */
package adplay.ir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import host.HostActivity;

import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.adPlayActivity;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The land qualifier runs every test here with landscape configuration and resources.
 */
@Config(qualifiers = "land")
public class VideoAdTest extends SdkTestBase {

    /** showAd, then the video screen that the SDK starts, as the system would start it. */
    private adPlayActivity showVideo(boolean rewarded) {
        adPlay.showAd(rewarded);
        // The wait only peeks, so the intent is still queued for nextStarted to take and check on
        // the next line.
        hostUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(adPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video", intent.getStringExtra("type"));
        return Robolectric.buildActivity(adPlayActivity.class, intent).setup().get();
    }

    /**
     * The video screen must already have started its end card, because this takes the next queued
     * intent and expects it to be of type "web".
     */
    private adPlayActivity endCard() {
        Intent intent = nextStarted();
        assertEquals("web", intent.getStringExtra("type"));
        return Robolectric.buildActivity(adPlayActivity.class, intent).setup().get();
    }

    private static File video() {
        // The lookup uses the name video.mp4, the same name as the /content/video.mp4 file the
        // server serves.
        return DownloadStore.findDownloadedFile("video.mp4", RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRewardedVideoPlaysThenItsEndCardClosesIt() throws Exception {
        init(exampleToken("rewarded-video"));
        adPlayActivity screen = showVideo(true);

        View root = content(screen);
        assertEquals(1, views(root, VideoView.class).size());
        assertEquals(1, views(root, ProgressRingView.class).size());
        // The first Button in the walk order is taken to be the skip button, which starts out
        // invisible.
        Button skip = views(root, Button.class).get(0);
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // The video is 20 s long. After 6 s of main-looper time the skip button shows, and
        // skipSeconds is 5, below the 20 s length, so no cap applies.
        MediaPlayer player = playing(video(), 20000);
        screen.onPrepared(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        hostUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(5, VideoScreen.skipSeconds);

        // The extra 15 s brings the total to 21 s, past the 20 s length, before completion is
        // reported. The screen then finishes, a rewarded completion is heard, and a request whose
        // body has a "duration" key reaches the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        screen.onCompletion(player);
        assertTrue(screen.isFinishing());
        assertTrue(HostActivity.heard.contains("onAdComplete(true)"));
        hostUntil(() -> serverGot("\"duration\""));

        adPlayActivity card = endCard();
        // The end card's view tree holds AdTracker.endcardWebView itself, not a copy of it.
        assertTrue(views(content(card), View.class).contains(AdTracker.endcardWebView));
        views(content(card), Button.class).get(0).performClick();
        assertTrue(card.isFinishing());
        assertTrue(HostActivity.heard.contains("onAdClose()"));
    }

    @Test
    public void anUnrewardedVideoCompletesWithoutReward() throws Exception {
        // exampleToken returns a fresh object, so these puts change only this test's token. With
        // the new tokenId the server treats it as a token of its own.
        JSONObject token = exampleToken("rewarded-video").put("tokenId", "plain-video").put("rewardBase", false).put("unRewardBase", true);
        init(token);
        adPlayActivity screen = showVideo(false);

        // Completion is reported without onPrepared ever running, and the outcome must still be an
        // unrewarded onAdComplete(false).
        screen.onCompletion(playing(video(), 20000));

        assertTrue(HostActivity.heard.contains("onAdComplete(false)"));
    }

    @Test
    public void backPressedTwiceGoesToTheEndCardOnceTheServerConfirms() throws Exception {
        init(exampleToken("rewarded-video"));
        adPlayActivity screen = showVideo(true);

        // The first back press starts nothing, and the second finishes the screen. The end card
        // follows only after onAdComplete(true), which this test waits for.
        screen.onBackPressed();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        hostUntil(() -> HostActivity.heard.contains("onAdComplete(true)"));
        assertEquals("web", endCard().getIntent().getStringExtra("type"));
    }

    @Test
    public void theCountdownShowsWholeSecondsLeft() throws Exception {
        // Worked cases: 7.9 becomes "07", since the fraction is dropped and the result is two
        // digits; 12 stays "12"; both -1 and 100 give "00".
        assertEquals("07", VideoScreen.formatCountdown(7.9));
        assertEquals("12", VideoScreen.formatCountdown(12));
        assertEquals("00", VideoScreen.formatCountdown(-1));
        assertEquals("00", VideoScreen.formatCountdown(100));
    }

    @Test
    public void aNonNumericSkipTimeKeepsTheDefault() throws Exception {
        // "soon" is not a number, so skipSeconds stays at 30 and the screen still builds its
        // VideoView.
        init(exampleToken("rewarded-video").put("skipTime", "soon"));
        adPlayActivity screen = showVideo(true);

        assertEquals(30, VideoScreen.skipSeconds);
        assertEquals(1, views(content(screen), VideoView.class).size());
    }

    @Test
    public void theSkipTimeIsCappedAtTheVideoLength() throws Exception {
        init(exampleToken("rewarded-video").put("skipTime", "30"));
        adPlayActivity screen = showVideo(true);

        // Worked case: skipTime 30 against a 12000 ms video gives min(30, 12) = 12, and the first
        // TextView shows "12".
        screen.onPrepared(playing(video(), 12000));

        assertEquals(12, VideoScreen.skipSeconds);
        assertEquals("12", ((TextView) views(content(screen), TextView.class).get(0)).getText().toString());
    }

    @Test
    public void withNoAdReadyShowAdFails() throws Exception {
        // init with no tokens leaves nothing downloaded, so showAd fails straight away.
        init();

        adPlay.showAd(true);

        assertTrue(HostActivity.heard.contains("onAdFail()"));
    }

    @Test
    public void aServerThatRefusesTheViewFailsTheAd() throws Exception {
        init(exampleToken("rewarded-video"));
        adPlayActivity screen = showVideo(true);
        // The config is pointed at a closed port only after the screen is up. Only the report made
        // by the double back press meets the dead server, and then onAdFail and onAdClose are both
        // heard and adShowing is reset to false.
        serverUnreachable();

        screen.onBackPressed();
        screen.onBackPressed();

        hostUntil(() -> HostActivity.heard.contains("onAdFail()"));
        assertTrue(HostActivity.heard.contains("onAdClose()"));
        assertFalse(AdPlayManager.adShowing);
    }
}
