/*
 * Builds the full-screen ad player and end-card screens in code and keeps their widgets in static
 * fields for the polling task and click handlers. showVideo reads the token from the intent and
 * falls back to showEndCard when no downloaded file is found. Otherwise it lays out the video,
 * spinner, countdown, ring, skip button and two web views, and registers the activity for player
 * events. onVideoPrepared starts playback and polling. Leaving the video finishes the activity and
 * may relaunch it with type "web" for the end card. All state is static, so it holds one screen at
 * a time.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import ir.garnoRen.plugin.adPlayActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoScreen {

    private static ProgressBar progressBar;
    public static VideoView videoView;
    /**
     * Seconds before the skip button appears. It is reset to 30 by showVideo, replaced by the
     * token's skipTime, and capped at the video length in onVideoPrepared.
     */
    public static int skipSeconds = 30;
    /**
     * Whole seconds played, written by ProgressPollingTask and saved into the token as "duration"
     * when the video is left.
     */
    public static int elapsedSeconds = 0;
    static ProgressRingView progressRing;
    static Button skipButton;
    static TextView countdownText;

    /**
     * Token of the ad being shown, parsed from the intent's "json" extra and read by the end-card
     * and result tasks.
     */
    static JSONObject tokenJson;


    /**
     * Statics are reset first, so values from an earlier ad do not carry over. The window setup,
     * views and player listeners must all be in place before setContentView near the end.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public static void showVideo(Bundle savedInstanceState, final adPlayActivity context) {

        elapsedSeconds = 0;
        skipSeconds = 30;

        String fileName = "";

        try {

            tokenJson = new JSONObject(context.getIntent().getStringExtra("json"));
            // If contentNameVideo is missing, the exception skips the skipTime read, so
            // skipSeconds stays 30 and fileName stays empty.
            fileName = tokenJson.getString("contentNameVideo");
            // skipTime must be an integer string. A non-numeric value keeps the default of 30.
            skipSeconds = Integer.parseInt(tokenJson.getString("skipTime"));
        } catch (JSONException | NumberFormatException e) {
        }

        File file;

        file = DownloadStore.findDownloadedFile(fileName, context);

        // No downloaded file means no video, so the same activity shows the end card instead.
        if (file == null) {
            showEndCard(savedInstanceState, context);


            return;
        }
        String filepath = file.getAbsolutePath();

        // Window features must be requested before setContentView, which this method calls only
        // after building every view.
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The video fills this layout, and later children draw over it in the order they are
        // added.
        final RelativeLayout view = new RelativeLayout(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        view.setLayoutParams(params);

        final VideoView videoView = new VideoView(context);
        RelativeLayout.LayoutParams paramsVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        paramsVideo.width = RelativeLayout.LayoutParams.FILL_PARENT;
        paramsVideo.height = RelativeLayout.LayoutParams.FILL_PARENT;

        paramsVideo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoView.setLayoutParams(paramsVideo);
        view.addView(videoView);

        // Loading spinner, shown until onVideoPrepared hides it.
        final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        spinnerParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        spinnerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        progressBar.setLayoutParams(spinnerParams);

        view.addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);

        VideoScreen.progressBar = progressBar;
        view.setBackgroundColor(Color.BLACK);

        // add counter to mp

        try {
            // Countdown label, 45x45 dp in the top end corner. The ring and skip button are added
            // later at the same spot and draw over it.
            final TextView countdownLabel = new TextView(context);
            countdownLabel.setText("00");
            countdownLabel.setVisibility(View.VISIBLE);

            countdownLabel.setTypeface(null, Typeface.BOLD);

            countdownLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            countdownLabel.setPadding(dpToPx(context, 12), dpToPx(context, 9), 0, 0);


            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 45);
            testTextParams.height = dpToPx(context, 45);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            countdownLabel.setLayoutParams(testTextParams);

            view.addView(countdownLabel);

            countdownText = countdownLabel;
        } catch (Exception e) {
            // A detached TextView keeps countdownText non-null for onVideoPrepared and
            // ProgressPollingTask.
            countdownText = new TextView(context);
        }

        // add logo to mp
        try {
            final TextView logoLabel = new TextView(context);
            logoLabel.setText("adnetwork.example");
            logoLabel.setVisibility(View.VISIBLE);

            logoLabel.setTypeface(null, Typeface.BOLD);

            logoLabel.setTextColor(Color.WHITE);
            logoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // The 48 dp top padding places the logo text below the 45 dp countdown area that
            // shares this corner.
            logoLabel.setPadding(dpToPx(context, 12), dpToPx(context, 48), 0, 0);


            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 60);
            testTextParams.height = dpToPx(context, 69);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            logoLabel.setLayoutParams(testTextParams);
            logoLabel.setOnClickListener(new LogoClickListener());

            view.addView(logoLabel);
        } catch (Exception e) {

        }


        // add progress ring
        try {

            // Ring drawn over the countdown label; onVideoPrepared sets its maximum later.
            final ProgressRingView progressRing = new ProgressRingView(context);
            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 45);
            testTextParams.height = dpToPx(context, 45);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            progressRing.setLayoutParams(testTextParams);

            view.addView(progressRing);
            progressRing.setIndeterminate(false);
            progressRing.setOnClickListener(new ProgressRingClickListener());

            VideoScreen.progressRing = progressRing;
        } catch (Exception e) {
            // A detached ring keeps progressRing non-null for onVideoPrepared and the polling
            // task.
            progressRing = new ProgressRingView(context);
        }

        // add skip button
        try {
            // The skip button stays invisible until ProgressPollingTask sees elapsed time pass
            // skipSeconds. Clicking it leads to the end card through OpenEndCardClickListener.
            final Button skipButton = new Button(context);
            skipButton.setText("بستن");
            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 60);
            testTextParams.height = dpToPx(context, 45);
            // The 9 dp top margin matches the countdown label's top padding, so both line up.
            testTextParams.topMargin = dpToPx(context, 9);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            skipButton.setLayoutParams(testTextParams);

            view.addView(skipButton);

            VideoScreen.skipButton = skipButton;
            VideoScreen.skipButton.setVisibility(View.INVISIBLE);
            VideoScreen.skipButton.setOnClickListener(new OpenEndCardClickListener());
        } catch (Exception e) {
            skipButton = new Button(context);
        }


        try {

            // The tracking web view is attached hidden at 2x2 dp, and then its page's pageStart()
            // is run. A null view or any failure only skips it, and the video still plays.
            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 2);
            testTextParams.height = dpToPx(context, 2);

            testTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            testTextParams.addRule(RelativeLayout.ALIGN_START);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            AdTracker.trackWebView.setVisibility(View.INVISIBLE);
            AdTracker.trackWebView.setLayoutParams(testTextParams);

            view.addView(AdTracker.trackWebView);
            AdTracker.trackWebView.loadUrl("javascript:pageStart()");


        } catch (Exception e) {
        }


        try {

            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
            testTextParams.height = RelativeLayout.LayoutParams.FILL_PARENT;

            testTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // The end-card web view is added full size and invisible over the video; it is neither
            // loaded nor shown here.
            AdTracker.endcardWebView.setVisibility(View.INVISIBLE);
            AdTracker.endcardWebView.setLayoutParams(testTextParams);

            view.addView(AdTracker.endcardWebView);

        } catch (Exception e) {
        }


        // videoView is published only after the layout is set. onVideoPrepared and the polling
        // task read it from here.
        context.setContentView(view);

        VideoScreen.videoView = videoView;

        videoView.setVideoURI(Uri.parse(filepath));
        videoView.requestFocus();
        // The activity itself handles the player's completion, prepared, touch and error events.
        videoView.setOnCompletionListener(context);
        videoView.setOnPreparedListener(context);
        videoView.setOnTouchListener(context);
        videoView.setOnErrorListener(context);
    }

    /**
     * Shows the end-card web view full screen in place of the video, or finishes the activity when
     * no end-card view exists. Its close button finishes the activity and notifies the listener
     * instead of opening another screen.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public static void showEndCard(Bundle savedInstanceState, final Activity context) {

        if (AdTracker.endcardWebView == null) {
            context.finish();
            return;
        }

        // prepare to show endcard
        try {
            // Parsed again so tokenJson is set even when this runs in a newly launched activity
            // with only the "json" extra.
            tokenJson = new JSONObject(context.getIntent().getStringExtra("json"));
        } catch (JSONException e) {
        }


        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final RelativeLayout view = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.width = RelativeLayout.LayoutParams.FILL_PARENT;
        params.height = RelativeLayout.LayoutParams.FILL_PARENT;
        view.setLayoutParams(params);

        RelativeLayout.LayoutParams endcardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        endcardParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
        endcardParams.height = RelativeLayout.LayoutParams.FILL_PARENT;



        endcardParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        AdTracker.endcardWebView.setVisibility(View.VISIBLE);
        AdTracker.endcardWebView.setLayoutParams(endcardParams);
        // The web view may still be attached to the earlier video layout, and a view with a parent
        // cannot be added again. It is detached first; a null parent simply lands in the catch.
        try {
            ((ViewManager) AdTracker.endcardWebView.getParent()).removeView(
                    AdTracker.endcardWebView);

        } catch (Exception e) {

        }
        try {

            view.addView(AdTracker.endcardWebView);
            // Runs the page's pageStart() after the view is placed in this layout.
            AdTracker.endcardWebView.loadUrl("javascript:pageStart()");
        } catch (Exception e) {

        }


        // add logo to mp
        try {
            final TextView logoLabel = new TextView(context);
            logoLabel.setText("adnetwork.example");
            logoLabel.setVisibility(View.VISIBLE);

            logoLabel.setTypeface(null, Typeface.BOLD);

            logoLabel.setTextColor(Color.WHITE);
            logoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            logoLabel.setPadding(dpToPx(context, 12), dpToPx(context, 48), 0, 0);


            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 60);
            testTextParams.height = dpToPx(context, 69);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            logoLabel.setLayoutParams(testTextParams);
            view.addView(logoLabel);
        } catch (Exception e) {

        }
        try {
            // add skip button
            final Button skipButton = new Button(context);
            skipButton.setText("بستن");
            RelativeLayout.LayoutParams testTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            testTextParams.width = dpToPx(context, 60);
            testTextParams.height = dpToPx(context, 45);
            testTextParams.topMargin = dpToPx(context, 9);

            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            testTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            skipButton.setLayoutParams(testTextParams);

            view.addView(skipButton);

            VideoScreen.skipButton = skipButton;
            // Unlike on the video screen, the close button is visible at once and closes the
            // activity.
            VideoScreen.skipButton.setVisibility(View.VISIBLE);
            VideoScreen.skipButton.setOnClickListener(new CloseActivityClickListener());
        } catch (Exception e) {
            skipButton = new Button(context);
        }
        view.setBackgroundColor(Color.BLACK);
        context.setContentView(view);
    }


    /**
     * Saves the elapsed seconds as "duration" and reports completion at once. It then finishes the
     * video activity and, if endcardUrl is longer than five characters, starts a new instance with
     * type "web".
     */
    public static void openEndCard(final adPlayActivity context) {

        try {
            tokenJson.put("duration", (VideoScreen.elapsedSeconds));
        } catch (JSONException e) {
        }
        // The task reads the static tokenJson on another thread, so the duration must be put
        // before it starts.
        new EndCardPrepareTask().execute(new Void[0]);

        AdPlayManager.onAdCompleted(AdTracker.rewarded);

        final Intent holder = new Intent(context.getApplicationContext(), adPlayActivity.class);
        holder.putExtra("type", "web");
        // The original json extra is passed on, so the new activity's token does not carry the
        // duration added above.
        holder.putExtra("json", context.getIntent().getStringExtra("json"));

        holder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.finish();// finish video

        try {
            // A missing endcardUrl, or one of five characters or fewer, skips the end card; the
            // video activity is already finished either way.
            if (tokenJson.has("endcardUrl") && tokenJson.getString("endcardUrl").length() > 5)
                context.startActivity(holder);
        } catch (JSONException e) {
        }
    }

    /**
     * Same flow as openEndCard, driven by the static AdPlayManager activity and application.
     * Completion is reported by CheckResultTask only after the token save succeeds; a failed save
     * marks the ad failed instead.
     */
    public static void openEndCardWithoutActivity() {

        try {
            tokenJson.put("duration", (VideoScreen.elapsedSeconds));
        } catch (JSONException e) {
        }

        new CheckResultTask().execute(new Void[0]);

        final Intent holder = new Intent(AdPlayManager.application, adPlayActivity.class);
        holder.putExtra("type", "web");
        holder.putExtra("json", AdPlayManager.activity.getIntent().getStringExtra("json"));

        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        holder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AdPlayManager.activity.finish();// finish video

        try {
            if (VideoScreen.tokenJson.has("endcardUrl") && VideoScreen.tokenJson.getString("endcardUrl").length() > 5)
                AdPlayManager.application.startActivity(holder);
        } catch (JSONException e) {
        }
    }


    /**
     * Starts playback and the countdown. It depends on showVideo having created the static views.
     */
    public static void onVideoPrepared(MediaPlayer mediaPlayer) {


        progressBar.setVisibility(View.GONE);

        videoView.start();

        progressRing.setProgress(1.0f);
        // Caps skipSeconds at the video length. A 20-second video with skipSeconds 30 gives
        // skipSeconds 20 and ring maximum 20; a 60-second video keeps 30.
        if (skipSeconds > (mediaPlayer.getDuration() / 1000)) {
            skipSeconds = (mediaPlayer.getDuration() / 1000);
            progressRing.setMaxProgress(mediaPlayer.getDuration() / 1000);
        } else {
            progressRing.setMaxProgress(skipSeconds);
        }
        progressRing.startProgressAnimation();
        progressRing.setProgress(1.0f);

        countdownText.setText("00");
        // Started after videoView.start(), since its loop stops as soon as the player is not
        // playing.
        new ProgressPollingTask().execute(mediaPlayer);


    }


    /**
     * Formats whole seconds as two digits: 7.9 gives "07" and 25 gives "25". Negative values, or
     * 100 and above, give "00".
     */
    static String formatCountdown(double d) {
        int i = (int) Math.floor(d);
        if (i >= 100) {
            return "00";
        } else if (i >= 10) {
            return i + "";
        } else if (i >= 0) {
            return "0" + i;
        } else return "00";
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncation. 45 dp at density 2.0 gives
     * 90.5, so 90; at density 1.5 it gives 68.0, so 68.
     */
    static int dpToPx(Activity context, int dp) {
        Resources r = context.getApplicationContext().getResources();
        float px = dp * r.getDisplayMetrics().density + 0.5f;
        return (int) px;
    }

}
