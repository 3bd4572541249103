/*
 * Stores the SDK's config and ad tokens as JSON files under the app's files directory and keeps
 * the tokens in a lazily loaded in-memory list that the category filters read. refreshContents
 * drives one cycle: requestTokens clears the old token files, saves the newly loaded ones and
 * moves the next-request time, then the first token of each category has its pages and content
 * files fetched. showToken and showBanner take the first matching token, delete it from the cache
 * and disk, and post a ContentLoadTask to the host activity. Most methods share static
 * synchronized state and do nothing when no activity is set.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import adplay.ir.api.device.SdkVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracker {

    /**
     * Shared endcard state: PageClient sets finishedPageUrl when a page finishes and clears it and
     * endcardUrl on a load error; isContentAvailable compares a token's endcardUrl against
     * finishedPageUrl and lastEndcardUrl.
     */
    public static String bannerTrackUrl;
    public static String bannerEndcardUrl = "";
    public static String lastEndcardUrl = "";
    public static WebView bannerEndcardWebView = null;
    public static String trackUrl = "";
    public static String endcardUrl = "";
    public static String finishedPageUrl = "";
    public static WebView bannerTrackWebView;
    public static WebView endcardWebView = null;
    public static WebView trackWebView = null;

    public static boolean rewarded = false;

    /**
     * Null means "not loaded yet": getTokens fills it from the token files, clearTokenFiles sets
     * it back to null, and removeToken takes entries out.
     */
    static ArrayList tokenCache = null;

    /**
     * Guards refreshContents against re-entry; the finally block in refreshContents resets it even
     * when a step throws.
     */
    static boolean processing = false;

    /**
     * Time of the last accepted refreshContents run; calls within 2000 ms of it return at once.
     */
    static long lastRunTime = 0;

    /**
     * Writes the token as UTF-8 JSON to a file named after tokenId in the token directory,
     * replacing any earlier file because append is false. An IOException is swallowed after
     * closing the stream, so a failed write leaves no token and reports nothing.
     */
    public synchronized static void writeTokenFile(Context context, String tokenId, JSONObject json) {
        OutputStream os = null;
        try {
            byte[] result = json.toString().getBytes("UTF-8");
            File storageDir = getStorageDir(context, "token");
            File file = new File(storageDir, tokenId);
            os = new FileOutputStream(file, false);
            os.write(result, 0, result.length);
            os.flush();
            os.close();
        } catch (IOException e) {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignore) {
            }

        }
    }

    /**
     * Saves AdPlayManager.config to the fixed file "config", the same path loadConfig reads,
     * overwriting the previous copy.
     */
    public synchronized static void writeConfig(Context context) {
        OutputStream os = null;
        try {
            byte[] configString = AdPlayManager.config.toString().getBytes("UTF-8");
            File storageDir = getStorageDir(context, "config");
            File file = new File(storageDir, "config");
            os = new FileOutputStream(file, false);
            os.write(configString, 0, configString.length);
            os.flush();
            os.close();
        } catch (IOException e) {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignore) {
            }

        }

    }

    /**
     * Starts from a default config and replaces it wholesale with the file's JSON when the file
     * can be read and parsed. A missing file, read error or bad JSON returns the defaults. The
     * period values are milliseconds, since other methods add them to System.currentTimeMillis().
     */
    public synchronized static JSONObject loadOrCreateConfig(Context context, File file) {
        JSONObject config = new JSONObject();
        // A missing file has length 0, giving an empty buffer; the FileInputStream constructor
        // then throws FileNotFoundException and the defaults are returned.
        byte[] jsContent = new byte[(int) file.length()];
        try {
            config.put(AdConfigKey.developerId.name(), "");
            config.put(AdConfigKey.applicationId.name(), "");
            config.put(AdConfigKey.neverShowPopup.name(), false);
            config.put(AdConfigKey.nextPopup.name(), 0);
            config.put(AdConfigKey.nextTokenRequest.name(), 0);
            config.put(AdConfigKey.nextNotification.name(), 0);
            config.put(AdConfigKey.requestPeriod.name(), 86400000);
            config.put(AdConfigKey.ipApi.name(), "http://ip-api.com/json/");
            config.put(AdConfigKey.pingURL.name(), "google.com");
            config.put(AdConfigKey.displayPeriod.name(), 1000000);
            config.put(AdConfigKey.laterPeriod.name(), 10800000);
            config.put(AdConfigKey.notificationPeriod.name(), 86400000);
            config.put(AdConfigKey.pluginVersion.name(), 20);
            config.put(AdConfigKey.platform.name(), AdPlayManager.platform);
            config.put(AdConfigKey.totalView.name(), 0);
            BufferedInputStream bi = new BufferedInputStream(new FileInputStream(file));
            bi.read(jsContent, 0, jsContent.length);
            bi.close();
            String jsData = new String(jsContent, "UTF-8");
            // The stored object replaces the defaults rather than merging into them, so a key
            // absent from the file is absent from the result.
            config = new JSONObject(jsData);
            return config;
        } catch (FileNotFoundException e) {

        } catch (IOException io) {

        } catch (JSONException e) {

        }
        return config;
    }

    /**
     * Reads the same way as loadOrCreateConfig but returns null on any failure. getTokens adds
     * that null to the cache, which is why every category filter skips null entries.
     */
    public synchronized static JSONObject readJsonFile(Context context, File file) {
        byte[] jsContent = new byte[(int) file.length()];
        try {

            BufferedInputStream bi = new BufferedInputStream(new FileInputStream(file));
            bi.read(jsContent, 0, jsContent.length);
            bi.close();
            String jsData = new String(jsContent, "UTF-8");
            JSONObject config = new JSONObject(jsData);
            return config;
        } catch (FileNotFoundException e) {

        } catch (IOException io) {

        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Builds files dir / package name / "adPlay" + dirName, e.g. dirName "token" gives a folder
     * named "adPlaytoken". The folder is created when missing, and the result of mkdirs is not
     * checked.
     */
    public synchronized static File getStorageDir(Context context, String dirName) {
        File directory = new File(context.getFilesDir() + File.separator + context.getPackageName() + File.separator + "adPlay" + dirName);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Deletes every token file and drops the cache, so the next getTokens call reloads from
     * whatever files remain.
     */
    public synchronized static void clearTokenFiles(Context context) {
        File storageDir = getStorageDir(context, "token");
        File[] fileDir = storageDir.listFiles();
        if (fileDir == null || fileDir.length == 0) {
            tokenCache = null;
            return;
        }
        for (int i = 0; i < fileDir.length; i++) {
            fileDir[i].delete();
        }
        tokenCache = null;
    }

    /**
     * Loads the cache first so tokenCache is non-null. The file whose name equals the token's
     * tokenId is deleted, and the token is removed from the cache. JSONObject does not override
     * equals, so the cache entry goes only when the caller passes the same instance the cache
     * holds. A JSON error is caught per file.
     */
    public synchronized static void removeToken(Context context, JSONObject token) {
        getTokens();
        File storageDir = getStorageDir(context, "token");
        File[] fileDir = storageDir.listFiles();
        for (int i = 0; i < fileDir.length; i++) {
            try {
                if (fileDir[i].getName().equals(token.getString("tokenId"))) {
                    tokenCache.remove(token);
                    fileDir[i].delete();
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Writes each token to its own file. A token without tokenId throws JSONException and is
     * skipped. tokenCache is not touched, so callers rely on it having been cleared, as
     * requestTokens does through clearTokenFiles.
     */
    public synchronized static void saveTokens(Context context, ArrayList tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            try {
                writeTokenFile(context, ((JSONObject) tokens.get(i)).getString("tokenId"), ((JSONObject) tokens.get(i)));
            } catch (JSONException je) {

            }

        }
    }

    /**
     * Reads every file in the token directory once, using AdPlayManager.application as the
     * context, and then returns the same live list on later calls. Callers share that list, so
     * removing from it changes what later filters see.
     */
    public synchronized static ArrayList getTokens() {
        if (tokenCache == null) {
            tokenCache = new ArrayList();
            File storageDir = getStorageDir(AdPlayManager.application, "token");
            File[] fileDir = storageDir.listFiles();
            if (fileDir == null) {
                return tokenCache;
            }
            for (int i = 0; i < fileDir.length; i++) {
                JSONObject token = AdTracker.readJsonFile(AdPlayManager.application, fileDir[i]);
                tokenCache.add(token);
            }
        } else {
            return tokenCache;
        }
        return tokenCache;
    }

    /**
     * Keeps tokens whose "rewardBase" is true; a token lacking the key or holding a non-boolean
     * throws inside the loop and is skipped.
     */
    public synchronized static ArrayList getRewardBaseTokens(Context context) {
        ArrayList rewardBaseTokens = new ArrayList();
        ArrayList tokens = getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                JSONObject token = ((JSONObject) tokens.get(i));
                if (token == null) {
                    continue;
                }
                if (token.getBoolean("rewardBase")) {
                    rewardBaseTokens.add(token);
                }
            } catch (Exception e) {

            }
        }
        return rewardBaseTokens;
    }

    /**
     * Content counts as available only if each content URL the token declares has its named file
     * downloaded and any endcardUrl matches the last finished or last endcard page. A missing
     * content name or other exception yields false, and so does having no activity. Unlike its
     * neighbours this method is not synchronized.
     */
    public static boolean isContentAvailable(Context context, JSONObject newToken) {

        if (AdPlayManager.activity == null) {
            return false;
        }
        try {
            if (newToken.has("contentUrlVideo") && !DownloadStore.isDownloaded(newToken.getString("contentNameVideo"))) {
                return false;
            }

            if (newToken.has("contentUrlBannerPortrait") && !DownloadStore.isDownloaded(newToken.getString("contentNameBannerPortrait"))) {
                return false;
            }

            if (newToken.has("contentUrlBannerLandscape") && !DownloadStore.isDownloaded(newToken.getString("contentNameBannerLandscape"))) {
                return false;
            }
            if (newToken.has("contentUrlExit") && !DownloadStore.isDownloaded(newToken.getString("contentNameExit"))) {
                return false;
            }
            if (newToken.has("endcardUrl")) {
                if (!newToken.getString("endcardUrl").equals(finishedPageUrl) && !newToken.getString("endcardUrl").equals(lastEndcardUrl)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Exact match on contentType "notification"; a token without contentType is skipped.
     */
    public synchronized static ArrayList getNotificationTokens(Context context) {
        ArrayList notificationTokens = new ArrayList();
        ArrayList tokens = getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                JSONObject token = ((JSONObject) tokens.get(i));
                if (token == null) {
                    continue;
                }
                if (token.getString("contentType").equals("notification")) {
                    notificationTokens.add(token);
                }
            } catch (Exception e) {

            }
        }
        return notificationTokens;
    }

    /**
     * Case-sensitive substring match, so any contentType containing "Banner" qualifies.
     */
    public synchronized static ArrayList getBannerTokens(Context context) {
        ArrayList bannerTokens = new ArrayList();
        ArrayList tokens = getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                JSONObject token = ((JSONObject) tokens.get(i));
                if (token == null) {
                    continue;
                }
                if (token.getString("contentType").contains("Banner")) {
                    bannerTokens.add(token);
                }
            } catch (Exception e) {

            }
        }
        return bannerTokens;
    }

    /**
     * Exact match on contentType "update".
     */
    public synchronized static ArrayList getUpdateTokens(Context context) {
        ArrayList updateTokens = new ArrayList();
        ArrayList tokens = getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                JSONObject token = ((JSONObject) tokens.get(i));
                if (token == null) {
                    continue;
                }
                if (token.getString("contentType").equals("update")) {
                    updateTokens.add(token);
                }
            } catch (Exception e) {

            }
        }
        return updateTokens;
    }

    /**
     * Keeps tokens whose "unRewardBase" flag is true, skipping those without it.
     */
    public synchronized static ArrayList getUnRewardBaseTokens(Context context) {
        ArrayList unRewardBaseTokens = new ArrayList();
        ArrayList tokens = getTokens();
        for (int i = 0; i < tokens.size(); i++) {
            try {
                JSONObject token = ((JSONObject) tokens.get(i));
                if (token == null) {
                    continue;
                }

                if (token.getBoolean("unRewardBase")) {
                    unRewardBaseTokens.add(token);
                }
            } catch (Exception e) {

            }
        }
        return unRewardBaseTokens;
    }

    public synchronized static JSONObject loadConfig(Context context) {
        File storageDir = getStorageDir(context, "config");
        return loadOrCreateConfig(context, new File(storageDir, "config"));
    }

    /**
     * Returns early while nextTokenRequest lies in the future. Otherwise it clears the token files
     * and first pushes nextTokenRequest 300000 ms (five minutes) ahead, so a fetch that yields
     * nothing is retried no sooner than that.
     */
    public synchronized static void requestTokens(Context context) {
        long currentTime = System.currentTimeMillis();
        try {
            if (AdPlayManager.config.getLong(AdConfigKey.nextTokenRequest.name()) > currentTime) {
                return;
            }

            clearTokenFiles(context);
            AdPlayManager.config.put(AdConfigKey.nextTokenRequest.name(), currentTime + 300000);
        } catch (JSONException je) {

        }

        if (AdPlayManager.config == null) {
            return;
        }
        try {
            // A testMode string shorter than 2 characters counts as test mode off. The session
            // JSON is then fetched on Wi-Fi or mobile data, and the ping runs only on Wi-Fi for a
            // device that is not marked for development.
            if (NetworkChecker.isWifiConnected(context) && AdPlayManager.testMode.length() < 2) {

                AdPlayManager.sessionJson = HttpJsonClient.fetchDefaultJson();

                if (AdPlayManager.developmentDevice.length() < 2 && AdPlayManager.testMode.length() < 2) {
                    (new PingRunner(AdPlayManager.application)).start(AdPlayManager.config.getString(AdConfigKey.pingURL.name()), 50);
                }
            } else if (NetworkChecker.isMobileConnected(context) && AdPlayManager.testMode.length() < 2) {
                AdPlayManager.sessionJson = HttpJsonClient.fetchDefaultJson();
            }
            Hashtable response = null;
            // Tokens come from AdConfigStore.loadTokens whatever the network state; the list under
            // "tokens" is written to disk.
            response = AdConfigStore.loadTokens();
            if (response != null) {
                AdTracker.saveTokens(context, (ArrayList) response.get("tokens"));
                // After a successful load, the next request moves a full requestPeriod ahead, e.g.
                // one day with the default 86400000. This check uses <= 2, so strings of exactly 2
                // characters still take the longer period.
                if (AdPlayManager.developmentDevice.length() <= 2 && AdPlayManager.testMode.length() <= 2) {
                    AdPlayManager.config.put(AdConfigKey.nextTokenRequest.name(), currentTime + AdPlayManager.config.getLong(AdConfigKey.requestPeriod.name()));
                }
            }
        } catch (JSONException je) {

        }
    }

    /**
     * Video tokens get a VideoEndcardLoader and notification tokens get nothing; every other type
     * gets an EndcardLoader, posted to the UI thread.
     */
    public synchronized static void loadAdPages(Context context, JSONObject newToken) {
        if (AdPlayManager.activity == null) {
            return ;
        }
        try {
            if (newToken.getString("contentType").equals("video")) {
                AdPlayManager.activity.runOnUiThread(new VideoEndcardLoader(newToken));
            } else if (newToken.getString("contentType").equals("notification")) {
            } else {
                AdPlayManager.activity.runOnUiThread(new EndcardLoader(newToken));
            }
        } catch (JSONException je) {
        }
    }

    /**
     * Loads the ad pages first, then queues each content file the token names. Video and app files
     * follow the token's forceDownload flag, while banner and exit files always pass true. One try
     * block covers them all, so a missing key stops the remaining downloads.
     */
    public synchronized static void downloadContent(Context context, JSONObject newToken) {
        if (AdPlayManager.activity == null) {
            return ;
        }
        try {
            loadAdPages(context, newToken);
            if (newToken.has("contentUrlVideo")) {
                DownloadStore.downloadFile(context, newToken.getString("contentUrlVideo"), newToken.getString("contentNameVideo"), newToken.getBoolean("forceDownload"));
            }
            if (newToken.has("contentUrlBannerPortrait")) {
                DownloadStore.downloadFile(context, newToken.getString("contentUrlBannerPortrait"), newToken.getString("contentNameBannerPortrait"), true);
            }
            if (newToken.has("contentUrlBannerLandscape")) {
                DownloadStore.downloadFile(context, newToken.getString("contentUrlBannerLandscape"), newToken.getString("contentNameBannerLandscape"), true);
            }
            if (newToken.has("contentUrlExit")) {
                DownloadStore.downloadFile(context, newToken.getString("contentUrlExit"), newToken.getString("contentNameExit"), true);
            }
            if (newToken.has("contentUrlApp")) {
                DownloadStore.downloadFile(context, newToken.getString("contentUrlApp"), newToken.getString("contentNameApp"), newToken.getBoolean("forceDownload"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * If the package is already installed, it is launched and nothing else happens; an exception
     * from that check aborts silently. Otherwise a toast is shown, nextPopup is set to now plus
     * displayPeriod, the package is recorded, and the download and its notice are posted to the UI
     * thread.
     */
    public synchronized static void showPopup(final Context context, String packageName, String url, final String contentName) {
        if (AdPlayManager.activity == null) {
            return;
        }
        try {
            boolean installed = DeviceUtils.isAppInstalled(packageName, context);

            if (installed) {
                Runnable runnable = new AppLauncher(packageName);
                AdPlayManager.activity.runOnUiThread(runnable);
                return;
            }
        } catch (Exception e) {
            return;
        }

        if (AdPlayManager.activity != null) {
            AdPlayManager.activity.runOnUiThread(new ToastDownloadStarted());
        }
        long currentTime = System.currentTimeMillis();
        try {
            AdPlayManager.config.put(AdConfigKey.nextPopup.name(), currentTime + AdPlayManager.config.getLong(AdConfigKey.displayPeriod.name()));
            // optString gives "" when the key is absent, so the first entry produces "pkg," and
            // later ones append, e.g. "pkg,other,".
            AdPlayManager.config.put("downloads", AdPlayManager.config.optString("downloads") + packageName + ",");
            try {
                AdPlayManager.activity.runOnUiThread(new DownloadStarter(context, url, contentName));
            } catch (Exception ef) {
            }
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new ToastDownloadNotice());
            }
            return;
        } catch (JSONException e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized static void showUpdateDialog(Context context, String url, String contentName, JSONObject token) {
        if (AdPlayManager.activity == null) {
            return;
        }
        try {
            AdPlayManager.activity.runOnUiThread(new UpdateDialog(token, context, url, contentName));
        } catch (Exception e) {

        }

    }

    /**
     * Does nothing without network. With no activity it installs directly through DownloadDialog,
     * otherwise it shows an InstallDialog on the UI thread.
     */
    synchronized static void openDownloadedFile(final Context context, final File file) {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return;
        }
        if (AdPlayManager.activity == null) {
            DownloadDialog.installApk(context, file);
        } else {
            AdPlayManager.activity.runOnUiThread(new InstallDialog(context, file));
        }
    }

    /**
     * Chooses the list by isBanner first, then by rewardBase. No network posts
     * AdFailCloseRunnable, while an empty list posts AdFailRunnable; both clear adShowing.
     */
    private synchronized static void showNextToken(Context context, boolean rewardBase, boolean isBanner) {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            AdPlayManager.adShowing = false;
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new AdFailCloseRunnable());
            }
            return;
        }
        JSONObject token = null;
        ArrayList tokens = null;
        if (isBanner) {
            tokens = getBannerTokens(context);
        } else if (rewardBase) {
            tokens = getRewardBaseTokens(context);
        } else {
            tokens = getUnRewardBaseTokens(context);
        }
        if (tokens.size() == 0 || tokens == null) {
            AdPlayManager.adShowing = false;
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new AdFailRunnable());
            }
        } else {
            token = ((JSONObject) tokens.get(0));
            // The token is removed before display, so each stored token is shown at most once. The
            // instance comes from the cache itself, which lets removeToken's identity-based
            // removal succeed.
            removeToken(AdPlayManager.application, token);
            ContentLoadTask task = new ContentLoadTask(token, context, rewardBase);
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(task);
            }
            AdConfigStore.markUsed(token);
        }
    }

    /**
     * Skips while already processing, disabled, waiting on a request or paused, and when called
     * within 2000 ms of the last run. It fetches tokens, then downloads the first token of each
     * category. A token that fits several categories can be downloaded more than once.
     */
    public synchronized static void refreshContents(Context context) {
        if (processing || AdPlayManager.disabled || AdPlayManager.requestInFlight || AdPlayManager.paused) {

            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime < lastRunTime + 2000) {
            return;
        }
        lastRunTime = System.currentTimeMillis();
        processing = true;
        try {
            requestTokens(context);
            ArrayList rewardBaseTokens = getRewardBaseTokens(context);
            ArrayList unRewardBaseTokens = getUnRewardBaseTokens(context);
            ArrayList notificationTokens = getNotificationTokens(context);
            ArrayList bannerTokens = getBannerTokens(context);
            ArrayList updateTokens = getUpdateTokens(context);

            if (rewardBaseTokens.size() > 0) {
                AdTracker.downloadContent(context, (JSONObject) rewardBaseTokens.get(0));
            }
            if (unRewardBaseTokens.size() > 0) {
                AdTracker.downloadContent(context, (JSONObject) unRewardBaseTokens.get(0));
            }
            if (notificationTokens.size() > 0) {
                AdTracker.downloadContent(context, (JSONObject) notificationTokens.get(0));
            }
            if (bannerTokens.size() > 0) {
                AdTracker.downloadContent(context, (JSONObject) bannerTokens.get(0));
            }
            if (updateTokens.size() > 0) {
                AdTracker.downloadContent(context, (JSONObject) updateTokens.get(0));
            }
        } finally {
            processing = false;
        }
        // canShowAd(true) and canShowAd(false) are checked on their own, so both availability
        // notices can be posted in one run.
        if (AdPlayManager.canShowAd(true)) {
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new NotifyAvailableTrueTask());
            }
        }
        if (AdPlayManager.canShowAd(false)) {
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new NotifyAvailableFalseTask());
            }
        }
    }

    /**
     * When disabled or paused, the failure is reported through AdFailNotifier instead of looking
     * up a token.
     */
    public synchronized static void showToken(Context context, boolean rewardBase) {
        if (AdPlayManager.disabled || AdPlayManager.paused) {
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new AdFailNotifier());
            }
            return;
        }
        showNextToken(context, rewardBase, false);
    }

    /**
     * Same gate as showToken but with AdFailListenerNotifier; banners ignore the rewarded flag.
     */
    public synchronized static void showBanner(Context context) {
        if (AdPlayManager.disabled || AdPlayManager.paused) {
            if (AdPlayManager.activity != null) {
                AdPlayManager.activity.runOnUiThread(new AdFailListenerNotifier());
            }
            return;
        }
        showNextToken(context, false, true);
    }

    /**
     * Requires API 16 (Jelly Bean) or newer. The first notification token is shown but not
     * removed, so it can be shown again.
     */
    public synchronized static void showNotificationAd(Context context) {
        if (SdkVersion.getSdkInt() < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        try {
            ArrayList list = AdTracker.getNotificationTokens(context);
            if (list != null && list.size() > 0) {
                NotificationHelper.showNotification(context, (JSONObject) list.get(0));
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * The first update token is removed before the version check. For example, installed
     * versionCode 5 against token versionCode 7 shows the dialog, while 7 against 7 discards the
     * token with no dialog.
     */
    public synchronized static void showUpdateAd(Context context) {
        if (SdkVersion.getSdkInt() < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        try {
            ArrayList list = AdTracker.getUpdateTokens(context);
            if (list != null && list.size() > 0) {
                JSONObject token = ((JSONObject) list.get(0));
                removeToken(context, token);
                if (DeviceUtils.getVersionCode(token.getString("intentPackageName"), context) < token.getInt("versionCode")) {
                    AdTracker.showUpdateDialog(context, token.getString("contentUrlApp"), token.getString("contentNameApp"), token);

                }
            }
        } catch (Exception ex) {

        }
    }
}
