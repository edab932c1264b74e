/*
 * Callbacks for sound playback by type and for syncing time.
 */
package com.telrilia.camera.iface;

public interface AdasServiceIface {
    void playAdasSound(int type);
    void playEdogSound(int sound);
    void syncTime();
}
