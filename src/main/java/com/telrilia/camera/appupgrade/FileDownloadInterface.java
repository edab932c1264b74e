package com.telrilia.camera.appupgrade;

/**
 * An update check and its download: update is called when the server has a newer version.
 */
public interface FileDownloadInterface {
    void progress(float progress, long downloaded, long total);

    void complete(String path);

    void fail(int code, String error);

    void update(int type, String url, String md5, String version, int size);
}
