/*
 * Starts ForegroundService, then opens MainActivity without animation when launched with
 * ACTION_MAIN or when auto-open is stored as on. In both cases it finishes itself at once.
 */
package com.telrilia.camera.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.telrilia.camera.MainActivity;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;

public class GuideActivity extends Activity {
    String TAG = "GuideActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService();
        Intent intent1 = getIntent();
        String action = intent1.getAction();
        LogUtils.write(TAG, "GuideActivity action " + action);
        try {
            intent1 = new Intent(this, MainActivity.class);
            //无动画跳转
            if (action.equals(Intent.ACTION_MAIN) || autoOpen()) {
                LogUtils.write(TAG, "GuideActivity action " + "无动画跳转");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                // Zero resources suppress the transition for this launch.
                overridePendingTransition(0, 0);
            }
        } catch (Exception ex) {
            LogUtils.write(" Exception " + ex.toString());
            ex.printStackTrace();
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        LogUtils.write(" finish() ");
    }

    /**
     * 是否自动启动软件
     */
    private boolean autoOpen() {
        return SharedPreferencesUtil.isAutoOpen(getApplicationContext());
    }

    /**
     * 开启服务
     */
    private void startService(){
        Intent startIntent = new Intent(getApplicationContext(), ForegroundService.class);
        // Android 8.0及以上使用startForegroundService启动服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }
    }
}
