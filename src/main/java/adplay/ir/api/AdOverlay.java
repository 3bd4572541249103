/*
 * Builds full-screen ad overlays in code and launches the ad's click action. The public show
 * methods pick a layout from the activity's orientation and, for video, from
 * AdPlayManager.platform. Each builder first detaches the previous overlay held in the static
 * overlayLayout, then stacks a dimmed full-screen layer, a centred content layer and the ad views.
 * It then adds the tree to the activity with addContentView. The size helpers read the video's own
 * dimensions to fit the player and its side or bottom image inside the screen, and launchAction
 * turns messageData and intent parts into either a dialog, a background task or a started
 * activity.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Holds only static state and methods, so there is at most one tracked overlay per process,
     * shared by every show method and by whatever code later removes it.
     */
    public class AdOverlay {
        /**
         * The overlay currently on screen, or null before the first ad. Every builder detaches the
         * old value from its parent before replacing it, so a second show call does not stack
         * overlays.
         */
        static RelativeLayout overlayLayout = null;
        static int playbackPosition = 0;

        /**
         * Routes a video ad to one of four builders: landscape uses centralImage and portrait uses
         * portraitModeImage. The platform string "B4A" selects the variants that use
         * SizedVideoView instead of VideoPlayer. Any other orientation value, such as undefined or
         * square, builds nothing and posts FailAdRunnable on AdPlayManager.activity rather than on
         * act.
         */
        public static void showVideoAd(Activity act,
                              Bitmap closeIcon,
                              Bitmap centralImage,
                              Bitmap portraitModeImage,
                              JSONObject messageData,
                              File videoFile,
                              boolean rewarded) {
            if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // AdPlayManager.platform must be non-null here, because equals is called on it.
                if(AdPlayManager.platform.equals("B4A")) {
                    showB4aLandscapeVideoBanner(act, closeIcon, centralImage, messageData, videoFile, rewarded);
                } else {
                    showLandscapeVideoBanner(act, closeIcon, centralImage, messageData, videoFile, rewarded);
                }
            }else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                if(AdPlayManager.platform.equals("B4A")) {
                    showB4aPortraitVideoBanner(act, closeIcon, portraitModeImage, messageData, videoFile, rewarded);
                } else {
                    showPortraitVideoBanner(act, closeIcon, portraitModeImage, messageData, videoFile, rewarded);
                }
            }else{
                //neither landscape nor portrait
                AdPlayManager.activity.runOnUiThread(new FailAdRunnable());
            }
        }

        /**
         * Converts density-independent pixels to physical pixels, rounding to the nearest pixel by
         * adding 0.5 before the int cast truncates.
         */
        static int dpToPx(Activity act, int dps){
            final float scale = act.getApplicationContext().getResources().getDisplayMetrics().density;
            // Example: 45 dp at density 1.5 gives 67.5 + 0.5 = 68.0, so 68 px; at density 2.0 it
            // gives 90.5, which truncates to 90 px.
            return (int) (dps * scale + 0.5f);
        }

        /**
         * Both known orientations call the same web builder with the same arguments, so
         * orientation only matters for the fallback. An unknown orientation posts CloseAdRunnable
         * instead of a failure runnable.
         */
        public static void showWebAd(Activity act,
                              Bitmap closeIcon,
                              Bitmap centralImage,
                              Bitmap portraitModeImage,
                              JSONObject messageData,
                              File videoFile,
                              WebView webView,
                              boolean rewarded) {
            if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                showWebBanner(act, webView, closeIcon, messageData, rewarded);
            }else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                showWebBanner(act, webView, closeIcon, messageData, rewarded);
            }else{
                //neither landscape nor portrait
                AdPlayManager.activity.runOnUiThread(new CloseAdRunnable());
            }
        }

        /**
         * Chooses the image by orientation and shows it through the single image builder. An
         * unknown orientation posts FailAdRunnableB on AdPlayManager.activity.
         */
        public static void showImageAd(Activity act,
                              Bitmap closeIcon,
                              Bitmap centralImage,
                              Bitmap portraitModeImage,
                              JSONObject messageData,
                              File videoFile,
                              boolean rewarded) {
            if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                showImageBanner(act, closeIcon, centralImage, messageData, rewarded);
            }else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // Portrait uses the separate portrait image, so callers must supply both bitmaps
                // when the orientation can change.
                showImageBanner(act, closeIcon, portraitModeImage, messageData, rewarded);
            }else{
                //neither landscape nor portrait
                AdPlayManager.activity.runOnUiThread(new FailAdRunnableB());
            }
        }


        /**
         * Portrait layout: the player sits at the top of a column as wide as the video, the image
         * fills a box half that width tall below it, and the action button sits over the image's
         * bottom edge. The close button is pinned to the video's top-right corner. The video
         * metadata is read before any view is built, so an unreadable file fails before anything
         * is shown.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static void showPortraitVideoBanner(Activity act,
                         Bitmap closeIcon,
                         Bitmap centralImage,
                         JSONObject messageData,
                         File videoFile,
                         boolean rewarded) {

            //calculate size of the video area
            String videoPath = videoFile.getAbsolutePath();

            // Returns the on-screen width in x and the video height in y; see portraitVideoSize
            // for how the image area below is reserved.
            Point videoSize = portraitVideoSize(act, videoPath);

            // Detaching the previous overlay keeps exactly one overlay attached, because
            // overlayLayout is overwritten a few steps later and the old one could no longer be
            // reached.
            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }

            // Signals the shared tracking web view that an ad page has started. This is skipped
            // when that view has not been created.
            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }
            // Full-screen backdrop that centres its single child and dims the app beneath it.
            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);
            onTopLayer.setGravity(Gravity.CENTER);
            // ARGB 0x6f000000 is black with alpha 0x6f (111 of 255, about 44%), so the app stays
            // faintly visible behind the ad.
            onTopLayer.setBackgroundColor(0x6f000000);
            // View.generateViewId exists only from API 17 (JELLY_BEAN_MR1), so older devices take
            // ids from nextViewId. Ids are required because the relative rules below refer to
            // views by id.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            // Giving the backdrop a click listener makes it clickable, so taps outside the ad are
            // consumed here instead of reaching the activity's views underneath.
            overlayLayout.setOnClickListener(new NoOpClickListenerE());

            // Content column: its width equals the video width and its height wraps the video plus
            // the image below, and it is centred inside the backdrop.
            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            // The player is sized exactly to the fitted video size so its aspect ratio matches the
            // file.
            VideoPlayer videoPlayer = new VideoPlayer(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoPlayer.setId(nextViewId());
            }else{
                videoPlayer.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height = videoSize.y;
            // Pinning the player to the top leaves the image, which is laid out BELOW it, directly
            // underneath.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoPlayer.setLayoutParams(params);
            staticLayer.addView(videoPlayer);

            // The source is the absolute file path parsed as a Uri with no scheme;
            // portraitVideoSize read the same string with MediaMetadataRetriever.
            videoPlayer.setSource(Uri.parse(videoFile.getAbsolutePath()));
            videoPlayer.setOnPreparedListener(new VideoPreparedListenerC());

            // Fixed 45 dp square aligned to the player's top and right edges, so it overlaps the
            // video's corner.
            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            params.addRule(RelativeLayout.ALIGN_TOP,videoPlayer.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,videoPlayer.getId());
            closeButton.setLayoutParams(params);
            // View.setBackground needs API 16 (JELLY_BEAN). Older devices get a text label instead
            // of the icon bitmap.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }

            // The close listener receives rewarded and messageData, so whatever it does on close
            // can depend on whether the ad was rewarded.
            closeButton.setOnClickListener(new CloseAdClickListenerE(rewarded, messageData));
            staticLayer.addView(closeButton);

            // This image fills the area below the video that portraitVideoSize left free.
            ImageView backgroundImage = new ImageView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundImage.setId(nextViewId());
            }else{
                backgroundImage.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width = videoSize.x;
            // The image box is half as tall as it is wide. For example, a 1026 px wide column
            // gives round(513.0) = 513 px, matching the 0.5 term reserved in portraitVideoSize.
            params.height = Math.round(videoSize.x/2.0f);
            params.addRule(RelativeLayout.BELOW,videoPlayer.getId());
            backgroundImage.setLayoutParams(params);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            backgroundImage.setAdjustViewBounds(true);
            backgroundImage.setImageBitmap(centralImage);
            staticLayer.addView(backgroundImage);

            // A missing or non-string "buttonText" key throws JSONException, which falls back to a
            // fixed label.
            final Button actionButton = new Button(act);
            try {
                actionButton.setText(messageData.getString("buttonText"));
            }catch (Exception e){
                actionButton.setText("کلیک کنید");
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.bottomMargin = dpToPx(act, 10);
            // Aligning to the image's bottom with a 10 dp bottom margin places the button inside
            // the lower edge of the image, not below it.
            params.addRule(RelativeLayout.ALIGN_BOTTOM,backgroundImage.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionButton.setLayoutParams(params);
            staticLayer.addView(actionButton);
            // "buttonColor" is read as an ARGB int; a missing or non-numeric value falls back to
            // white.
            try {
                actionButton.setBackgroundColor(messageData.getInt("buttonColor"));
            }catch (Exception e){
                actionButton.setBackgroundColor(Color.WHITE);
            }
            actionButton.setTypeface(null, Typeface.BOLD);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            actionButton.setOnClickListener(new IntentClickListenerE(messageData));

            // Attaching last means the whole tree is fully configured before it first lays out.
            // The overlay goes on top of the activity's existing content.
            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        /**
         * Landscape layout: the image column sits to the left of the player, both as tall as the
         * fitted video, and the action button spans the image's bottom edge. The close button uses
         * DismissEndCardClickListener here, while the other video builders use a
         * CloseAdClickListener variant.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static void showLandscapeVideoBanner(Activity act,
                        Bitmap closeIcon,
                        Bitmap centralImage,
                        JSONObject messageData,
                        File videoFile,
                        boolean rewarded) {

            //calculate size of the video area
            String videoPath = videoFile.getAbsolutePath();

            // Returns the player width in x and height in y; the width is shrunk so that a strip
            // half the video height wide still fits beside it.
            Point videoSize = landscapeVideoSize(act, videoPath);

            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }

            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }
            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);
            onTopLayer.setGravity(Gravity.CENTER);
            onTopLayer.setBackgroundColor(0x6f000000);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            overlayLayout.setOnClickListener(new NoOpClickListenerF());

            // Content row: its height is fixed to the video height and its width wraps the player
            // plus the image on its left.
            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height  = videoSize.y;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            VideoPlayer videoPlayer = new VideoPlayer(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoPlayer.setId(nextViewId());
            }else{
                videoPlayer.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height = videoSize.y;
            // Right-aligning the player leaves room on its left for the image, which is placed
            // with LEFT_OF.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            videoPlayer.setLayoutParams(params);
            staticLayer.addView(videoPlayer);

            videoPlayer.setSource(Uri.parse(videoFile.getAbsolutePath()));
            videoPlayer.setOnPreparedListener(new VideoPreparedListenerD());


            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            params.addRule(RelativeLayout.ALIGN_TOP,videoPlayer.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,videoPlayer.getId());
            closeButton.setLayoutParams(params);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }
            closeButton.setOnClickListener(new DismissEndCardClickListener(rewarded, messageData));
            staticLayer.addView(closeButton);

            ImageView backgroundImage = new ImageView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundImage.setId(nextViewId());
            }else{
                backgroundImage.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Image column width is half the video height. For example, a 801 px tall video gives
            // round(400.5) = 401 px, matching the 0.5 term reserved in landscapeVideoSize.
            params.width = Math.round(videoSize.y/2.0f);
            params.height = videoSize.y;
            params.addRule(RelativeLayout.LEFT_OF,videoPlayer.getId());
            backgroundImage.setLayoutParams(params);
            // CENTER does not scale the bitmap: a bitmap larger than the 401 x 801 style box is
            // cropped around its centre, and a smaller one is padded.
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
            backgroundImage.setAdjustViewBounds(true);
            backgroundImage.setImageBitmap(centralImage);
            staticLayer.addView(backgroundImage);

            final Button actionButton = new Button(act);
            try {
                actionButton.setText(messageData.getString("buttonText"));
            }catch (Exception e){
                actionButton.setText("کلیک کنید");
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The button is exactly as wide as the image column and left-aligned with it, so it
            // forms a bar across the image's bottom.
            params.width = Math.round(videoSize.y/2.0f);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_BOTTOM,backgroundImage.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT,backgroundImage.getId());
            actionButton.setLayoutParams(params);
            try {
                actionButton.setBackgroundColor(messageData.getInt("buttonColor"));
            }catch (Exception e){
                actionButton.setBackgroundColor(Color.WHITE);
            }
            actionButton.setTypeface(null, Typeface.BOLD);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            actionButton.setOnClickListener(new IntentClickListener(messageData));

            staticLayer.addView(actionButton);
            // The action button is added to the row before the overlay is attached to the
            // activity, as in every builder.
            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        //B4A, portrait
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static void showB4aPortraitVideoBanner(Activity act,
                         Bitmap closeIcon,
                         Bitmap centralImage,
                         JSONObject messageData,
                         File videoFile,
                         boolean rewarded) {

            //calculate size of the video area
            String videoPath = videoFile.getAbsolutePath();

            // Same geometry as showPortraitVideoBanner; the differences are SizedVideoView, an
            // explicit measured size, setVideoURI, and the B-suffixed listener classes.
            Point videoSize = portraitVideoSize(act, videoPath);

            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }

            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }
            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);
            onTopLayer.setGravity(Gravity.CENTER);
            onTopLayer.setBackgroundColor(0x6f000000);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            overlayLayout.setOnClickListener(new NoOpClickListener());

            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            // SizedVideoView is used here instead of VideoPlayer for the B4A platform.
            SizedVideoView videoPlayer = new SizedVideoView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoPlayer.setId(nextViewId());
            }else{
                videoPlayer.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height = videoSize.y;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoPlayer.setLayoutParams(params);
            staticLayer.addView(videoPlayer);

            // The measured size is set to the same fitted size as the layout params, before the
            // URI is loaded.
            videoPlayer.setMeasuredSize(videoSize.x, videoSize.y);
            videoPlayer.setVideoURI(Uri.parse(videoPath));
            videoPlayer.setOnPreparedListener(new VideoPreparedListener());

            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            params.addRule(RelativeLayout.ALIGN_TOP,videoPlayer.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,videoPlayer.getId());
            closeButton.setLayoutParams(params);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }

            // Close and action listeners in this builder are distinct classes from the non-B4A
            // portrait builder, though they receive the same rewarded and messageData arguments.
            closeButton.setOnClickListener(new CloseAdClickListener(rewarded, messageData));
            staticLayer.addView(closeButton);

            ImageView backgroundImage = new ImageView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundImage.setId(nextViewId());
            }else{
                backgroundImage.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width = videoSize.x;
            params.height = Math.round(videoSize.x/2.0f);
            params.addRule(RelativeLayout.BELOW,videoPlayer.getId());
            backgroundImage.setLayoutParams(params);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            backgroundImage.setAdjustViewBounds(true);

            backgroundImage.setImageBitmap(centralImage);
            staticLayer.addView(backgroundImage);

            final Button actionButton = new Button(act);
            try {
                actionButton.setText(messageData.getString("buttonText"));
            }catch (Exception e){
                actionButton.setText("کلیک کنید");
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.bottomMargin = dpToPx(act, 10);
            params.addRule(RelativeLayout.ALIGN_BOTTOM,backgroundImage.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionButton.setLayoutParams(params);
            staticLayer.addView(actionButton);
            try {
                actionButton.setBackgroundColor(messageData.getInt("buttonColor"));
            }catch (Exception e){
                actionButton.setBackgroundColor(Color.WHITE);
            }
            actionButton.setTypeface(null, Typeface.BOLD);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            actionButton.setOnClickListener(new IntentClickListenerB(messageData));

            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        //B4A, landscape
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static void showB4aLandscapeVideoBanner(Activity act,
                         Bitmap closeIcon,
                         Bitmap centralImage,
                         JSONObject messageData,
                         File videoFile,
                         boolean rewarded) {

            //calculate size of the video area
            String videoPath = videoFile.getAbsolutePath();

            // Same geometry as showLandscapeVideoBanner but with SizedVideoView. Its close button
            // uses CloseAdClickListenerB rather than DismissEndCardClickListener.
            Point videoSize = landscapeVideoSize(act, videoPath);

            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }

            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }
            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);
            onTopLayer.setGravity(Gravity.CENTER);
            onTopLayer.setBackgroundColor(0x6f000000);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            overlayLayout.setOnClickListener(new NoOpClickListenerB());

            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height  = videoSize.y;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            // The player is sized by both layout params and setMeasuredSize, so both must change
            // together if the fitting math changes.
            SizedVideoView videoPlayer = new SizedVideoView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoPlayer.setId(nextViewId());
            }else{
                videoPlayer.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = videoSize.x;
            params.height = videoSize.y;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            videoPlayer.setLayoutParams(params);
            staticLayer.addView(videoPlayer);


            // videoPath is the same absolute path string that landscapeVideoSize read, parsed
            // without a scheme.
            videoPlayer.setMeasuredSize(videoSize.x, videoSize.y);
            videoPlayer.setVideoURI(Uri.parse(videoPath));
            videoPlayer.setOnPreparedListener(new VideoPreparedListenerB());

            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            params.addRule(RelativeLayout.ALIGN_TOP,videoPlayer.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,videoPlayer.getId());
            closeButton.setLayoutParams(params);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }
            closeButton.setOnClickListener(new CloseAdClickListenerB(rewarded, messageData));
            staticLayer.addView(closeButton);

            ImageView backgroundImage = new ImageView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundImage.setId(nextViewId());
            }else{
                backgroundImage.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Half the video height, keeping the image column in step with the 0.5 term in
            // landscapeVideoSize.
            params.width = Math.round(videoSize.y/2.0f);
            params.height = videoSize.y;
            params.addRule(RelativeLayout.LEFT_OF,videoPlayer.getId());
            backgroundImage.setLayoutParams(params);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
            backgroundImage.setAdjustViewBounds(true);
            backgroundImage.setImageBitmap(centralImage);
            staticLayer.addView(backgroundImage);

            final Button actionButton = new Button(act);
            try {
                actionButton.setText(messageData.getString("buttonText"));
            }catch (Exception e){
                actionButton.setText("کلیک کنید");
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = Math.round(videoSize.y/2.0f);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_BOTTOM,backgroundImage.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT,backgroundImage.getId());
            actionButton.setLayoutParams(params);
            try {
                actionButton.setBackgroundColor(messageData.getInt("buttonColor"));
            }catch (Exception e){
                actionButton.setBackgroundColor(Color.WHITE);
            }
            actionButton.setTypeface(null, Typeface.BOLD);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            actionButton.setOnClickListener(new IntentClickListenerC(messageData));

            staticLayer.addView(actionButton);
            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        /**
         * Static image ad covering 90% of the screen in each dimension, with a close button on the
         * image's top-right corner and an action button over its bottom edge.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        public static void showImageBanner(Activity act,
                     Bitmap closeIcon,
                     Bitmap centralImage,
                     JSONObject messageData,
                     boolean rewarded) {
            // Detach and tracking steps run in the same order as in the video builders, before any
            // new view exists.
            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }
            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }

            //compute ad width and height, only 90% of screen area
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point adSize = new Point();
            display.getSize(adSize);
            // Display.getSize reports the app's usable area. For example, 1080 x 1920 becomes
            // round(972.0) x round(1728.0) = 972 x 1728.
            adSize.x = Math.round(0.9f*(float)adSize.x);
            adSize.y = Math.round(0.9f*(float)adSize.y);

            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);

            onTopLayer.setGravity(Gravity.CENTER);
            onTopLayer.setBackgroundColor(0x6f000000);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            // The clickable backdrop swallows taps outside the image, as in the other builders.
            overlayLayout.setOnClickListener(new NoOpClickListenerC());

            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Content box and image both use the full 90% size, so the ad size does not depend on
            // the bitmap's own dimensions.
            params.width  = adSize.x;
            params.height  = adSize.y;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);

            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            ImageView backgroundImage = new ImageView(act);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundImage.setId(nextViewId());
            }else{
                backgroundImage.setId(View.generateViewId());
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width = adSize.x;
            params.height = adSize.y;
            // ALIGN_PARENT_TOP together with the centring rules leaves the image filling the
            // equal-sized content box.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            backgroundImage.setLayoutParams(params);
            backgroundImage.setImageBitmap(centralImage);

            // CENTER shows the bitmap unscaled, so a bitmap larger than 90% of the screen is
            // cropped and a smaller one is centred with empty space around it.
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
            backgroundImage.setAdjustViewBounds(true);
            staticLayer.addView(backgroundImage);

            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            // The close button is aligned to the image rather than a video player, which gives the
            // same top-right placement on the 90% box.
            params.addRule(RelativeLayout.ALIGN_TOP,backgroundImage.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,backgroundImage.getId());
            closeButton.setLayoutParams(params);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }
            // Receives rewarded and messageData so the close handling can depend on them.
            closeButton.setOnClickListener(new CloseAdClickListenerC(rewarded, messageData));

            staticLayer.addView(closeButton);

            final Button actionButton = new Button(act);
            try {
                actionButton.setText(messageData.getString("buttonText"));
            }catch (Exception e){
                actionButton.setText("کلیک کنید");
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_BOTTOM,backgroundImage.getId());
            // The 10 dp bottom margin keeps the button just above the bottom edge of the image
            // box.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            params.bottomMargin = dpToPx(act, 10);
            actionButton.setLayoutParams(params);

            try {
                actionButton.setBackgroundColor(messageData.getInt("buttonColor"));
            }catch (Exception e){
                actionButton.setBackgroundColor(Color.WHITE);
            }

            actionButton.setTypeface(null, Typeface.BOLD);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            staticLayer.addView(actionButton);

            // The click listener is attached after the button is added; it only needs to be in
            // place before the overlay becomes visible.
            actionButton.setOnClickListener(new IntentClickListenerD(messageData));

            // Attaching to the activity last makes the new overlay visible above all earlier
            // content views.
            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        /**
         * Shows an existing WebView as a 90% ad inside the same dimmed overlay. The WebView is
         * moved out of any previous parent, which lets the same instance be reused across shows.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        public static void showWebBanner(Activity act,
                      WebView adBrowser,
                      Bitmap closeIcon,
                      JSONObject messageData,
                      boolean rewarded) {
            if(overlayLayout != null && overlayLayout.getParent()!= null)   {
                ((ViewManager)overlayLayout.getParent()).removeView(overlayLayout);
            }
            if(AdTracker.bannerTrackWebView != null){
                AdTracker.bannerTrackWebView.loadUrl("javascript:pageStart()");
            }

            //compute ad width and height, only 90% of screen area
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point adSize = new Point();
            display.getSize(adSize);
            // Same 90% sizing as the image banner, for example 1920 x 1080 landscape giving 1728 x
            // 972.
            adSize.x = Math.round(0.9f*(float)adSize.x);
            adSize.y = Math.round(0.9f*(float)adSize.y);

            RelativeLayout onTopLayer = new RelativeLayout(act);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            onTopLayer.setLayoutParams(params);

            onTopLayer.setGravity(Gravity.CENTER);
            onTopLayer.setBackgroundColor(0x6f000000);
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                onTopLayer.setId(nextViewId());
            }else{
                onTopLayer.setId(View.generateViewId());
            }
            overlayLayout = onTopLayer;
            // The backdrop swallows taps outside the web content.
            overlayLayout.setOnClickListener(new NoOpClickListenerD());

            RelativeLayout staticLayer = new RelativeLayout(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = adSize.x;
            params.height  = adSize.y;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            staticLayer.setLayoutParams(params);
            staticLayer.setGravity(Gravity.CENTER);

            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                staticLayer.setId(nextViewId());
            }else{
                staticLayer.setId(View.generateViewId());
            }
            onTopLayer.addView(staticLayer);

            // The web view needs an id because the close button's ALIGN_TOP and ALIGN_RIGHT rules
            // refer to it.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adBrowser.setId(nextViewId());
            }else{
                adBrowser.setId(View.generateViewId());
            }

            // The web view fills the whole 90% content box.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width = adSize.x;
            params.height = adSize.y;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            adBrowser.setLayoutParams(params);


            //remove view if it has a parent
            if(adBrowser != null && adBrowser.getParent() != null){
                ((ViewManager)adBrowser.getParent()).removeView(adBrowser);
            }

            // Android allows one parent per view, so the removal just above must come first or
            // addView would throw IllegalStateException.
            staticLayer.addView(adBrowser);

            // Runs the page's pageStart JavaScript function once the view is attached. This relies
            // on the loaded page defining it and on JavaScript being enabled by whoever configured
            // the view.
            adBrowser.loadUrl("javascript:pageStart()");

            final Button closeButton = new Button(act);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width  = dpToPx(act, 45);
            params.height = dpToPx(act, 45);
            params.addRule(RelativeLayout.ALIGN_TOP,adBrowser.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT,adBrowser.getId());
            closeButton.setLayoutParams(params);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(new BitmapDrawable(act.getResources(), closeIcon));
            }else{
                closeButton.setText("بستن");
            }
            // The close listener receives rewarded and messageData so close behaviour can differ
            // for rewarded web ads.
            closeButton.setOnClickListener(new CloseAdClickListenerD(rewarded, messageData));

            staticLayer.addView(closeButton);

            act.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Fits a landscape video within 95% of the screen while keeping its aspect ratio. It
         * treats the available width as the video width plus a strip half the video height wide,
         * which the landscape builders fill with the image column.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        static Point landscapeVideoSize(Activity act, String videoPath){
            //compute video width and height, keeping aspect ratio, not going to exceed 95% of screen area
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point adSize = new Point();
            display.getSize(adSize);
            adSize.x = Math.round(0.95f*(float)adSize.x);
            // The 95% bounds cap the fitted height at adSize.y and supply the width that the video
            // and the image strip share.
            adSize.y = Math.round(0.95f*(float)adSize.y);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // Reads metadata from the file path; setDataSource throws at runtime if the file
            // cannot be opened.
            retriever.setDataSource(act, Uri.parse (videoPath));

            String videoHeight = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoWidth = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Releasing right after reading the two strings frees the native retriever; the values
            // are already copied into Java strings.
            try {
                retriever.release();
            } catch (IOException e) {
            }

            // Width over height. For example, 1280 x 720 gives 1280 / 720, about 1.7778.
            float videoWHRatio = Float.parseFloat(videoWidth)/Float.parseFloat(videoHeight);
            //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
            int adHeight  =  Math.min(adSize.y, Math.round((float)adSize.x/(0.5f+videoWHRatio)));
            // Height is min(maxHeight, maxWidth / (0.5 + ratio)), so height times (ratio + 0.5)
            // fits the width. For example, 1920 x 1080 gives a 1824 x 1026 bound and 1824 / 2.2778
            // ≈ 800.8, rounded to 801; the width is round(801 × 1.7778) = 1424, and 1424 + 401 for
            // the image ≈ 1825 px.
            int adWidth   =  Math.round((float)adHeight*videoWHRatio);
            //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

            return new Point(adWidth, adHeight);
         }
        /**
         * Portrait counterpart with the axes swapped: it reserves a strip below the video half as
         * tall as the video is wide. The names adHeight and adWidth hold on-screen width and
         * height respectively, which is why the return order looks swapped.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        static Point portraitVideoSize(Activity act, String videoPath){
            //compute video width and height, keeping aspect ratio, not going to exceed 95% of screen area
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point adSize = new Point();
            display.getSize(adSize);
            // For example, 1080 x 1920 becomes 1026 x 1824 here.
            adSize.x = Math.round(0.95f*(float)adSize.x);
            adSize.y = Math.round(0.95f*(float)adSize.y);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(act, Uri.parse (videoPath));

            String videoHeight = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoWidth = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                retriever.release();
            } catch (IOException e) {
            }

            // Here the ratio is height over width. For example, 1280 x 720 gives 720 / 1280 =
            // 0.5625.
            float videoWHRatio = Float.parseFloat(videoHeight)/Float.parseFloat(videoWidth);
            //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
            int adHeight  =  Math.min(adSize.x, Math.round((float)adSize.y/(0.5f+videoWHRatio)));
            // The value named adHeight is the on-screen width: min(1026, round(1824 / 1.0625) =
            // 1717) = 1026. The value named adWidth is the on-screen height: round(1026 × 0.5625)
            // = 577. The image below then takes round(1026 / 2) = 513, so 577 + 513 = 1090 fits
            // within 1824.
            int adWidth   =  Math.round((float)adHeight*videoWHRatio);
            //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

            return new Point(adHeight,adWidth);
        }

        /**
         * Counter for nextViewId; it starts at 1 because 0 is not a usable view id.
         */
        private static final AtomicInteger idCounter = new AtomicInteger(1);

        /**
         * Hands out ids from 1 to 0x00FFFFFF using a compare-and-set loop. Concurrent callers each
         * get a distinct value, and the loop retries if another thread advanced the counter first.
         */
        public static int nextViewId() {
            while (true) {
                int result = idCounter.get();
                // keep generated IDs within 24 bits
                int newValue = result + 1;
                // Example: when the counter holds 0x00FFFFFF, that value is returned and the
                // counter wraps to 1. Ids therefore repeat only after about 16.7 million calls.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // Returns the value read before incrementing, and only if no other thread changed
                // the counter in between.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }

        /**
         * Resolves an ad click. In priority order: a "contentUrlApp" value starts a ValueTask and
         * stops; a SIM operator name or subscriber id that differs from "defaultOperatorName" or
         * "defaultImsi" shows a dialog and stops; otherwise the intent is built and started. uri,
         * extras, mime_type and packageName must be non-null, since their lengths are read without
         * checks.
         */
        public static void launchAction(int action_number,
                              String action,
                              String uri,
                              String extras,
                              String mime_type,
                              String packageName,
                              boolean pick_choice,
                              int flag,
                              Context context,
                              JSONObject messageData)
         {


            // Each check sits in its own try, so a malformed JSON value or a telephony exception
            // skips only that check and falls through to the next one.
            try{
                // Only values longer than 5 characters count, so a short placeholder string does
                // not divert the click.
                if (messageData.has("contentUrlApp") && messageData.getString("contentUrlApp").length() > 5){
                    String url = messageData.getString("contentUrlApp");

                    // The URL and package go to ValueTask and the method returns, so none of the
                    // checks below run.
                    new ValueTask(packageName, url).execute();

                    return;
                }
            }catch (Exception e){

            }

            // An unmatched operator name shows the message dialog instead of launching the action.
            try{
                if (messageData.has("defaultOperatorName")){
                    //get current operator name and compare with the default name
                    TelephonyManager tm = (TelephonyManager)AdPlayManager.application.getSystemService(Context.TELEPHONY_SERVICE);
                    // If getSimOperatorName returns something other than the expected name, the
                    // dialog is shown; an exception here skips the check without stopping the
                    // method.
                    if(!messageData.getString("defaultOperatorName").equals(tm.getSimOperatorName())){
                        //show a native dialogue
                        showMessageDialog(messageData);

                        return;
                    }
                }
            }catch (Exception e){

            }

            // Same rule as the operator check but compared against the subscriber id. Reading that
            // id can throw without the right permission, and the catch then skips this check.
            try{
                if (messageData.has("defaultImsi")){
                    //get current subscriber id and compare with the default one
                    TelephonyManager tm = (TelephonyManager)AdPlayManager.application.getSystemService(Context.TELEPHONY_SERVICE);
                    // A subscriber id that differs from the expected one, including null, shows
                    // the dialog and returns.
                    if(!messageData.getString("defaultImsi").equals(tm.getSubscriberId())){
                        //show a native dialogue
                        showMessageDialog(messageData);

                        return;
                    }
                }
            }catch (Exception e){

            }

            // Unlike the checks above, a forced dialog does not return, so the dialog appears and
            // the action below still launches.
            try{
                if (messageData.has("forceDialogue") && messageData.getBoolean("forceDialogue")){
                    showMessageDialog(messageData);
                }
            }catch (Exception e){

            }

            // Started before the intent is built, so it runs even if startActivity below throws.
            new ActionCheckTask(action_number, messageData).execute();

            // Each optional intent part is applied only when its string is longer than a small
            // threshold, so empty or one-character placeholders are ignored.
            Intent actionIntent = new Intent();
            actionIntent.setAction(action);
            // Every '#' is replaced with its percent-encoded form, %23, before parsing, so
            // Uri.parse does not treat it as the start of a fragment.
            if(uri.length()>2){
                actionIntent.setData(Uri.parse(uri.replaceAll("#",Uri.encode("#"))));
            }
            if(packageName.length()>2){
                actionIntent.setPackage(packageName);
            }
            if(mime_type.length()>1){
                actionIntent.setType(mime_type);
            }

            // A positive flag replaces all flags, so FLAG_ACTIVITY_NEW_TASK is present only if the
            // caller includes it. With zero or a negative value, NEW_TASK is added, which lets
            // context be a non-activity context.
            if(flag > 0){
                actionIntent.setFlags(flag);
            }else{
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // '#' in extras is percent-encoded the same way as in the uri.
            if(extras.length() > 1){
                // extras should look like extra_key1, extra_value1, extra_key2, extra_value2, ...., last_extra_key, last_extra_value
                extras = extras.replaceAll("#",Uri.encode("#"));

                // Extras are used only when there is at least one comma and more than three
                // characters.
                if(extras.contains(",") && extras.length()>3){
                    // The -1 limit keeps trailing empty fields, so "k1,v1," splits into three
                    // parts rather than two.
                    String[] extrasChopped = extras.split(",",-1);
                    // An odd number of parts, such as three, adds no extras at all instead of
                    // pairing them partially.
                    if(extrasChopped.length % 2 == 0){
                        for(int i = 0; i < extrasChopped.length; i++){
                            // The loop steps two per pass: for "k1,v1,k2,v2" it puts k1→v1 at i=0
                            // and k2→v2 at i=2, all as string extras.
                            actionIntent.putExtra(extrasChopped[i++], extrasChopped[i]);
                        }
                    }
                }
            }


            // When pick_choice is true, the user chooses the handling app from a system chooser
            // with a fixed title; otherwise the intent goes directly to startActivity.
            if(pick_choice){
                context.startActivity(Intent.createChooser(actionIntent, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646  \u0628\u0627 ..."));
            }else{
                context.startActivity(actionIntent);
            }

        }


        /**
         * Shows a one-button message dialog on AdPlayManager.activity, not on the caller's
         * context, so that activity must be set and still showing.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static void showMessageDialog(JSONObject messageData){
            // THEME_HOLO_LIGHT is passed as the theme resource for this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(AdPlayManager.activity, AlertDialog.THEME_HOLO_LIGHT);

            final AlertDialog alert = builder.create();

            // Display a message on alert dialog
            try {
                // A missing "message" key leaves the dialog with no message text rather than
                // failing.
                alert.setMessage(messageData.getString("message"));
            }catch (JSONException e){

            }

            // Set a positive button and its click listener on alert dialog
            alert.setButton(AlertDialog.BUTTON_POSITIVE,"باشه",new NoOpDialogClickListener());

            // Display the alert dialog on app interface
            alert.setCanceledOnTouchOutside(false);
            // Touches outside the dialog do not dismiss it, so it closes through the positive
            // button, whose listener is NoOpDialogClickListener, or through other normal dialog
            // cancellation.
            alert.show();
        }
    }
