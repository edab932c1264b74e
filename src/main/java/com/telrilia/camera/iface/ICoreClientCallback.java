package com.telrilia.camera.iface;

import android.hardware.usb.UsbDevice;

/**
 * Device events from UvcCamera: opened, preview started, plugged in and out.
 */
public interface ICoreClientCallback {
    void onInit(boolean isSuccess, int errorCode, String msg);

    void OnInitPreview(boolean isSuccess, int errorCode, String msg);

    void onDeviceAttached(UsbDevice device);

    void onDeviceDetached(UsbDevice device);
}
