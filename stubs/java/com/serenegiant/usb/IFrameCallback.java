/*
 * Stand-in for the USB camera library's frame callback (outside code that cannot be had here).
 */
package com.serenegiant.usb;

public interface IFrameCallback {
    void onFrame(byte[] frame);
}
