/*
 * Each downloadApk call starts a new thread that streams the URL into files/update.apk. It
 * publishes apkSize and progress through volatile fields that other threads can poll, then calls
 * install on that same thread. install copies the file into a new PackageInstaller session and
 * registers a receiver for a private status action. It then commits with a PendingIntent that
 * broadcasts that action to this package. The receiver starts the installer's confirmation
 * activity when user action is pending and unregisters itself on any other status.
 */
package com.melvovio.zombie;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update apk into the app's files dir on a worker thread, then hands it to the
 * package installer through a PackageInstaller session (the user confirms the install).
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String ACTION_INSTALL_STATUS = "com.melvovio.zombie.INSTALL_STATUS";

    /**
     * Holds the application context rather than the one passed in, so the thread and the receiver
     * keep no activity alive.
     */
    private final Context context;
    /**
     * Written by the download thread and read by the getters on other threads, hence volatile.
     */
    private volatile int apkSize;
    private volatile int progress;

    public UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Total bytes of the apk: the content length, or the bytes read so far when it is unknown. */
    public int getApkSize() {
        return apkSize;
    }

    /** Download progress in percent, 100 once the whole apk is saved. */
    public int getProgress() {
        return progress;
    }

    public void downloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(context.getFilesDir(), "update.apk");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int length = conn.getContentLength();
                    // getContentLength gives -1 when the server sends no length; clamping to 0
                    // keeps getApkSize from going negative before the loop raises it.
                    apkSize = Math.max(length, 0);
                    int total = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            total += n;
                            if (length > 0) {
                                // The multiplication is in long because total * 100 passes the int
                                // range beyond about 21 MB. Example: 30,000,000 of 40,000,000
                                // bytes gives 75.
                                progress = (int) (total * 100L / length);
                            } else {
                                // With no length, progress stays 0 until the end while apkSize
                                // follows the bytes read.
                                apkSize = total;
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Both are set before install, so a poller sees the download as complete even
                    // if install then fails.
                    apkSize = total;
                    progress = 100;
                    install(apk);
                } catch (Exception e) {
                    Log.e(TAG, "update failed: " + url, e);
                }
            }
        }).start();
    }

    private void install(File apk) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // The session id also serves as the PendingIntent request code, so each session gets its
        // own PendingIntent instead of updating an earlier one.
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try (InputStream in = new FileInputStream(apk);
             OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // fsync pushes the written bytes into the session before the stream closes and the
            // session is committed.
            session.fsync(out);
        }
        // Registered before commit, so the first status broadcast cannot arrive before there is a
        // receiver for it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // The pending-user-action status arrives before the final one, so the receiver has
                // to stay registered through it and only unregisters on other statuses.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The installer's confirmation screen.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                } else {
                    Log.i(TAG, "install status " + status + ": "
                            + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    context.unregisterReceiver(this);
                }
            }
        }, new IntentFilter(ACTION_INSTALL_STATUS));
        Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, status,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        session.commit(pending.getIntentSender());
        session.close();
    }
}
