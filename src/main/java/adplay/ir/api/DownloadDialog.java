/*
 * Downloads a file over HTTP into a content directory while showing a progress ring overlay on the
 * current activity, and offers helpers to find that directory, list its files and open an APK
 * install prompt. downloadFile blocks other dialog downloads with a shared flag in AdPlayManager,
 * then downloadToFile resumes any partial file with a Range request and, as bytes arrive, posts
 * ShowProgressTask runnables to the UI thread. Each progress post rebuilds the overlay through
 * showOverlay, which keeps the current views in static fields; when the download ends,
 * HideOverlayTask removes it. The overlay methods touch views, so the download path only reaches
 * them through runOnUiThread.
 */
package adplay.ir.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadDialog {
    /**
     * Returns the downloaded file, or null when another dialog download is running, the URL is
     * shorter than 5 characters, the destination name is shorter than 2, or the download fails. It
     * blocks on network I/O for the whole transfer.
     */
    public static File downloadFile(Context context, String downloadUrl, String destPath, boolean forceDownload) {
        if (AdPlayManager.dialogDownloadInFlight || downloadUrl == null || downloadUrl.length() < 5 || destPath == null || destPath.length() < 2) {
            return null;
        }
        // Set before the download starts, so a second caller arriving meanwhile returns null at
        // the check above; it is cleared whatever the result.
        AdPlayManager.dialogDownloadInFlight = true;
        File file = downloadToFile(context, downloadUrl, destPath, forceDownload);
        AdPlayManager.dialogDownloadInFlight = false;
        // The overlay is hidden after both success and failure, and the hide is posted to the UI
        // thread because it removes a view.
        if (AdPlayManager.activity != null) {
            // Hide overlay
            AdPlayManager.activity.runOnUiThread(new HideOverlayTask());
        }
        return file;
    }

    /**
     * Download sample to specified location
     *
     * @param downloadUrl e.g http://example.com/sample.txt
     * @param destPath    file name inside the download directory
     */
    private static File downloadToFile(Context context, String downloadUrl, String destPath, boolean forceDownload) {
        // Streams and connection are declared outside the try so the catch block can close
        // whatever was opened before an IOException.
        InputStream in = null;
        RandomAccessFile out = null;
        int responseCode;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(downloadUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the body uncompressed, so Content-Length and
            // Range offsets count the same bytes that get written to the file.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            File dir = getDownloadDir(context);
            final File file = new File(dir, destPath);
            // Rejects a destPath that resolves outside the download directory, such as one
            // containing "../", before any file is opened or request sent.
            if (!isInsideDir(dir, file)) {
                return null;
            }
            // An existing file is treated as a partial download: a 1000-byte file asks for
            // "bytes=1000-" so the server sends only the rest.
            if (file.exists()) {
                urlConnection.setAllowUserInteraction(true);
                urlConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            urlConnection.connect();

            // Any 2xx status is accepted, which covers both 200 (whole body) and 206 (partial
            // body).
            if ((responseCode = urlConnection.getResponseCode()) / 100 == 2) {
                in = urlConnection.getInputStream();

                String contentRange = urlConnection.getHeaderField("content-range");
                long start = 0;
                if (contentRange != null) {
                    // Skips as many characters as "bytes=" has and reads up to the first dash:
                    // "bytes 1000-4999/5000" becomes "1000-4999/5000", so start is 1000.
                    String[] ranges = contentRange.substring("bytes=".length()).split("-");
                    start = Long.valueOf(ranges[0]);
                }

                // No Content-Range while a file exists means the server ignored the Range and
                // sends the whole body; if that body is as long as the file, the file is taken as
                // complete and returned unread, otherwise it is deleted and rewritten from byte 0.
                if (contentRange == null && file.exists()) {
                    if (urlConnection.getContentLength() == file.length()) {
                        in.close();
                        urlConnection.disconnect();
                        return file;
                    }
                    file.delete();
                }

                // Expected final size: a 206 starting at 1000 with 4000 bytes left gives 5000; a
                // 200 has start 0, so total is the body length.
                final long total = start + urlConnection.getContentLength();
                // A reply with no length (chunked) gives no total to show progress by or to check the file against.
                final boolean lengthKnown = urlConnection.getContentLength() >= 0;
                in = new BufferedInputStream(urlConnection.getInputStream());
                out = new RandomAccessFile(file, "rw");
                // Writing starts at the resume offset, so new bytes follow those already on disk.
                out.seek(start);

                byte data[] = new byte[4096];
                int count;
                long lenSum = 0;
                int counter = 0;

                // Shows the overlay at 0 before the first read.
                showProgress(0);
                while ((count = in.read(data)) != -1) {
                    ++counter;
                    lenSum += count;
                    // Progress is posted only every 300 reads to limit UI rebuilds; at up to 4096
                    // bytes a read, that is at most about 1.2 MB between posts.
                    if (counter % 300 == 0 && lengthKnown) {
                        // Percent of the whole file, counting bytes already present: start 1000,
                        // lenSum 1500 and total 5000 give 2500 * 100 / 5000 = 50.
                        long progress = (lenSum + start) * 100 / total;
                        showProgress((int) (progress));
                    }
                    out.write(data, 0, count);
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // A known length that the file does not match means the body was cut short; null
                // is returned, but the partial file stays on disk for the next resume.
                if (lengthKnown && file.length() != total) {
                    return null;
                }
                return file;
            } else if (responseCode == 416) {
                return file;
            }
        } catch (IOException e) {
            // Releases what was opened; both a clean close and a failing close end in a null
            // return.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException ignore) {
                return null;
            }
        }
        return null;
    }

    /**
     * The trailing separator stops a sibling such as "contents2" from matching a base of
     * "contents"; canonical paths resolve ".." and symbolic links first.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Callable from the download thread; the overlay is rebuilt on the UI thread, and nothing
     * happens when no activity is set.
     */
    protected static void showProgress(final Integer progress) {
        if (AdPlayManager.activity == null) {
            return;
        }
        AdPlayManager.activity.runOnUiThread(new ShowProgressTask(progress));
    }

    /**
     * Views of the overlay now on screen, replaced on every showOverlay call; hideOverlay uses
     * overlayLayout to detach it.
     */
    static TextView percentText = null;
    static ProgressRingView progressView = null;
    static RelativeLayout overlayLayout = null;

    /**
     * Detaches the overlay from its parent; a null or already detached overlay is left alone, so
     * repeated calls do nothing extra.
     */
    public static void hideOverlay() {
        if (DownloadDialog.overlayLayout != null && DownloadDialog.overlayLayout.getParent() != null) {
            ((ViewManager) DownloadDialog.overlayLayout.getParent()).removeView(DownloadDialog.overlayLayout);
        }
    }

    static int toPixels(int valueInDP) {
        // Convert the dps to pixels, based on density scale
        final float scale = AdPlayManager.application.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 15dp at density 1.5 is 22.5, plus 0.5
        // gives 23 pixels.
        return (int) (valueInDP * scale + 0.5f);
    }

    /**
     * Builds a fresh overlay each time: the previous one is removed first so repeated progress
     * posts never stack layouts, then a label, a two-digit percent text and a progress ring are
     * layered in the bottom-right corner. Each view is built in its own try, so one failing view
     * does not stop the others, and a failure leaves an unattached placeholder in the static field
     * for the animateProgress call below.
     */
    static void showOverlay(final int progress) {

        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ((ViewManager) overlayLayout.getParent()).removeView(overlayLayout);
        }

        // Checked after the removal, so a stale overlay is cleared even when no activity is set.
        if (AdPlayManager.activity == null) {
            return;
        }

        RelativeLayout layout = new RelativeLayout(AdPlayManager.application);
        RelativeLayout.LayoutParams paramsO = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        paramsO.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsO.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsO.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsO.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(paramsO);
        overlayLayout = layout;


        try {
            TextView persianLabel = new TextView(AdPlayManager.application);
            persianLabel.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f");
            persianLabel.setVisibility(View.VISIBLE);
            persianLabel.setTypeface(null, Typeface.BOLD);
            persianLabel.setTextColor(Color.WHITE);
            persianLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            // The 65dp bottom padding keeps the text in the top part of its 90dp box, clear of the
            // 60dp ring anchored to the same corner.
            persianLabel.setPadding(toPixels(15), 0, 0, toPixels(65));


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = toPixels(120);
            params.height = toPixels(90);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            persianLabel.setLayoutParams(params);
            // ARGB colour with alpha 0x2f, a faint black behind the white text.
            persianLabel.setBackgroundColor(0x2f000000);
            layout.addView(persianLabel);
        } catch (Exception e) {
        }


        try {
            TextView labelView = new TextView(AdPlayManager.application);
            // Placeholder text, replaced a few lines below by the formatted progress.
            labelView.setText("00");
            labelView.setVisibility(View.VISIBLE);
            labelView.setTypeface(null, Typeface.BOLD);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            labelView.setPadding(toPixels(15), toPixels(12), 0, 0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.width = toPixels(60);
            params.height = toPixels(60);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            labelView.setLayoutParams(params);
            layout.addView(labelView);
            percentText = labelView;

            // Two-digit text from formatPercent, for example 7 becomes "07".
            percentText.setText(formatPercent(progress) + "");
        } catch (Exception e) {
            percentText = new TextView(AdPlayManager.application);
        }

        try {
            ProgressRingView view = new ProgressRingView(AdPlayManager.application);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.width = toPixels(60);
            params.height = toPixels(60);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            view.setLayoutParams(params);
            layout.addView(view);
            view.setIndeterminate(false);
            // With a maximum of 100, the percentage passes straight through as the ring's
            // progress.
            view.setMaxProgress(100f);
            view.setProgress(progress);
            progressView = view;
        } catch (Exception e) {
            progressView = new ProgressRingView(AdPlayManager.application);
        }

        // The overlay is added on top of the activity's existing content rather than replacing it.
        AdPlayManager.activity.addContentView(overlayLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        progressView.animateProgress();
    }

    /**
     * Does this app have permission to write to the sdcard
     */
    protected static boolean hasStoragePermission(Context context) {
        // Checks the permission for the calling process or this app; only a granted result lets
        // getDownloadDir use external storage.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Get location to download files
     */
    public static File getDownloadDir(Context context) {
        // Prefers a com.adPlay.contents folder on external storage when writing is permitted and
        // storage is mounted, otherwise uses the same folder name under the app's internal files
        // directory.
        File dir = null;
        if (hasStoragePermission(context) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "com.adPlay.contents");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        // Also catches the case where the external mkdirs failed, so a folder that could not be
        // made falls back to internal storage.
        if (dir == null || !dir.isDirectory()) {
            dir = new File(context.getFilesDir() + File.separator + "com.adPlay.contents");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Show install prompt
     */
    public static void installApk(Context context, File file) {
        // Does nothing for a null file, so a failed download's result can be passed straight in;
        // NEW_TASK lets the installer start from a non-activity context.
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        if (file != null) {
            promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(promptInstall);
        }
    }

    private static String formatPercent(double progress) {
        // Always two characters: 0 to 9 gain a leading zero, 10 to 99 are shown as is, and 100 or
        // more or a negative value show "00"; 5.9 floors to 5 and gives "05".
        int s = (int) Math.floor(progress);
        if (s >= 100) {
            return "00";
        } else  if (s >= 10) {
            return s + "";
        } else  if (s >= 0) {
            return "0" + s;
        } else {
            return "00";
        }
    }

    /**
     * Returns every entry of the download directory, folders included, or an empty array when the
     * directory cannot be listed, so callers never receive null.
     */
    public static File[] listDownloadedFiles(Context context) {
        File[] files = getDownloadDir(context).listFiles();
        if (files != null) {
            List<File> all  = new ArrayList<File>();
            for (int i = 0; i < files.length; i++) {
                all.add(files[i]);
            }
            return all.toArray(new File[all.size()]);
        }

        return new File[0];
    }
}
