package com.telrilia.camera.appupgrade;

import android.content.Context;

/**
 * Checks the server for app, firmware and AR updates and downloads them.
 */
public class UpgradeManager {
    public static DownloadApkBean currentApkInfo = new DownloadApkBean();
    private static UpgradeManager instance;
    private FileDownloadInterface appListener;
    private FileDownloadInterface devListener;
    private FileDownloadInterface arListener;

    public static synchronized void init(Context context, String apkName) {
        getInstance();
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

    public void checkAppUpdate() {
    }

    public void checkDevUpdate() {
    }

    public void checkGDArUpdate() {
    }

    public void update(int type, String url, String md5, String version, int size) {
    }

    public void downFile(String url, int size) {
    }

    public String toStateString(Context context) {
        return "";
    }
}
