/*
 * Keeps the running Application in a static field and builds every storage path under the external
 * storage's uvccameramjpeg folder. createDir makes the four subfolders, and the Tuzhi service is
 * started and stopped by explicit intent.
 */
package com.telrilia.camera;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.hdsc.edog.TuZhiService;

import java.io.File;

public class App extends Application {
    /**
     * Set only in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App instance;
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/uvccameramjpeg/";
    public static final String LOG_PATH = ROOT_PATH + "log/";
    public static final String XML_PATH = ROOT_PATH + "xml/";
    public static final String JPG_PATH = ROOT_PATH + "photo/";
    public static final String EDOG_PATH = ROOT_PATH + "edog/";
    public static boolean isShowDebugText = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 创建应用目录
     */
    public static void createDir() {
        for (String path : new String[]{LOG_PATH, XML_PATH, JPG_PATH, EDOG_PATH}) {
            // mkdirs returns false for a folder that already exists and its result is ignored, so
            // repeat calls do nothing.
            new File(path).mkdirs();
        }
    }

    /**
     * 启动电子狗服务
     */
    public void startTuzhiService() {
        startService(new Intent(this, TuZhiService.class));
    }

    public void stopTuzhiService() {
        stopService(new Intent(this, TuZhiService.class));
    }
}
