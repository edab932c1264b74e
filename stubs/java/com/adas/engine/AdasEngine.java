/*
 * Stand-in for the licensed ADAS engine (outside code that cannot be had here). Its licence check
 * never passes and no key is accepted, so it never runs: no results, no calibration.
 */
package com.adas.engine;

import com.telrilia.camera.adas.IAdasService;
import com.telrilia.camera.adas.bean.DrawInfo;

public class AdasEngine implements IAdasService {
    private float vpointX = 0.5f;
    private float vpointY = 0.5f;

    @Override
    public int getVerifyResult() {
        return -1;
    }

    @Override
    public DrawInfo.Config getAdasConfig() {
        return null;
    }

    @Override
    public void setVpoint(float x, float y) {
        vpointX = x;
        vpointY = y;
    }

    /**
     * Starts the engine for this recorder; false, since the licence is not verified.
     */
    public boolean start(String uuid) {
        return getVerifyResult() > 0;
    }

    /**
     * Looks for lanes and cars in one video frame; no result, since the licence is not verified.
     */
    public DrawInfo process(byte[] frame) {
        return null;
    }

    /**
     * Installs an activation key; no key is accepted.
     */
    public boolean activate(String code) {
        return false;
    }
}
