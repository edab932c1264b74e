/*
 * Stand-in for the e-dog (speed camera warning) service of the e-dog library (outside code that
 * cannot be had here). It only runs; the app starts and stops it.
 */
package com.hdsc.edog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TuZhiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
