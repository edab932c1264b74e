package com.telrilia.camera.view.h264;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telrilia.camera.Confecting;
import com.telrilia.camera.util.CameraStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class Utils {
    /**
     * The recorder's vendor code; -1 until CmdManager has been asked.
     */
    public static int venDor = -1;

    /**
     * versionCode (Integer) and versionName of an installed package, or null when it is not
     * installed.
     */
    public static HashMap<String, Object> getAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            HashMap<String, Object> map = new HashMap<>();
            map.put("versionCode", info.versionCode);
            map.put("versionName", info.versionName);
            return map;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * "/a/b/c.mp4" gives "c.mp4".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getVersionName(Context context) {
        return CameraStateUtil.getVersionName(context);
    }

    /**
     * 是否支持高德AR
     */
    public static boolean isSupperGDAR(Context context) {
        return !Confecting.isHideAr();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readStringFromFile(File file) {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * {0, 0x67} gives "0067".
     */
    public static String bytes2HexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
