package adplay.ir.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import ir.garnoRen.plugin.adPlayActivity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * What the ad pages ask of the SDK through WebAppInterface. A page calls on a background thread,
 * so UI work goes to the UI thread. The ad in question is the one on the ad screen,
 * VideoScreen.tokenJson.
 */
public class AdWebBridge {

    static void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Plays the ad's video again. */
    public static void replay() {
        onUiThread(() -> {
            Intent intent = new Intent(AdPlayManager.application, adPlayActivity.class);
            intent.putExtra("type", "video");
            intent.putExtra("json", VideoScreen.tokenJson.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdPlayManager.activity.finish();
            AdPlayManager.application.startActivity(intent);
        });
    }

    public static void close() {
        onUiThread(() -> new CloseActivityClickListener().onClick(null));
    }

    /** Downloads and installs the advertised app from the ad's contentUrlApp. */
    public static void installPackage(String packageName, String originalPackage, String campaignTitle) {
        new ValueTask(packageName, VideoScreen.tokenJson.optString("contentUrlApp")).execute();
    }

    public static void onAdComplete(boolean installed) {
        onUiThread(() -> AdPlayManager.onAdCompleted(installed));
    }

    public static void onInstallationComplete(String originalPkg) {
        onUiThread(() -> AdPlayManager.reportAdEvent(originalPkg, true));
    }

    public static void onAdFail() {
        onUiThread(new AdFailCloseRunnable());
    }

    public static void showToast(String text) {
        onUiThread(() -> Toast.makeText(AdPlayManager.application, text, Toast.LENGTH_SHORT).show());
    }

    /** Reports a page's event, with the ad's JSON, to the ad server. */
    public static void sendEvent(String eventName, String eventParameter, JSONObject json) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                JSONObject report = new JSONObject(json.toString());
                report.put("eventName", eventName);
                report.put("eventParameter", eventParameter);
                AdConfigStore.sendReport(report);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Shows the ad that the page describes in a dialog like AdOverlay's: title, body, the image at
     * imageUrl and a button that opens linkUrl. Only a closable ad closes, after skipAfter seconds.
     */
    public static void displayAd(int type, String title, String body, String imageUrl, String buttonText,
                                 String linkUrl, boolean closable, int skipAfter, Context context, JSONObject json) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap image = null;
            try (InputStream in = new URL(imageUrl).openStream()) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            Bitmap picture = image;
            onUiThread(() -> showAdDialog(title, body, picture, buttonText, linkUrl, closable, skipAfter, context));
        });
    }

    static AlertDialog showAdDialog(String title, String body, Bitmap image, String buttonText, String linkUrl,
                                    boolean closable, int skipAfter, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, 3).create();
        dialog.setTitle(title);
        dialog.setMessage(body);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(image);
            imageView.setAdjustViewBounds(true);
            dialog.setView(imageView);
        }
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, (DialogInterface d, int which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (closable) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "بستن", new NoOpDialogClickListener());
        }
        dialog.show();
        if (closable) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
                dialog.setCancelable(true);
            }, skipAfter * 1000L);
        }
        return dialog;
    }

    /** The ad's JSON as text, for the page. */
    public static String getAdData(WebView webView, JSONObject json) {
        return json.toString();
    }
}
