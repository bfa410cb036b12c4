/*
 * Background service that downloads an update APK to a fixed file in the public Downloads folder
 * and opens the system installer for it. onStartCommand first checks whether the file already
 * there has the expected MD5; if it does, it installs and stops. Otherwise it starts a
 * DownloadRunnable thread. The runnable streams the file and posts a progress notification. On
 * completion it verifies and installs, and in every outcome it clears the downloading flag and
 * calls stopUpdate, which resets VersionManager's updating flag and stops the service.
 */
package com.alritro.mmhelper.http;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alritro.mmhelper.common.util.MD5Util;
import com.alritro.mmhelper.common.util.VersionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    public static final String TAG = UpdateService.class.getSimpleName();
    public static final String EXTRA_DATA_APK_URL = TAG + ".EXTRA_DATA_APK_URL";
    /**
     * Start intents carry the download address and the expected MD5 of the APK.
     */
    public static final String EXTRA_DATA_APK_MD5 = TAG + ".EXTRA_DATA_APK_MD5";

    private Thread downloadThread;
    String apkUrl;
    private String apkMd5;
    /**
     * Keeps a second start command from launching another thread while a download runs.
     */
    private boolean downloading;
    String apkPath;
    File apkFile;

    @Override
    public void onCreate() {
        super.onCreate();
        // A fixed file name, so each download overwrites the previous APK.
        apkPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + "fbm_update.apk";
        apkFile = new File(apkPath);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent. There is nothing to download then, so
        // the updating flag is reset and the service stops.
        if (intent == null) {
            stopUpdate();
            return START_NOT_STICKY;
        }
        // Read from every start intent, even during a download. The completion check uses
        // whichever MD5 arrived last.
        apkMd5 = intent.getStringExtra(EXTRA_DATA_APK_MD5);
        if (isApkReady()) {
            stopUpdate();
        } else {
            // While a download runs, a new start only updates the expected MD5.
            if (!downloading) {
                downloading = true;
                apkUrl = intent.getStringExtra(EXTRA_DATA_APK_URL);
                if (!TextUtils.isEmpty(apkUrl)) {
                    downloadThread = new Thread(new DownloadRunnable(this));
                    downloadThread.start();
                }
            }
        }
        // Returns Service's default start mode, which is why the null-intent case above is
        // handled.
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isApkReady() {
        boolean apkIsReady = false;
        // The file must exist, be non-empty and match the MD5 ignoring case. A missing MD5 never
        // matches, because equalsIgnoreCase(null) is false. The installer is launched as a side
        // effect of a match.
        if (apkFile.exists() && apkFile.length() > 0 && MD5Util.md5sum(apkPath).equalsIgnoreCase(apkMd5)) {
            apkIsReady = true;
            installApk(this, apkFile);
        }
        return apkIsReady;
    }

    final void showProgress(int progress) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // The notification is ongoing and determinate, on a scale of 0 to 100.
        builder.setSmallIcon(2130837743)
                .setContentTitle(getString(2131099767))
                .setContentText(getString(2131100430))
                .setProgress(100, progress, false)
                .setOngoing(true);
        // The same id is used here and in cancelProgress, so each call replaces the previous
        // notification and cancel removes it.
        notificationManager.notify(TAG.hashCode(), builder.build());
    }

    final void cancelProgress() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(TAG.hashCode());
    }

    final void stopUpdate() {
        VersionManager.setIsUpdating(false);
        // The service stops itself by sending a stop request for its own class.
        stopService(new Intent(this, UpdateService.class));
    }

    final void installApk(Context context, File file) {
        Uri apkUri = Uri.fromFile(file);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        //打开文件的类型，这由type指出
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // This flag is required because the activity is started from a service context, not an
        // activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    /**
     * Downloads apkUrl into apkFile with a progress notification; a complete file whose MD5
     * matches is installed. The service then stops.
     */
    static final class DownloadRunnable implements Runnable {
        private final UpdateService service;

        DownloadRunnable(UpdateService service) {
            this.service = service;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(service.apkUrl).openConnection();
                // This is -1 when the server gives no length, and the progress below then stays 0.
                long total = connection.getContentLength();
                // Creates the Downloads folder if it is missing.
                service.apkFile.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(service.apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Computed in long arithmetic. For example, 3,000,000 bytes done of
                        // 12,000,000 gives 25.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // The notification is posted only when the percentage changes, so there
                        // are at most 101 updates per download.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            service.showProgress(progress);
                        }
                    }
                } finally {
                    // Both streams are closed even when a read or write throws.
                    out.close();
                    in.close();
                }
                service.cancelProgress();
                // Rechecks the finished file. A match launches the installer; a mismatch leaves
                // the file, which is installed later only if it matches then.
                service.isApkReady();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the notification is removed. The partial file is used only if a
                // later MD5 check matches.
                service.cancelProgress();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs on success and failure alike, so a later start command can begin a new
                // download.
                service.downloading = false;
                service.downloadThread = null;
                service.stopUpdate();
            }
        }
    }
}
