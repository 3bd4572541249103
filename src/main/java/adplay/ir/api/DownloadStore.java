/*
 * Downloads ad content files into the same com.adPlay.contents directory, without any UI, and
 * keeps an in-memory list of file names found there. The list is filled from the directory by the
 * first downloadFile or isDownloaded call and extended after each successful download; nothing
 * ever removes a name. downloadFile serializes downloads through AdPlayManager.requestInFlight,
 * and downloadToFile resumes partial files with a Range request but gives up on a mobile
 * connection unless forced or developmentDevice holds at least 3 characters. findDownloadedFile
 * finds a stored file by part of its name.
 */
package adplay.ir.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadStore {

    /**
     * Untyped list of String file names, null until first loaded; a file downloaded again is added
     * again, so duplicates can occur.
     */
    public static ArrayList downloadedNames = null;

    /**
     * The name list is loaded before the argument checks, so even a rejected call fills it.
     * Returns null when another request is in flight, the URL is under 5 characters, the name
     * under 2, or the download fails or is skipped on mobile data; only a non-null result is added
     * to the list.
     */
    public static File downloadFile(Context context, String downloadUrl, String destPath, boolean forceDownload) {
        if (downloadedNames == null) {
            downloadedNames = new ArrayList();
            File[] files = DownloadStore.listDownloadedFiles(AdPlayManager.application);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    downloadedNames.add(files[i].getName());
                }
            }
        }

        if (AdPlayManager.requestInFlight || downloadUrl == null || downloadUrl.length() < 5 || destPath == null || destPath.length() < 2) {
            return null;
        }
        // Held for the whole blocking download and cleared afterwards whatever the result.
        AdPlayManager.requestInFlight = true;
        File file = downloadToFile(context, downloadUrl, destPath, forceDownload);

        AdPlayManager.requestInFlight = false;
        if (file != null) {
            downloadedNames.add(file.getName());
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
        // Same resume logic as the dialog download, without progress display and with an added
        // mobile-data check.
        InputStream in = null;
        RandomAccessFile out = null;
        int responseCode;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(downloadUrl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            File dir = getDownloadDir(context);
            final File file = new File(dir, destPath);
            // Rejects names that resolve outside the download directory before any request is
            // sent.
            if (!isInsideDir(dir, file)) {
                return null;
            }
            if (file.exists()) {
                urlConnection.setAllowUserInteraction(true);
                // An existing file is resumed from its current length.
                urlConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            urlConnection.connect();

            if ((responseCode = urlConnection.getResponseCode()) / 100 == 2) {
                in = urlConnection.getInputStream();

                String contentRange = urlConnection.getHeaderField("content-range");
                long start = 0;
                if (contentRange != null) {
                    // Reads the start offset between the six-character unit prefix and the first
                    // dash: "bytes 1000-4999/5000" gives 1000.
                    String[] ranges = contentRange.substring("bytes=".length()).split("-");
                    start = Long.valueOf(ranges[0]);
                }

                // The server ignored the Range: a same-length body means the file is complete,
                // otherwise it is deleted and refetched whole.
                if (contentRange == null && file.exists()) {
                    if (urlConnection.getContentLength() == file.length()) {
                        in.close();
                        urlConnection.disconnect();
                        return file;
                    }
                    file.delete();
                }

                final long total = start + urlConnection.getContentLength();
                // A reply with no length (chunked) gives no total to check the file against.
                final boolean lengthKnown = urlConnection.getContentLength() >= 0;
                in = new BufferedInputStream(urlConnection.getInputStream());
                out = new RandomAccessFile(file, "rw");
                out.seek(start);

                // Checked after the connection is open but before any body bytes are read, so on
                // mobile data only headers have been fetched.
                if (AdPlayManager.developmentDevice.length() < 3 && !forceDownload &&  NetworkChecker.isMobileConnected(context)) {
                    out.close();
                    in.close();
                    urlConnection.disconnect();
                    // The empty file just made would be taken for a download.
                    if (file.length() == 0) {
                        file.delete();
                    }
                    return null;
                }

                byte data[] = new byte[4096];
                int count;
                long lenSum = 0;
                int counter = 0;

                while ((count = in.read(data)) != -1) {
                    ++counter;
                    lenSum += count;
                    if (counter > 20 || lenSum == total) {
                        counter = 0;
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
                // A short file returns null but stays on disk for a later resume.
                if (lengthKnown && file.length() != total) {
                    return null;
                }
                return file;
            } else if (responseCode == 416) {
                return null;
            }
        } catch (IOException e) {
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


    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling folder with a longer name from passing as inside.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }


    /////////////// Tools ////////////////////////////////////
    /**
     * Does this app have permission to write to the sdcard
     */
    protected static boolean hasStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get location to download files
     */
    public static File getDownloadDir(Context context) {
        File dir = null;
        // External storage is used only with write permission and mounted media; otherwise, or if
        // that folder cannot be made, the internal files directory is used.
        if (hasStoragePermission(context) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "com.adPlay.contents");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        if (dir == null || !dir.isDirectory()) {
            dir = new File(context.getFilesDir() + File.separator + "com.adPlay.contents");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        return dir;
    }


    public static File[] listDownloadedFiles(Context context) {
        // Never returns null: an unlistable directory yields an empty array.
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

    public static boolean isDownloaded(String name) {
        // A null or one-character name counts as downloaded. Otherwise it must equal a listed name
        // exactly; the list is read from disk only once, so files written later by other code are
        // not seen.
        if (name == null || name.length() < 2) {
            return true;
        }

        if (downloadedNames == null) {
            downloadedNames = new ArrayList();
            File[] files = DownloadStore.listDownloadedFiles(AdPlayManager.application);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    downloadedNames.add(files[i].getName());
                }
            }
        }

        for (int i = 0; i < downloadedNames.size(); i++) {
            if (((String)downloadedNames.get(i)).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first directory entry whose name contains part, in listFiles order, which is
     * unspecified; a part shorter than 2 characters returns null and a null part throws.
     */
    public static File findDownloadedFile(String part, Context context) {
        if (part.length() < 2) {
            return null;
        }

        File[] files = getDownloadDir(context).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(part)) {
                    return files[i];
                }
            }
        }

        return null;
    }

}
