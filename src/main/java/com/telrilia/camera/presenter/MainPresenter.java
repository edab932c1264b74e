/*
 * Drives the main camera screen. It starts the foreground service, plays shutter sounds, toggles
 * the ADAS and edog features kept in shared preferences, and sends camera commands through the
 * CmdManager singleton. onCreate sets up the upgrade manager and sound pool and starts the asset
 * copy. onResume re-registers the camera-state listener and may start the edog service.
 * Formatting, ADAS code requests and update checks each run on a new thread and report back
 * through IMainView or a supplied callback. State shared between calls lives in plain fields such
 * as the sound pool, the one-shot dialog flag and the model and frame counters.
 */
package com.telrilia.camera.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telrilia.camera.App;
import com.telrilia.camera.Confecting;
import com.telrilia.camera.MainActivity;
import com.telrilia.camera.R;
import com.telrilia.camera.appupgrade.DownloadApkBean;
import com.telrilia.camera.appupgrade.UpgradeManager;
import com.telrilia.camera.base.BasePresenter;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.http.HttpRequest;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.iface.ResultIface;
import com.telrilia.camera.loactionguide.GuideLoaction;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.SoundManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.util.FileUtils;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.activity.ActivitySettingsAdaption;
import com.telrilia.camera.view.customview.DialogHintTheme;
import com.telrilia.camera.view.customview.InstallPackagesPermissionDialog;
import com.telrilia.camera.view.iface.IMainView;
import com.huiying.cameramjpeg.UvcCamera;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MainPresenter extends BasePresenter<IMainView, MainActivity> {

    /**
     * Checked as one set by checkPermission and startEdog, so any single missing entry counts as
     * not granted.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Created the first time checkPermissionAndInstall needs it and reused by later calls.
     */
    private InstallPackagesPermissionDialog mInstallPackagesPermissionDialog;
    private IMainView iView = null;
    MainActivity mActivity;
    private SoundPool mSoundPool;
    /**
     * Maps a local key to a SoundPool sound id. Key 10 holds the camera click that initVoice loads
     * and playVoice2 plays.
     */
    private HashMap<Integer, Integer> mSoundMap = new HashMap<>();
    private int camara_sound_id = -1;

    private long lastSyncTime = 0;

    public MainPresenter(IMainView view, MainActivity mainActivity) {
        super(view, mainActivity);
        LogUtils.d("MainPersenter 构造");
        mActivity = mainActivity;
        iView = view;
    }

    /**
     * Set by showFormatSdDialog the first time it shows the dialog and never cleared, so the
     * format prompt appears at most once per presenter.
     */
    private boolean onlyOnce = false;


    /**
     * 启动前台服务
     */
    public void startCamera(String tag) {
        // insertUsb routes here, and each call sends a start request to ForegroundService.
        Intent intent = new Intent(mActivity, ForegroundService.class);
        mActivity.startService(intent);
    }

    private void initVoice() {
        // Allows up to 10 simultaneous streams on the alarm stream. SoundPool loads
        // asynchronously, so the click may not be ready if it is played right after onCreate.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_ALARM, 5);
        mSoundMap.put(10, mSoundPool.load(mActivity, R.raw.camera_click, 1));
    }

    //插入USB
    public void insertUsb(String tag) {
        //开启服务
        startCamera(tag);
    }

    //移除USB
    public void pullUsb() {
        LogUtils.writeInitLog(" U盘被拔出");
        // Ends the whole app process right after the log line, so no lifecycle callbacks or
        // cleanup run after a USB removal.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    //跳到设置页
    public void goActivitySetting() {
        Intent intent = new Intent(mActivity, ActivitySettingsAdaption.class);
        mActivity.startActivity(intent);

    }


    /**
     * Below Android M this returns true at once. Otherwise it returns whether all PERMISSIONS are
     * held, and when any is missing it also starts a request whose outcome reaches the activity
     * later under requestCode. A false result therefore means a request is pending.
     */
    public boolean checkPermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean hasPermissions = EasyPermissions.hasPermissions(mActivity, PERMISSIONS);
        if (!hasPermissions) {
            //传入 Context ；权限组名字符串常量信息；请求码
            EasyPermissions.requestPermissions(mActivity, mActivity.getString(R.string.app_upgrade_prompt), requestCode, PERMISSIONS);
        }
        return hasPermissions;
    }

    private void initHttp() {
        // Lifts StrictMode checks for the calling thread, which is the thread running onCreate, so
        // network or disk work done on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        UpgradeManager.init(mActivity, "DriverRecord.apk");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("MainPersenter onCreate");

        initHttp();
        // Must run before any playVoice2 call on models other than SP9832A, because those calls
        // play from mSoundPool.
        initVoice();
        SoundManager.getInstance().setSoundModel(SharedPreferencesUtil.getSoundModel(mActivity));
        //U盘已经插入的情况下进入
        if (UvcCamera.getInstance().isInit()) {
            com.telrilia.camera.utils.LogUtils.write("开始预览1");
            UvcCamera.getInstance().startPreview();
        }

        // Runs on its own thread, so onCreate does not wait for the asset copy.
        copyEdogData();


    }


    public void startEdog() {
        boolean edogMainBtnToggle = SharedPreferencesUtil.getEdogMainBtnToggle(mActivity);
        // All three must hold: permissions granted, the main edog toggle on, and Confecting not
        // hiding the edog.
        if (EasyPermissions.hasPermissions(mActivity, PERMISSIONS) && edogMainBtnToggle && !Confecting.isHideEdog()) {
            App.getInstance().startTuzhiService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSoundPool is still null if onCreate never ran, hence the check.
        if (mSoundPool != null)
            mSoundPool.release();
    }

    /**
     * Speed in km/h, written by the location listener that initLoction sets up.
     */
    public float currentSpeed = 0;

    /**
     * Loaded from the preview_model preference in onResume, and 0 when unset.
     */
    public int currentPreviewModel = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Reset on each resume, so the counter reads -1 until the next successful initModel.
        initmodelCount = -1;
        currentPreviewModel = (int) SharedPreferencesUtil.getData(getActivity(), "preview_model", 0);
        LogUtils.d("MainPersenter onResume");
        // Replaces the listener on each resume. Every camera state change then refreshes the view
        // through IMainView.
        CameraStateIml.getInstance().setOnCameraStateListner(new ICameraStateChange() {
            @Override
            public void stateChange() {
                iView.resrefhView();
            }
        });

        startEdog();
    }

    public void softError(Context context) {
        new DialogHintTheme(context).builder().setTitle(mActivity.getString(R.string.dialog_format_title_prompt)).setMsg(mActivity.getString(R.string.soft_error_pint)).setNegativeButton(mActivity.getString(R.string.ok), null).show();
    }

    /**
     * Holds -1 until initModel succeeds, then 1. Only initModel's log line reads it.
     */
    private int initmodelCount = -1;

    /**
     * 初始化默认模式
     */
    public boolean initModel() {

        boolean result = false;

        // No commands are sent while the camera is not initialised.
        if (!UvcCamera.getInstance().isInit()) return false;
        com.telrilia.camera.utils.LogUtils.d("USBUtil", "initModel " + initmodelCount);

        // If the camera is already recording, this counts as success without sending recToggle.
        // Otherwise the return value of recToggle(21) decides the result.
        boolean video_recordng = CmdManager.getInstance().getCurrentState().isCam_rec_state();
        if (!video_recordng)
            result = CmdManager.getInstance().recToggle(21);
        else {
            result = true;
        }
        // Sent whether or not recording started, so a failed start still switches the model.
        CmdManager.getInstance().modelToggle(0);

        if (result)
            initmodelCount = 1;

        return result;
    }

    public void closeWifiTipsDialog(Context context) {
        // The button labelled OK sits in the negative slot and turns the hotspot off with
        // wifiHotSpotSwitch(0). The Cancel-labelled positive slot only dismisses the dialog.
        new DialogHintTheme(context).builder().setTitle(ridToString(R.string.dialog_format_title_prompt)).setMsg(ridToString(R.string.close_wifi_tips)).setNegativeButton(ridToString(R.string.dialog_btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmdManager.getInstance().wifiHotSpotSwitch(0);
            }
        }).setPositiveButton(ridToString(R.string.dialog_btn_cancel), null).show();
    }

    private String ridToString(int id) {
        return getActivity().getString(id);
    }

    private void copyEdogData() {
        new Thread((new Runnable() {
            @Override
            public void run() {
                String edogPath = App.EDOG_PATH + "map03apk.bin";
                File file = new File(edogPath);
                // If the file already exists, the thread ends without touching the edog setting
                // toggle. Only a fresh copy stores its success or failure there.
                if (file.exists())
                    return;
                boolean result = FileUtils.Assets2Sd(mActivity, "map03apk.bin", edogPath);
                SharedPreferencesUtil.setEdogSettingBtnToggle(mActivity, result);
            }
        })).start();
    }


    public boolean isSupportADASorEdog() {
        // getVersionCode yields 0 when the package lookup fails, so a failed lookup gives false.
        // For example, versionCode 10 gives true and 9 gives false.
        return getVersionCode() > 9;
    }

    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 提示格式化
     */
    public void showFormatSdDialog() {
        CameraStateBean currentState = CmdManager.getInstance().getCurrentState();
        // Both the SD state and the TF card flag must be set. onlyOnce is raised before the dialog
        // shows, so even a cancelled prompt will not reappear.
        if (!onlyOnce && currentState.isCam_sd_state() && currentState.isCam_tf_cu_state()) {
            onlyOnce = true;
            new AlertDialog.Builder(mActivity).setTitle(R.string.notifycation).setMessage(R.string.confirm_format_tfcard).setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    formatTF();
                }
            }).setNegativeButton(R.string.dialog_btn_cancel, null).create().show();
        }
    }

    /**
     * 格式化TF卡
     */
    private void formatTF() {
        // Checked on the caller's thread, before any loading UI appears.
        if (!CmdManager.getInstance().getCurrentState().isCam_sd_state()) {
            getView().showToast(getActivity().getString(R.string.please_insert_tf_card));
            return;
        }

        getView().showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The format command blocks, so it runs here, and the toast and the loading close
                // are called from this worker thread.
                boolean b = CmdManager.getInstance().formatTf();
                getView().showToast(getActivity().getString(b ? R.string.format_successfully : R.string.format_failed));
                getView().closeLoading();

            }
        }).start();
    }

    public void getSanction(long delay) {
        this.getSanction(delay, "");
    }

    /**
     * Reports this install to the server after delay ms, on a worker thread. The one-argument
     * overload passes an empty flag here.
     */
    public void getSanction(long delay, String flag) {
        new Thread(new SanctionRunnable(this, delay)).start();
    }


    public void getAdasCode(final HttpRequest.RequestIFace mFileDownloadInterface) {
        final String sn = CmdManager.getInstance().getDVRUid();
        Log.d("adas", "从服务器获取 adasCode 参数:" + sn);
        // An empty uid means no request is made. The callback, if any, gets code 18, with the
        // camera's fd and cmd error text appended to the message.
        if (TextUtils.isEmpty(sn)) {
            if (mFileDownloadInterface != null) {
                mFileDownloadInterface.onFail(18, mActivity.getString(R.string.onlyfile_tips) + ",fd " + UvcCamera.getInstance().fd_error + " cmd " + UvcCamera.getInstance().cmd_fd_error);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The parameters are the device uid plus customid and version, both fixed at 1.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("sn", sn);
                hashMap.put("customid", "1");
                hashMap.put("version", "1");
                HttpRequest.getADASCode(hashMap, mFileDownloadInterface);
            }
        }).start();
    }

    //adas开关
    public void adasToggle(final ForegroundService foregroundService) {

        // Flips the stored toggle and then reads it back, so the service gets the new value. For
        // example, a stored true becomes false and the service gets setAdasEnable(false).
        SharedPreferencesUtil.setAdasToggle(mActivity, !getIsOpenAads());

        foregroundService.setAdasEnable(getIsOpenAads());
    }


    /**
     * 获取adas开关
     */
    public boolean getIsOpenAads() {
        return SharedPreferencesUtil.getAdasToggle(mActivity);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void playVoice() {
        // The snapshot sound preference defaults to on. When it is off, neither playVoice method
        // makes a sound.
        boolean switch_snapshot = (Boolean) SharedPreferencesUtil.getData(getActivity(), "switch_snapshot", true);
        if (!switch_snapshot) return;
        LogUtils.d("zoulequan", " Build.BRAND " + Build.BRAND);
        SoundManager.getInstance().edogPlay(R.raw.camera_click);

    }


    public void playVoice2() {
        boolean switch_snapshot = (Boolean) SharedPreferencesUtil.getData(getActivity(), "switch_snapshot", true);
        if (!switch_snapshot) return;
        // On model SP9832A the click plays through SoundManager. On other models the click that
        // initVoice loaded in onCreate is played.
        if (Build.MODEL.equals("SP9832A")) {
            SoundManager.getInstance().mediaPlay(R.raw.camera_click);

        } else {

            mSoundPool.play(mSoundMap.get(10), 1, 1, 0, 0, 1);

        }
    }

    private void initLoction() {
        GuideLoaction.getInstance().initLocation();
        GuideLoaction.getInstance().startLocation();
        GuideLoaction.getInstance().setOnLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // AMap reports speed in metres per second, and multiplying by 3.6 gives km/h, so
                // 10 m/s becomes 36.
                currentSpeed = aMapLocation.getSpeed() * 3.6f;
            }
        });


    }

    public void clearAdasData() {
        CmdManager.getInstance().setUUIDCode("0000000000000000");
    }

    int count = 0;
    long startTime = 0;

    /**
     * Counts calls in windows of a little over a second. The first call stamps startTime, and the
     * first call more than 1000 ms later shows and logs the count, itself included. It then starts
     * a new window with count 0.
     */
    private void printHz() {
        if (count < 1) {
            startTime = System.currentTimeMillis();
        }
        ++count;
        if (System.currentTimeMillis() - startTime > 1000) {
            mView.showToast("ADAS侦率 " + count);
            LogUtils.d("侦率 " + count);
            count = 0;
            startTime = System.currentTimeMillis();
        }
    }

    protected boolean isZh() {
        Locale locale = mActivity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches languages ending in zh, so zh gives true and en gives false.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public void ar(Context context) {

        // Sends the AR update through the same install-permission check that app updates use.
        checkPermissionAndInstall(UpgradeManager.TYPE_AR);
    }

    private void checkPermissionAndInstall(final int appType) {
        // Below Android O no install permission is needed. On O and later the install proceeds
        // when the app may already request package installs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            installApp(appType);
            return;
        }

        boolean b = mActivity.getPackageManager().canRequestPackageInstalls();
        if (b) {
            installApp(appType);
            return;
        }
        if (mInstallPackagesPermissionDialog == null) {
            mInstallPackagesPermissionDialog = new InstallPackagesPermissionDialog(mActivity);
        }
        // The listener is set after show on each call, replacing any earlier one. Cancel still
        // goes on to installApp, while OK only opens settings and does not retry the install.
        mInstallPackagesPermissionDialog.show();
        mInstallPackagesPermissionDialog.setOnFloatWindonsClickLinteners(new InstallPackagesPermissionDialog.OnFloatWindonsClickLinteners() {
            @Override
            public void onOk(View view) {
                startAppSettings();

            }

            @Override
            public void onCancel(View view) {

                installApp(appType);
            }
        });

    }

    /**
     * 启动系统设置
     */
    private void startAppSettings() {
        Intent intent = new Intent();
        // The package URI points the settings page at this app.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));

        //跳转到安装未知应用或安全设置界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }

        mActivity.startActivity(intent);
    }

    public void downloadSettingXml(final ResultIface resultIface) {

        com.telrilia.camera.utils.LogUtils.d("xml", "下载 xml ");
        // The directory stays set on the shared VideoDownloadManager, so later downloads through
        // it use it too.
        VideoDownloadManager.getInstance().setDownloadDir(App.XML_PATH);
        VideoDownloadManager.getInstance().downloadFileThread("app/bin/cammenu_usb.json", 0, new IProgressBack() {
            @Override
            public void onFail(int errorCode, String errMsg) {
                // Error code 0 means the file is already there, yet the caller still gets result
                // false with code 0, just as for a failure.
                if (errorCode == 0) {
                    com.telrilia.camera.utils.LogUtils.d("xml", "文件已经存在" + errMsg + " i " + errorCode);
                } else {
                    com.telrilia.camera.utils.LogUtils.d("xml", "下载失败 " + errMsg + " i " + errorCode);
                }

                if (resultIface != null)
                    resultIface.result(false, errorCode, errMsg);
            }

            @Override
            public void onSuccess(String path) {
                com.telrilia.camera.utils.LogUtils.d("xml", "下载成功 " + path);

                if (resultIface != null)
                    resultIface.result(true, 0, path);
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }

    private void installApp(final int appType) {

        // An install already downloading, or a missing network, stops here with a toast before any
        // thread starts.
        if (UpgradeManager.currentApkInfo.getState() == DownloadApkBean.DOWNLOADING) {
            getView().showToast(getActivity().getString(R.string.back_downloading));
            return;
        }
        boolean isNetworkAvalible = CameraStateUtil.isNetworkAvalible(getActivity());
        if (!isNetworkAvalible) {
            getView().showToast(getActivity().getString(R.string.no_network));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The loading indicator closes itself after 5000 ms. An appType other than
                // TYPE_APP or TYPE_AR only shows the loading indicator.
                getView().showLoading();
                getView().timerCloseLoading(5000);
                switch (appType) {
                    case UpgradeManager.TYPE_APP:
                        UpgradeManager.getInstance().checkAppUpdate();
                        break;
                    case UpgradeManager.TYPE_AR:
                        UpgradeManager.getInstance().checkGDArUpdate();
                        break;
                }

            }
        }).start();
    }

    /**
     * Flips the stored main toggle and starts or stops the service to match. Unlike startEdog, it
     * checks neither permissions nor Confecting.
     */
    public void edogSwitchClick() {

        boolean isShowEdog = SharedPreferencesUtil.getEdogMainBtnToggle(mActivity);
        LogUtils.d("isShowEdog " + isShowEdog);
        isShowEdog = !isShowEdog;
        SharedPreferencesUtil.setEdogMainBtnToggle(mActivity, isShowEdog);
        if (isShowEdog) {
            App.getInstance().startTuzhiService();
        } else {
            App.getInstance().stopTuzhiService();
        }


    }
}
