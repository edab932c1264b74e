/*
 * Static helpers with no shared state: a network check, time formatting, the app's version name,
 * the IMEI and a random number.
 */
package com.telrilia.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CameraStateUtil {

    public static boolean isNetworkAvalible(Context context) {
        // False when there is no connectivity service, no active network, or the active one isn't
        // connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Formats a time in milliseconds; a null pattern gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String longToString(long time, String pattern) {
        // A new formatter each call, since a SimpleDateFormat can't be shared across threads; the
        // default locale applies.
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 125 gives "02:05"; an hour or more gives "1:02:05".
     */
    public static String secondToTimeString(int seconds) {
        int hour = seconds / 3600;
        // Minutes come from the remainder after whole hours: 7384 seconds gives hour 2 and
        // "03:04", so "2:03:04".
        String time = String.format(Locale.US, "%02d:%02d", seconds % 3600 / 60, seconds % 60);
        return hour > 0 ? hour + ":" + time : time;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name instead of an exception.
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * The phone's IMEI, or "" where the system does not give it to this app.
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static int getRandom() {
        // A fresh Random each call; the result runs from 0 to 999999.
        return new Random().nextInt(1000000);
    }
}
