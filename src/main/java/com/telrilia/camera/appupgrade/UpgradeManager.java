/*
 * init must run first, since checks and downloads use the kept context and apkName. check sends
 * the type, version and channel to HttpRequest.checkUpdate and hands an offer to that type's
 * listener through update; the caller then calls update, which downloads on a worker thread,
 * writes firmware to the recorder or installs a package, resets the state to IDLE and posts
 * complete or fail. progress is shared between that worker and toStateString.
 */
package com.telrilia.camera.appupgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.http.HttpRequest;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.h264.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Checks the server for newer app (type 0), firmware (type 1) and AMap AR (type 2) packages,
 * downloads one at a time, then installs an app package by intent or writes firmware to the
 * recorder. Each type reports to its own listener, on the main thread.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    public static final int TYPE_APP = 0;
    public static final int TYPE_DEV = 1;
    public static final int TYPE_AR = 2;
    /**
     * Chunk size for reading the download, hashing it and each packet sent to the recorder.
     */
    private static final int PACKET_SIZE = 4 * 1024;
    /**
     * Static, so one download runs at a time across all three types; update and toStateString both
     * read it.
     */
    public static DownloadApkBean currentApkInfo = new DownloadApkBean();
    private static UpgradeManager instance;
    private Context context;
    private String apkName;
    private FileDownloadInterface appListener;
    private FileDownloadInterface devListener;
    private FileDownloadInterface arListener;
    /**
     * Written by the download thread and read by toStateString on other threads; ranges 0 to 100.
     */
    private volatile float progress;
    /** The listeners hear of the download on the main thread. */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The application context is kept, so no activity outlives its screen through this singleton.
     */
    public static synchronized void init(Context context, String apkName) {
        getInstance().context = context.getApplicationContext();
        instance.apkName = apkName;
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void setOnAppProgressChangeListener(FileDownloadInterface listener) {
        appListener = listener;
    }

    public void setOnDevProgressChangeListener(FileDownloadInterface listener) {
        devListener = listener;
    }

    public void setOnArProgressChangeListener(FileDownloadInterface listener) {
        arListener = listener;
    }

    private FileDownloadInterface listener(int type) {
        // Any type other than 0 or 1 goes to the AR listener.
        return type == TYPE_APP ? appListener : type == TYPE_DEV ? devListener : arListener;
    }

    public void checkAppUpdate() {
        check(TYPE_APP, CameraStateUtil.getVersionName(context));
    }

    public void checkDevUpdate() {
        check(TYPE_DEV, CmdManager.getInstance().getDeviceVersion());
    }

    /**
     * An AMap Auto that is not installed counts as version 0.
     */
    public void checkGDArUpdate() {
        HashMap<String, Object> info = Utils.getAppInfo(context, "com.autonavi.amapauto");
        // String.valueOf turns a missing versionCode entry into the text "null".
        check(TYPE_AR, info == null ? "0" : String.valueOf(info.get("versionCode")));
    }

    private void check(final int type, String version) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // A null version is sent as the text "null".
        params.put("version", String.valueOf(version));
        params.put("channel", Confecting.APP_UPGRADE_CHANNEL);
        // The developer options' upgrade channel (0: none) picks the app's packages.
        int upgradeChannel = SharedPreferencesUtil.getAppUpgradeChannel(context);
        if (type == TYPE_APP && upgradeChannel != 0) {
            params.put("upgrade_channel", String.valueOf(upgradeChannel));
        }
        HttpRequest.checkUpdate(params, new HttpRequest.RequestIFace() {
            @Override
            public void onSuccess(int state, String url, String md5, String version, int size) {
                FileDownloadInterface l = listener(type);
                if (l != null) {
                    l.update(type, url, md5, version, size);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                FileDownloadInterface l = listener(type);
                if (l != null) {
                    // Code -1 is shown as the no_update text; any other code keeps the server's
                    // message.
                    l.fail(errorCode, errorCode == -1 ? context.getString(R.string.no_update) : msg);
                }
            }
        });
    }

    /**
     * Downloads the package the check offered, on a worker thread.
     */
    public void update(final int type, final String url, final String md5, final String version, final int size) {
        // A call while a download runs returns with no callback at all.
        if (currentApkInfo.getState() == DownloadApkBean.DOWNLOADING) {
            return;
        }
        currentApkInfo.setState(DownloadApkBean.DOWNLOADING);
        // Reset so toStateString doesn't show the last download's percent.
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FileDownloadInterface l = listener(type);
                // Firmware is saved as its version plus .bin, so version 2.1 gives 2.1.bin; the
                // app uses the name given to init and AR a fixed name, all in the app's external
                // download folder.
                String name = type == TYPE_DEV ? version + ".bin" : type == TYPE_APP ? apkName : "amapauto.apk";
                final File file = new File(context.getExternalFilesDir("download"), name);
                String error;
                try {
                    // Each step returns null on success or an error text, and the next step runs
                    // only after null.
                    error = download(url, md5, size, file, l);
                    if (error == null && type == TYPE_DEV) {
                        error = writeToRecorder(file);
                    } else if (error == null) {
                        install(file);
                    }
                } finally {
                    // In finally so a step that throws still frees the state and later updates are
                    // not blocked.
                    currentApkInfo.setState(DownloadApkBean.IDLE);
                }
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener nothing is reported, though the download and install
                        // have still happened.
                        if (l == null) {
                            return;
                        }
                        if (failure == null) {
                            l.complete(file.getAbsolutePath());
                        } else {
                            // Every failure here is reported with code 1.
                            l.fail(1, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the AMap AR package.
     */
    public void downFile(String url, int size) {
        update(TYPE_AR, url, null, null, size);
    }

    public String toStateString(Context context) {
        if (currentApkInfo.getState() != DownloadApkBean.DOWNLOADING) {
            return "";
        }
        // The percent is cut to a whole number, so 42.7 shows as 42%.
        return context.getString(R.string.back_downloading) + " " + (int) progress + "%";
    }

    private String download(String url, String md5, final int size, File file, final FileDownloadInterface l) {
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[PACKET_SIZE];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                // Percent of the size from the check: 1024 of 4096 bytes gives 25. It is held at
                // 100 if more bytes arrive than size, and stays 0 when size is 0 or less.
                progress = size > 0 ? Math.min(100f, done * 100f / size) : 0;
                // Copied into finals so each posted update keeps the values of its own chunk.
                final float percent = progress;
                final long downloaded = done;
                if (l != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.progress(percent, downloaded, size);
                        }
                    });
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "download " + e);
            return e.toString();
        }
        // A null md5, as downloadFile passes, skips the check; on a mismatch the file is deleted
        // so it cannot be installed.
        if (md5 != null && !md5.equals(md5(file))) {
            file.delete();
            return "md5 of " + file.getName() + " does not match";
        }
        return null;
    }

    /**
     * Writes the firmware to the recorder, which checks it and then restarts with it.
     */
    private String writeToRecorder(File file) {
        CmdManager cmd = CmdManager.getInstance();
        // Holds the CmdManager class lock while the file is written, so code locking on the same
        // class waits.
        synchronized (CmdManager.class) {
            if (!cmd.openWriteFile(file.getName())) {
                // openWriteFile false is reported as no recorder found.
                return context.getString(R.string.undetected_device);
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[PACKET_SIZE];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    // Each packet is an array of exactly the bytes read, so a last chunk of 1000
                    // bytes goes as 1000, not 4096.
                    byte[] packet = new byte[read];
                    System.arraycopy(buffer, 0, packet, 0, read);
                    // A short write stops the upload and reports the file name.
                    if (cmd.writeFileData(packet, 1000) != read) {
                        return "write " + file.getName();
                    }
                }
            } catch (IOException e) {
                return e.toString();
            } finally {
                // Runs on every exit from the write, after success or failure.
                cmd.closeReadFile();
            }
        }
        // Checking and starting run outside the lock, after the file is closed; either failing
        // gives the same message.
        if (!cmd.checkUpgradeFile() || !cmd.startUpgrade()) {
            return "upgrade " + file.getName();
        }
        return null;
    }

    private void install(File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string when reading or hashing fails, which never equals a non-empty md5,
     * so the download then fails.
     */
    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[PACKET_SIZE];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return Utils.bytes2HexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
