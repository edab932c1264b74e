package com.telrilia.camera.iface;

import android.content.Intent;

public interface FroegroundIface {
    void playAdasSound(int type);
    void playEdogSound(int sound);
    void syncTime();
    void sendGdBroadcast();
    void killProcess();
    /**
     * Shows a popup for a sound type at the given size. hidePopuWindow() removes it.
     */
    void showPopuWindow(int soundtype,int width,int height,int inferiority);
    void hidePopuWindow();
    void pushUsb();
    void pullUsb();
    void remotecmd(Intent intent);
}
