package com.telrilia.camera.adas;

import com.telrilia.camera.adas.bean.DrawInfo;

/**
 * The ADAS engine as the app uses it: its licence state, its calibration and the vanishing point.
 */
public interface IAdasService {
    /**
     * Above 0 when the engine's licence is verified.
     */
    int getVerifyResult();

    /**
     * The calibration, or null before the engine has one.
     */
    DrawInfo.Config getAdasConfig();

    void setVpoint(float x, float y);

    interface IDrawInfoListener {
        void onDraw(DrawInfo drawInfo);
    }

    interface IDVRConnectListener {
        void onConnect();

        void onDisConnect();
    }
}
