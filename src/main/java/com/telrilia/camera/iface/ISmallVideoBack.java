package com.telrilia.camera.iface;

/**
 * Result of a small video recording: the written file, or an error code and message.
 */
public interface ISmallVideoBack {
    void success(String path);

    void fail(int errorCode, String msg);
}
