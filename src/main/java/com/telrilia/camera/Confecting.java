/*
 * Holds fixed switches that turn features on or off per channel. Most of the is* queries pass one
 * channel list to channelIsContain, which checks whether the constant APP_UPGRADE_CHANNEL appears
 * in it. Since the lists and the channel are static finals, those answers cannot change at
 * runtime.
 */
package com.telrilia.camera;

/**
 * 定制代码
 */

public class Confecting {

    /**
     * Not final, so other code can change it at runtime, unlike the constants below.
     */
    public static boolean isTestModel = false;
    public static final boolean IS_HIDE_H264_SWITCH = false;
    public static final boolean IS_DEBUG_DECODE_FRAME = false;
    public static final int PREVIEW_MODEL = 2;
    public static final boolean IS_SUPPORT_SPEED_UNIT_TOGGLE = true;

    public final static String AIKA = ".aika";
    public final static String SSUT = ".ssut";
    public final static String OVERSEAS = ".overseas";
    public final static String GAOGU = ".gaogu";
    public final static String GUOSHENG = ".guosheng";
    public final static String NORMAL = "";
    public final static String NOAR = ".noar";
    public final static String QZD = ".qzd";

    // 当前渠道标识，用于区分定制功能
    public static final String APP_UPGRADE_CHANNEL = ".overseas_ssut_silver";

    /**
     * 是否隐藏ADAS功能
     */
    public static final String [] HIDE_ADAS_LIST = new String [] {
    };
    public static boolean isHideAdas() {
        // HIDE_ADAS_LIST is empty, so this always returns false.
        return channelIsContain(HIDE_ADAS_LIST);
    }
    /**
     * 是否隐藏电子狗功能
     */
    public static final String [] HIDE_EDOG_LIST = new String [] {
            OVERSEAS,
            AIKA,
            SSUT
    };
    public static boolean isHideEdog() {
        // Returns true for every channel without checking a list.
        return true;
    }

    public static final String []HIDE_AR_LIST = new String []{
            NOAR,
            OVERSEAS,
            QZD,
            SSUT,
    };
    /**
     * 是否隐藏AR功能
     */
    public static boolean isHideAr() {
        return channelIsContain(HIDE_AR_LIST);
    }

    /**
     * 是否显示浮窗
     */
    public static final String [] SHOW_FLOAT_WIN_LIST = new String [] {
            GAOGU,
            GUOSHENG,
    };
    public static boolean isShowFloatWindow() {
        return channelIsContain(SHOW_FLOAT_WIN_LIST);
    }

    /**
     * 是否使用系统gps位置数据
     */
    public static final String[] USE_SYSTEM_LOCATION = new String[]{
            OVERSEAS,
            AIKA,
            QZD,
            SSUT,
    };
    public static boolean isUseSystemLocation() {
        return channelIsContain(USE_SYSTEM_LOCATION);
    }


    /**
     * 是否显示实时速度
     */
    public static final String[] SHOW_SPEED = new String[]{
            OVERSEAS,
            AIKA,
            NORMAL,
            SSUT
    };
    public static boolean isShowSpeed() {
        return channelIsContain(SHOW_SPEED);
    }



    /**
     * Matching uses exact String.equals, not a prefix or substring test: ".overseas" does not
     * equal ".overseas_ssut_silver", so lists that hold only the short tags match nothing for the
     * current channel. An empty list returns false.
     */
    public static boolean channelIsContain(String[] filterChannels) {
        for (String channel : filterChannels) {
            // Calling equals on the constant means a null entry in a list gives false instead of
            // throwing.
            if (APP_UPGRADE_CHANNEL.equals(channel)) {
                return true;
            }
        }
        return false;
    }
}
