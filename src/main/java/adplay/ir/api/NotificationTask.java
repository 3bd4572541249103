/*
 * Builds and posts a big-picture notification for one ad described by a JSON object.
 * doInBackground finds the downloaded banner whose name contains the contentNameBannerPortrait
 * value and decodes it; when decoding succeeds the ad is marked used and its token removed before
 * the UI thread sees the bitmap. onPostExecute then posts the notification, whose tap sends a
 * broadcast carrying the JSON text.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationTask extends AsyncTask<Void, Void, Bitmap> {
	final JSONObject json;
	final Context context;

	NotificationTask(JSONObject json, Context context) {
		this.json = json;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			// A missing key, or no matching file (file is null, so getAbsolutePath throws), is
			// caught and yields null, which makes onPostExecute do nothing.
			File file= DownloadStore.findDownloadedFile(json.getString("contentNameBannerPortrait"), context);
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				// Runs only when a bitmap was decoded, so an ad whose banner cannot be read is
				// neither marked nor has its token removed.
				AdConfigStore.markUsed(json);
				AdTracker.removeToken(context, json);
			}
			return bitmap;
		} catch (Exception e) {
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		String title = "";
		String text = "";
			try {
			// A missing key leaves empty strings; if contentTitle is missing, text stays empty too
			// because its read is skipped.
			title = json.getString("contentTitle");
			text = json.getString("contentText");
		} catch (JSONException e) {
		}

		Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle();
		bigPicStyle.setBigContentTitle(title);
		bigPicStyle.setSummaryText(text);
		bigPicStyle.bigPicture(bmp);
		bigPicStyle.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), NotificationHelper.getAppIcon(context, context.getPackageName())));

		final Intent intent = new Intent("ir.garnoRen.adPlayNotification");
		intent.putExtra("json", json.toString());
		// Random request code, also used as the notification id
		final int id = new Random().nextInt();
		// FLAG_UPDATE_CURRENT with a fresh random request code gives each notification its own
		// PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context).setSmallIcon(NotificationHelper.getAppIcon(context, context.getPackageName()))
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), NotificationHelper.getAppIcon(context, context.getPackageName())))
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_MAX)
				.setContentText(text)
				.setContentTitle(title)
				.setStyle(bigPicStyle).build();


		// Defaults are ORed after build, so vibration, lights and sound are added to whatever the
		// builder set.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;


		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
