/*
 * Shows a debug screen that reports device, camera and app details and lets a tester change
 * several stored settings. init relies on the views that initView binds, initListener wires the
 * buttons, and initData builds the whole report into one text view. The buttons switch the USB
 * protocol between the stored values 100 and 200, turn the day's log files on or off, switch the
 * sound model, flip auto-open and the upgrade channel, and test text-to-speech. Log state is not a
 * preference: it is whether today's main log file exists, so the label and the toggle both check
 * the file system.
 */
package com.telrilia.camera.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.amapauto.gdarcameraservice.utils.FileUtils;
import com.telrilia.camera.App;
import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.DevFileName;
import com.telrilia.camera.iface.DevInfo;
import com.telrilia.camera.manager.ActivityManager;
import com.telrilia.camera.manager.AdasSoundManager;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.DevFileNameManager;
import com.telrilia.camera.manager.SoundManager;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.utils.GlobalData;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.customview.DevUpgradeDialog;
import com.telrilia.camera.view.h264.Utils;
import com.huiying.cameramjpeg.UvcCamera;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 调试信息界面
 */
public class DebugActivity extends BaseActivity {
    String TAG = "DebugActivity"; //tag
    public static boolean IS_SUPPER_AR = false;
    //输出调试信息
    TextView debugInfo;
    /**
     * Rebuilt from empty on every initData call, so the report never holds text from an earlier
     * run.
     */
    StringBuffer info;

    //开启关闭日志
    Button btnLogToggle;
    //声音测试 / 声音模式切换
    Button btnGoLog;
    //退出
    Button btnExit;
    //自动运行程序
    Button btnAutoOpen;

    /**
     * Fixed when the activity is created, so all three log paths keep that day's name even if the
     * screen stays open past midnight.
     */
    String currentTime = DateFormat.format("yyyy-MM-dd",
            System.currentTimeMillis()).toString();

    /**
     * The three files are created and deleted together, but only logPath decides whether logging
     * counts as on.
     */
    String logPath = App.LOG_PATH + "log" + currentTime + ".txt";
    String logPathGaoDe = App.LOG_PATH + "logGaoDe" + currentTime + ".txt";
    String logPathInit = App.LOG_PATH + "initLog" + currentTime + ".txt";

    //上次发送诊断的时间
    long lastSendRePortTime = -1;
    private DevUpgradeDialog dialog;

    //切换app升级渠道
    Button btnUpgradeAppChannel;

    Button testBtn;
    private TextToSpeech tts;
    //协议切换Button
    Button toggleUsbProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        final boolean logIsOpen = logFileIsExists();
        // The label is worked out from the file itself, so it is correct even if the file was
        // created or deleted outside this screen.
        btnLogToggle.setText(getString(R.string.current_log) + (logIsOpen ? getString(R.string.on) : getString(R.string.off)));
        boolean autoOpen = SharedPreferencesUtil.isAutoOpen(getApplicationContext());
        btnAutoOpen.setText(getString(R.string.auto_open) + (autoOpen ? getString(R.string.on) : getString(R.string.off)));
        // The protocol suffix is added to whatever text the button already has, so this relies on
        // the label from the layout not yet having a suffix.
        initProtocolValue();

        int chanel = SharedPreferencesUtil.getAppUpgradeChannel(getApplicationContext());
        btnUpgradeAppChannel.setText(getString(R.string.upgrade_app_channel) + chanel);

        int soundModel = SharedPreferencesUtil.getSoundModel(getApplicationContext());
        // Only the stored value 1 means SOUND_POOL; 0 or any other value is shown as MEDIA_PLAYER.
        btnGoLog.setText(getString(R.string.current_sound_model) + (soundModel == 1 ? "SOUND_POOL" : "MEDIA_PLAYER"));

    }

    @Override
    protected void initView() {
        debugInfo = findViewById(R.id.debugInfo);
        toggleUsbProtocol = findViewById(R.id.toggleUsbProtocol);
        btnLogToggle = findViewById(R.id.logToggle);
        btnGoLog = findViewById(R.id.logGo);
        btnGoLog.setVisibility(View.GONE);
        btnExit = findViewById(R.id.exit);
        btnExit.setVisibility(View.GONE);

        btnAutoOpen = findViewById(R.id.autoOpen);
        btnUpgradeAppChannel = findViewById(R.id.upgradeAppChannel);
        testBtn = findViewById(R.id.testBtn);
        //隐藏app升级通道切换
        btnUpgradeAppChannel.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        toggleUsbProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored 100 becomes 200 and shows " 2"; any other value, 200 included, becomes
                // 100 and shows " 1". This matches the mapping in initProtocolValue.
                final int protocol = SharedPreferencesUtil.getUsbProtocol(getApplicationContext());
                final String PROTOCOL_STR = getString(R.string.btn_toggle_usb_protocol);
                if (protocol == 100) {
                    SharedPreferencesUtil.setUsbProtocol(getApplicationContext(), 200);
                    toggleUsbProtocol.setText(PROTOCOL_STR + " 2");
                } else {
                    SharedPreferencesUtil.setUsbProtocol(getApplicationContext(), 100);
                    toggleUsbProtocol.setText(PROTOCOL_STR + " 1");
                }

                // The camera is released and every tracked activity removed before this screen
                // finishes, so no screen is left holding the device when the process goes down.
                UvcCamera.getInstance().releaseUvccamera();
                ActivityManager.getActivityManager().removeAll();

                finish();
                // The broadcast is sent from a worker thread after a 1000 ms wait, which leaves
                // time for finish to run first. If the sleep is interrupted the broadcast is still
                // sent. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get the
                // kill action as well.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent();
                        intent.setAction("android.action.kill.process");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    }
                }).start();


            }
        });

        btnLogToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // All three files are deleted, but only the main log's result counts as
                    // success. If that delete fails the label stays on and LogUtils.isWirteInitLog
                    // stays true.
                    if (logFileIsExists()) { //开启了日志，需要关闭
                        Log.d(TAG, "文件已存在 " + logPath);
                        boolean deleted = new File(logPath).delete();
                        new File(logPathGaoDe).delete();
                        new File(logPathInit).delete();
                        if (!deleted) {
                            ToastUtils.showLongToast(getApplicationContext(), "关闭失败");
                        }
                        Log.d(TAG, deleted ? "关闭成功" : "关闭失败");

                        btnLogToggle.setText(deleted ? getString(R.string.current_log) + getString(R.string.off)
                                : getString(R.string.current_log) + getString(R.string.on));
                        LogUtils.isWirteInitLog = !deleted;
                    } else { //没有开启日志
                        Log.d(TAG, "文件不存在 " + logPath);
                        Log.d(TAG, "文件不存在 " + logPathGaoDe);
                        // All three files are created, but only the returned path of the main log
                        // is checked. An empty result counts as failure and leaves logging off.
                        String absolutePath = FileUtils.createMkdirsAndFiles(App.LOG_PATH, "log" + currentTime + ".txt", false);
                        FileUtils.createMkdirsAndFiles(App.LOG_PATH, "logGaoDe" + currentTime + ".txt", false);
                        FileUtils.createMkdirsAndFiles(App.LOG_PATH, "initLog" + currentTime + ".txt", false);
                        Log.d(TAG, "创建文件 " + App.LOG_PATH + "log" + currentTime + ".txt");
                        Log.d(TAG, "创建文件 " + App.LOG_PATH + "logGaoDe" + currentTime + ".txt");
                        if (TextUtils.isEmpty(absolutePath)) {
                            Log.d(TAG, "2 ");
                            ToastUtils.showLongToast(getApplicationContext(), "open fail，need create files " + logPath + " " + logPathGaoDe + " " + logPathInit);
                            btnLogToggle.setText(getString(R.string.current_log) + getString(R.string.off));
                            LogUtils.isWirteInitLog = false;
                        } else {
                            Log.d(TAG, "创建成功 " + absolutePath);
                            LogUtils.isWirteInitLog = true;
                            btnLogToggle.setText(getString(R.string.current_log) + getString(R.string.on));
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the file calls is only logged and shown as a toast. The
                    // button label and LogUtils.isWirteInitLog keep their previous values.
                    Log.d(TAG, "操作异常 " + e.getMessage());
                    ToastUtils.showLongToast(getApplicationContext(), "oper Exception " + e.getMessage());

                }

            }
        });

        btnGoLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the lane warning sound through AdasSoundManager as a quick audio check.
                // The button is hidden in initView.
                AdasSoundManager.getInstance().playSound(getApplicationContext(), R.raw.warning_lane);
            }
        });
        btnGoLog.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int soundModel = SharedPreferencesUtil.getSoundModel(getApplicationContext());

                // Toggles between 1 and 0. A stored value other than 1 becomes 1. The new value is
                // saved and then applied to SoundManager, so it takes effect at once.
                soundModel = soundModel == 1 ? 0 : 1;
                SharedPreferencesUtil.setSoundModel(getApplicationContext(), soundModel);
                SoundManager.getInstance().setSoundModel(soundModel);

                btnGoLog.setText("当前声音模式 " + (soundModel == 1 ? "SOUND_POOL" : "MEDIA_PLAYER"));
                // Returning false leaves the long press unconsumed, so Android can also deliver a
                // click on release and play the test sound.
                return false;
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnAutoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean autoOpen = SharedPreferencesUtil.isAutoOpen(getApplicationContext());
                SharedPreferencesUtil.setAutoOpen(getApplicationContext(), !autoOpen);
                // The label reads "yes"/"no" here, while init uses the on/off strings, so the
                // wording changes after the first tap.
                btnAutoOpen.setText(getString(R.string.auto_open) + (!autoOpen ? "yes" : "no"));
            }
        });
        btnUpgradeAppChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int chanel = SharedPreferencesUtil.getAppUpgradeChannel(getApplicationContext());
                // Channel 1 becomes 2, and any other stored value becomes 1.
                if (chanel == 1) {
                    chanel = 2;
                } else {
                    chanel = 1;
                }
                SharedPreferencesUtil.setAppUpgradeChannel(getApplicationContext(), chanel);
                btnUpgradeAppChannel.setText(getString(R.string.upgrade_app_channel) + chanel);

            }
        });

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine is created on the first tap and reused afterwards. Pitch and rate are
                // set, and the first warning spoken, only after a successful init.
                if (tts == null) {
                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
                    {
                        @Override
                        public void onInit(int status)
                        {
                            if(status == TextToSpeech.SUCCESS) {
                                ttsParam();
                                // QUEUE_FLUSH drops any speech still queued, so each tap restarts
                                // the warning instead of stacking it.
                                tts.speak(getString(R.string.warn_ldw), TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                ToastUtils.showLongToast(getApplicationContext(), "No voice engine");
                            }
                        }
                    });
                } else {
                    tts.speak(getString(R.string.warn_ldw), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine exists only if the test button was tapped, so a null check guards the
        // shutdown.
        if (tts != null) {
            tts.shutdown();
        }
    }

    private void ttsParam() {
        tts.setPitch(1.4f);                    //设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
        tts.setSpeechRate(1.2f);                //设定语速 ，默认1.0正常语速
    }

    private void initProtocolValue(){
        final int protocol = SharedPreferencesUtil.getUsbProtocol(getApplicationContext());
        String PROTOCOL_STR = toggleUsbProtocol.getText().toString();
        if (protocol == 100) {
            toggleUsbProtocol.setText(PROTOCOL_STR + " 1");
        } else {
            toggleUsbProtocol.setText(PROTOCOL_STR + " 2");
        }
    }

    /**
     * 判断日志文件是否已经存在
     */
    private boolean logFileIsExists() {
        // Checks for the dated main log path only. The other two files do not affect the result.
        return new File(logPath).exists();
    }

    /**
     * 设置调试信息
     */
    @Override
    protected void initData() {
        info = new StringBuffer();
        String info_sdk_version = "android version:" + android.os.Build.VERSION.SDK_INT;
        //设备型号信息
        String brand = "brand:" + Build.BRAND;
        String model = "model:" + Build.MODEL;

        // Reports the preview and command error values held by the UvcCamera singleton.
        String info_preView = "pre:" + UvcCamera.getInstance().fd_error;
        String info_cmd = "cmd:" + UvcCamera.getInstance().cmd_fd_error;
        String info_dev_version = "dev version:" + SharedPreferencesUtil.getLastDevVersion(this);
        DevInfo devInfo = CmdManager.getInstance().getDevVersionInfo();
        // Shows "Not obtained" while CmdManager has no device version info yet.
        String info_dev_package_name = "dev packagename:" + (devInfo == null ? "Not obtained" : devInfo.getVersionName());
        String info_app_version = "App version:" + Utils.getVersionName(this);
        String info_gao_de_version;
        //初始化高德引擎信息
        if (!Confecting.isHideAr()) {
            HashMap gaodeInfo = Utils.getAppInfo(mContext, "com.autonavi.amapauto");
            //判断是否有高德引擎应用
            if (gaodeInfo == null) {
                info_gao_de_version = "gao de version:Not installed with Gaode engine version";
            } else {
                //获取高德引擎版本
                int gaodeVersionCode = (Integer) gaodeInfo.get("versionCode");
                String gaodeVersionName = (String) gaodeInfo.get("versionName");
                info_gao_de_version = "gao de version:" + gaodeVersionName + " versioncode:" + gaodeVersionCode;
            }
        } else {
            info_gao_de_version = " ";
        }
        //预览路径
        String info_prepath = "prepath:" + UvcCamera.getInstance().getDevpath();
        String info_apk = null;
        //根据规则获取apk路径信息
        if (info_prepath.contains("/fv")) {
            info_apk = info_prepath.replace("/fv", "/fvcardvr.apk");
        } else if (info_prepath.contains("/df")) {
            info_apk = info_prepath.replace("/df", "/fvcardvr.apk");
        }

        com.telrilia.camera.utils.LogUtils.d("apkPath " + info_apk);
        String info_apk_file_size = null;
        if (!TextUtils.isEmpty(info_apk)) {
            //得到有效的apk路径
            info_apk = info_apk.replace("prepath:", "");
            //通过apk文件路径获取实例
            File apkFile = new File(info_apk);
            //得到文件大小
            if (apkFile.exists()) {
                long size = apkFile.length();
                // Integer division rounds down, so 1536 bytes is shown as "1 kb" and a file under
                // 1024 bytes as "0 kb".
                info_apk_file_size = "apk size:" + (size / 1024) + " kb";
            } else {
                com.telrilia.camera.utils.LogUtils.e("apk file does not exist");
            }
        }
        StringBuffer devInfo_Buff = new StringBuffer();
        devInfo_Buff.append("Supported devices:");
        List<DevFileName> data = DevFileNameManager.getInstance().getDevList();
        // Each supported device gets its own line with its package, preview and command names.
        for (DevFileName devFileName : data) {
            devInfo_Buff.append("\npkg:" + devFileName.getPackageName() + " pre:" + devFileName.getPreView() + " cmd :" + devFileName.getCmd());
        }

        //获取屏幕分辨率信息
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        // Without a WindowManager the metrics keep their default zeros, so the screen line shows 0
        // values instead of failing.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        String screenSize = "Screen information: width:" + displayMetrics.widthPixels + " height:" + displayMetrics.heightPixels
                + " xdpi "+ displayMetrics.xdpi + " ydpi " + displayMetrics.ydpi + " densityDpi " + displayMetrics.densityDpi;

        //显示信息
        info.append(  info_sdk_version + " " + brand + " " + model +"\n");
        info.append(  GlobalData.syncTimeLog+ "\n");
        // -1 means no GPS time, and the line is then left out.
        if (GlobalData.gpsTime != -1){
            info.append( "gps time:" + CameraStateUtil.longToString(GlobalData.gpsTime, null)+ "\n");
        }
        info.append(  info_preView + " " + info_cmd + "\n");

        info.append(  info_dev_version + "\n");
        info.append(  info_dev_package_name + "\n");
        info.append(  info_app_version + "\n");
        info.append(  info_gao_de_version + "\n");
        info.append(  info_prepath + "\n");
        // Added only when the APK was found and its size read.
        if (!TextUtils.isEmpty(info_apk_file_size)) {
            info.append(  info_apk_file_size + "\n");
        }
        info.append(  devInfo_Buff.toString() + "\n");
        info.append( screenSize + "\n");
        debugInfo.setText(info.toString());
    }

    public void sendDiagnosisReportBugly() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_debug;
    }


    /**
     * 显示诊断信息的弹窗
     */
    private void showReportDialog(boolean isSuccess, String msg){
        // On failure the message is added after the fail text. On success the message is ignored.
        String showContent = isSuccess ? getString(R.string.set_success) : getString(R.string.set_fail) + " " + msg;
        // The dialog is created the first time it is needed and then reused. Calling this while it
        // is showing closes it instead of updating its text.
        if (dialog == null) {
            dialog = new DevUpgradeDialog(this);
        }

        if (!dialog.isShowing()) {
            dialog.setContent(showContent);
            dialog.hideProgress();
            dialog.showBtnOk();
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    private void openAssignFolder(String path){
        // Asks for text/csv content starting from the given path, shown through a chooser titled
        // "Open folder".
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(path),"text/csv");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

}
