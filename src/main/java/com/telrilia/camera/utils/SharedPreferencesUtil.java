/*
 * Typed getters and setters over one private preferences store, each pairing a fixed key with a
 * default. Every named accessor goes through saveData or getData, which choose the
 * SharedPreferences method by checking the value against Integer, Boolean, Long and Float in that
 * order, and otherwise use strings. A key must be written and read with the same type, because
 * reading a stored key with a getter of another type throws a ClassCastException.
 */
package com.telrilia.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one preferences file. getData and saveData pick the stored type from the
 * value given.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "camera_setting";

    /**
     * Looked up on each call; the framework returns the same instance for this name within the
     * process, so a write through one call is seen by the next.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            // Types outside the four checked ones become text: a Double 2.5 is saved as "2.5", and
            // null is saved as the string "null".
            editor.putString(key, String.valueOf(data));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after saveData already sees the new value.
        editor.apply();
    }

    /**
     * The result has the default's type, so callers cast it back; a String or null default reads a
     * string and returns that default when the key is absent, while a Double default throws at the
     * String cast.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    public static boolean getAdasToggle(Context context) {
        // The Boolean default makes getData return a Boolean, so the cast and unboxing never see
        // null.
        return (Boolean) getData(context, "adas_toggle", false);
    }

    public static void setAdasToggle(Context context, boolean toggle) {
        saveData(context, "adas_toggle", toggle);
    }

    public static boolean getAdasBackPlay(Context context) {
        return (Boolean) getData(context, "adas_back_play", false);
    }

    public static void setAdasBackPlay(Context context, boolean backPlay) {
        saveData(context, "adas_back_play", backPlay);
    }

    public static boolean getEdogBackPlay(Context context) {
        return (Boolean) getData(context, "edog_back_play", false);
    }

    public static void setEdogBackPlay(Context context, boolean backPlay) {
        saveData(context, "edog_back_play", backPlay);
    }

    public static boolean getEdogMainBtnToggle(Context context) {
        return (Boolean) getData(context, "edog_main_toggle", false);
    }

    public static void setEdogMainBtnToggle(Context context, boolean toggle) {
        saveData(context, "edog_main_toggle", toggle);
    }

    public static boolean getEdogSettingBtnToggle(Context context) {
        return (Boolean) getData(context, "edog_setting_toggle", false);
    }

    public static void setEdogSettingBtnToggle(Context context, boolean toggle) {
        saveData(context, "edog_setting_toggle", toggle);
    }

    public static String getSpeedUnit(Context context) {
        return (String) getData(context, "speed_unit", "км/ч");
    }

    public static void setSpeedUnit(Context context, String unit) {
        saveData(context, "speed_unit", unit);
    }

    public static int getUsbProtocol(Context context) {
        // Defaults to 100 when unset; DebugActivity flips this between 100 and 200 and labels 100
        // as " 1".
        return (Integer) getData(context, "usb_protocol", 100);
    }

    public static void setUsbProtocol(Context context, int protocol) {
        saveData(context, "usb_protocol", protocol);
    }

    public static int getSoundModel(Context context) {
        // Defaults to 1, which DebugActivity shows as SOUND_POOL.
        return (Integer) getData(context, "sound_model", 1);
    }

    public static void setSoundModel(Context context, int model) {
        saveData(context, "sound_model", model);
    }

    public static int getAppUpgradeChannel(Context context) {
        return (Integer) getData(context, "app_upgrade_channel", 0);
    }

    public static void setAppUpgradeChannel(Context context, int channel) {
        saveData(context, "app_upgrade_channel", channel);
    }

    public static boolean isAutoOpen(Context context) {
        return (Boolean) getData(context, "auto_open", false);
    }

    public static void setAutoOpen(Context context, boolean autoOpen) {
        saveData(context, "auto_open", autoOpen);
    }

    public static boolean isDevUpgrade(Context context) {
        return (Boolean) getData(context, "dev_upgrade", false);
    }

    public static void setDevUpgrade(Context context, boolean upgrade) {
        saveData(context, "dev_upgrade", upgrade);
    }

    public static boolean isFirstOpenAr(Context context) {
        // Unlike the other flags this defaults to true, so it reads true until
        // setFirstOpenAr(context, false) has been stored.
        return (Boolean) getData(context, "first_open_ar", true);
    }

    public static void setFirstOpenAr(Context context, boolean first) {
        saveData(context, "first_open_ar", first);
    }

    public static String getLastDevVersion(Context context) {
        return (String) getData(context, "last_dev_version", "");
    }

    public static void setLastDevVersion(Context context, String version) {
        saveData(context, "last_dev_version", version);
    }

    public static void setLastDevPkg(Context context, String pkg) {
        saveData(context, "last_dev_pkg", pkg);
    }

    /**
     * The float window position as "x&y", or "" before it was first moved.
     */
    public static String getFloatPos(Context context) {
        return (String) getData(context, "float_pos", "");
    }

    public static void setFloatPos(Context context, int x, int y) {
        // Both numbers are joined with '&', so x=120, y=-40 is stored as "120&-40" and is split on
        // '&' to recover them.
        saveData(context, "float_pos", x + "&" + y);
    }
}
