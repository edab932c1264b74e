package com.telrilia.camera.iface;

import android.content.Intent;

public interface FroegroundIface {
    void playAdasSound(int type);
    void playEdogSound(int sound);
    void syncTime();
    void sendGdBroadcast();
    void killProcess();
    /**
     * Shows the floating window at x, y with the given size. hidePopuWindow() removes it.
     */
    void showPopuWindow(int width,int height,int x,int y);
    void hidePopuWindow();
    void pushUsb();
    void pullUsb();
    void remotecmd(Intent intent);
}
