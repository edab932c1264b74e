/*
 * Stand-in for the AMap Auto camera hand-off library (outside code that cannot be had here). It
 * sends the broadcasts the AMap Auto app listens to: which camera to use, and whether it is open.
 */
package com.autonavi.amapauto;

import android.content.Context;
import android.content.Intent;

import com.huiying.cameramjpeg.UvcCamera;

public class GaoDeBroastCast {
    public static final String ACTION = "AUTONAVI_STANDARD_BROADCAST_RECV";

    public static void sendCameraId2Gd(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("KEY_TYPE", 12116);
        intent.putExtra("EXTRA_CAMERA_ID", UvcCamera.getInstance().getDevpath());
        intent.putExtra("EXTRA_PACKAGE", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendCameraState(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("KEY_TYPE", 12113);
        intent.putExtra("EXTRA_CAMERA_STATE", UvcCamera.getInstance().isInit() ? 1 : 0);
        context.sendBroadcast(intent);
    }
}
