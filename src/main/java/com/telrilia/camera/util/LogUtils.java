/*
 * Forwards each call to the logger of the same name in the utils package; writeCmd writes under
 * "cmd".
 */
package com.telrilia.camera.util;

public class LogUtils {
    public static boolean isWirteInitLog = false;

    public static void d(String msg) {
        com.telrilia.camera.utils.LogUtils.d(msg);
    }

    public static void d(String tag, String msg) {
        com.telrilia.camera.utils.LogUtils.d(tag, msg);
    }

    public static void e(String msg) {
        com.telrilia.camera.utils.LogUtils.e(msg);
    }

    public static void e(String tag, String msg) {
        com.telrilia.camera.utils.LogUtils.e(tag, msg);
    }

    public static void writeCmd(String msg) {
        com.telrilia.camera.utils.LogUtils.write("cmd", msg);
    }

    /**
     * Always logs at debug level, and appends to "initLog" only while isWirteInitLog is true,
     * which it is not at first.
     */
    public static void writeInitLog(String msg) {
        d(msg);
        if (isWirteInitLog) {
            com.telrilia.camera.utils.LogUtils.append("initLog", msg);
        }
    }
}
