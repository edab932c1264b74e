/*
 * Shared download state, IDLE or DOWNLOADING, which UpgradeManager reads to refuse a second
 * download.
 */
package com.telrilia.camera.appupgrade;

/**
 * The state of the update download.
 */
public class DownloadApkBean {
    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    private int state = IDLE;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
