/*
 * Reports a long task's float progress, then a failure with code and text or success with text.
 */
package com.telrilia.camera.iface;

public interface IProgressBack {
    void onProgress(float progress);

    void onFail(int errorCode, String msg);

    void onSuccess(String msg);
}
