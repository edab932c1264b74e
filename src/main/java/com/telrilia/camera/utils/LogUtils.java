package com.telrilia.camera.utils;

import android.text.format.DateFormat;
import android.util.Log;

import com.telrilia.camera.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logcat output, plus log files under App.LOG_PATH. A file is appended to only while it exists,
 * so DebugActivity turns file logging on and off by creating or deleting it.
 */
public class LogUtils {
    private static final String TAG = "camera";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void write(String msg) {
        write(TAG, msg);
    }

    public static void write(String tag, String msg) {
        d(tag, msg);
        append("log", tag + " " + msg);
    }

    public static void gaodeLog(String tag, String msg) {
        d(tag, msg);
        append("logGaoDe", tag + " " + msg);
    }

    /**
     * Appends to LOG_PATH/<prefix><yyyy-MM-dd>.txt if that file exists.
     */
    public static synchronized void append(String prefix, String msg) {
        long now = System.currentTimeMillis();
        File file = new File(App.LOG_PATH + prefix + DateFormat.format("yyyy-MM-dd", now) + ".txt");
        if (!file.exists()) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateFormat.format("HH:mm:ss", now) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log " + e);
        }
    }
}
