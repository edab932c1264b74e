/*
 * Runs the main preview screen for a USB-attached camera. It shows live video through one of two
 * views chosen by presenter.currentPreviewModel: a GLSurfaceView whose frames come from UvcCamera,
 * or a CameraPreview view that plays an H.264 stream. Device state is read as a CameraStateBean
 * from CmdManager, and resrefhStateView copies it into the menus, icons and resolution radio group
 * whenever resrefhView queues a refresh. UI work runs on mHandler, including the render loop, the
 * repeated command-init attempts and, on some models, repeated camera-start attempts; worker
 * threads report back through that handler or runOnUiThread. ADAS overlays, calibration and
 * activation go through a ForegroundService bound in onResume and released in onDestroy, while GPS
 * speed and bearing drive a separate digit-image overlay.
 */
package com.telrilia.camera;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.amapauto.GaoDeBroastCast;
import com.telrilia.camera.adas.IAdasService;
import com.telrilia.camera.adas.bean.DrawInfo;
import com.telrilia.camera.adas.ui.SVDrawRectangle;
import com.telrilia.camera.appupgrade.DownloadApkBean;
import com.telrilia.camera.appupgrade.FileDownloadInterface;
import com.telrilia.camera.appupgrade.UpgradeManager;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.http.HttpRequest;
import com.telrilia.camera.iface.DevInfo;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.iface.ICoreClientCallback;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.iface.ResultIface;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.MainPresenter;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.service.MediaService;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.utils.Const;
import com.telrilia.camera.utils.GlobalData;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.activity.PlaybackActivityNew;
import com.telrilia.camera.view.customview.DevUpgradeDialog;
import com.telrilia.camera.view.customview.DialogAdasSetting;
import com.telrilia.camera.view.customview.FloatWindowDialog;
import com.telrilia.camera.view.h264.CacheQueueManager;
import com.telrilia.camera.view.h264.CameraPreview;
import com.telrilia.camera.view.h264.Utils;
import com.telrilia.camera.view.iface.IMainView;
import com.telrilia.camera.view.iface.IResult;
import com.hdsc.edog.view.RingView;
import com.huiying.cameramjpeg.UvcCamera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends BaseActivity implements IMainView, View.OnClickListener, SurfaceHolder.Callback, ICoreClientCallback {
    private String TAG = "MainActivity";
    /**
     * Request codes passed to presenter.checkPermission. onRequestPermissionsResult starts the
     * camera for REQUEST_CODE (after creating folders) and for REQUEST_CODE_INSERT_USB; any other
     * code only gets the granted toast.
     */
    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final int REQUEST_CODE_INSERT_USB = 1;
    public static final int REQUEST_CODE_APP_UPGRESS = 3;
    private RelativeLayout rootview;
    private GLSurfaceView surfaceview;
    private CameraPreview mCameraPreview;
    private RelativeLayout h264_no_single_layout;
    /**
     * Built while the activity's fields are initialised, so it exists before onCreate. Its
     * currentPreviewModel is the shared value that changePreview, toggleCamera, switchPreviewModel
     * and resrefhStateView read and write.
     */
    private MainPresenter presenter = new MainPresenter(this, this);
    /**
     * Becomes true once the GL renderer has read a non-empty device version and saved it. Until
     * then every successfully drawn frame retries the read and returns before clearing the
     * no-signal background.
     */
    private boolean onlyOnce = false;
    /**
     * Set to true by the first frame that drawESFrame returns 0 for. Nothing in this class sets it
     * back to false.
     */
    private boolean isPreview = false;
    static {
        // Runs once, when the class is first loaded. It loads the native "crypto" library on every
        // device model except the one named. A failed load throws UnsatisfiedLinkError and the
        // class fails to initialise.
        if (!Build.MODEL.equals("sp9853i_1h10_vmm")) {
            System.loadLibrary("crypto");
        }
    }
    public static boolean isMinMode = false;

    static public int GetUSER_ID = 0;
    private RelativeLayout mLayoutMenu;
    private RelativeLayout mLayoutRecord;
    private LinearLayout mLayoutSnap;
    private RelativeLayout mLayoutVoice;
    private LinearLayout mLayoutLock;
    private RelativeLayout mLayoutBackPlay;
    private RelativeLayout mLayoutToggleCamera;
    private RelativeLayout mLayoutToggleWindow;
    private RelativeLayout mLayoutBrightness;
    private SeekBar brightnessSeekBar;

    private ImageView mStateRecord;
    private ImageView mIvRecordIcon;
    private ImageView mToggleCamera;
    private ImageView mToggleWindow;
    private LinearLayout mLayoutPlayBack;

    /**
     * Three states: -1 means not yet asked, 1 means the device reports two cameras, 0 means it
     * does not. resrefhStateView fills it the first time. showOrHideRightMenuAnimation re-queries
     * it when the USB protocol is 200 and only touches the right menu when it is 1.
     */
    private int isDoubleCamera = -1;
    /**
     * Stays -1 until the first resrefhStateView that has a state frame. After that it is 1 or 0,
     * and setAdasEnable only makes mSVDraw visible once it is no longer -1.
     */
    private int isSupportAdasForDev = -1;
    private LinearLayout mMenuMainLayout;
    private LinearLayout mMenuLeftLayout;
    private LinearLayout mMenuRightLayout;

    private LinearLayout mMiddleLayout;
    /**
     * Set back to false by WHAT_RESET_REPORT_DATA, which resetReportData schedules 300 ms ahead
     * after removing any pending copy.
     */
    private boolean isReportData = false; //是否上报过数据

    private LinearLayout mLyaoutArProgress;
    private ImageView mIvMiddleBackPlay;
    private ImageView mIvMiddleBrightnessControl;
    private ImageView mIvMiddleArControl;
    private RelativeLayout id_ly_middle_ar;

    private ImageView mIvMiddleSet;
    private ImageView mIvVoiceIcon;
    private TextView resolution;
    private PopupWindow popupMenu;
    public static int height = 0;
    public static int width = 0;
    public static float ydpi = 0;
    public static float xdpi = 0;
    /**
     * Time of the user's last pick in the resolution radio group. For 1000 ms after it,
     * resrefhStateView leaves the group and the preview size alone, so a state refresh in that
     * window cannot move the selection.
     */
    long upRadioTime;
    private TextView mTvArProgress;
    private DevUpgradeDialog dialog;
    private int currentResolv;

    private LinearLayout edog_layout;
    TextView edog_text;
    RelativeLayout id_ly_middle_edog;

    TextView item0;
    TextView item1;
    TextView item2;
    TextView item3;
    TextView item4;
    TextView item5;
    SeekBar seekbar_item0;
    SeekBar seekbar_item1;
    SeekBar seekbar_item2;
    SeekBar seekbar_item3;
    SeekBar seekbar_item4;
    SeekBar seekbar_item5;
    private LinearLayout gps_backgroup;
    private ImageView direction;
    private ImageView speed_01;
    private ImageView speed_02;
    private ImageView speed_03;
    private RelativeLayout id_ly_middle_adas;
    /**
     * Time of the last ADAS start request made by loadAndShowAdas. The ADAS click handler refuses
     * a new load until 5000 ms have passed, and sets it back to 0 when it allows one.
     */
    private long adaStartime = 0L;
    private TextView debugText = null;
    RadioGroup radioGroup;

    public ForegroundService mAdasService;
    /**
     * Holds the result of the latest bindService call. onDestroy calls unbindService only when it
     * is true.
     */
    private boolean isServiceConnection = false;
    private SVDrawRectangle mSVDraw;
    private TextView mTvSpeed;
    private TextView mTvCalibrate;
    private TextView mTvCheck;
    private TextView mTvCancel;
    private RelativeLayout mTopLayout;
    /**
     * Tracks whether the calibration hint and speed label are currently shown by the ADAS draw
     * callback. Because each branch flips it, the views change only when the calibration-credible
     * flag changes, not on every frame.
     */
    private boolean mIsShowCalibrate;
    /**
     * Follows the GL surface's lifetime through surfaceCreated and surfaceDestroyed.
     */
    private boolean mIsBindSurface = false;
    private GpsLocationListener mLocationListener;
    private LocationManager mLoctionManager;

    /**
     * Stores the default display's pixel size in screenWidth and screenHight. If no WindowManager
     * is returned, the metrics stay at the zero values of a new DisplayMetrics.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        screenWidth = dm.widthPixels;
        screenHight = dm.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("mainActivity onCreate()");
        // Registers this activity with UvcCamera so the callbacks near the end of the class
        // (onInit, OnInitPreview, onDeviceDetached) reach it. onDestroy removes the registration,
        // and also unregisters the receiver registered next.
        UvcCamera.getInstance().addListener(this);
        IntentFilter usbFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, usbFilter);
        resetPreview(rootview);
        CacheQueueManager.getInstance().setfilterCount(0);
        // Restores the saved device path and keeps only its first segment. For
        // "/dev/bus/usb/001/002", indexOf('/', 1) is 4 and substring(0, 5) gives "/dev/". A path
        // with no second slash gives -1 + 1 = 0, so the search path becomes "".
        String path = (String) SharedPreferencesUtil.getData(this, "usb_path", "");
        String selectPath;
        if (path != null && !path.equals("")) {
            selectPath = path.substring(0, path.indexOf('/', 1) + 1);
            UvcCamera.getInstance().setSerachDevpath(selectPath);
            LogUtils.d("SharedPreferencesUtil.getUsbPath(this) = " + path + " setSerachDevpath " + selectPath);
        }

        // If checkPermission returns true, the folders are created right away. Otherwise the
        // REQUEST_CODE branch of onRequestPermissionsResult creates them and starts the camera
        // after the user grants access.
        if (presenter.checkPermission(REQUEST_CODE)) {
            App.createDir();
        }


        // On the two models named here, the camera start is delayed 2 s through
        // WHAT_START_SERVICE. That handler case then re-arms itself every 2 s and calls
        // startCamera whenever UvcCamera is not initialised. All other models start the camera at
        // once.
        if (Build.MODEL.equals("uis8581a2h10_Automotive") || Build.MODEL.equals("ac8257_demo")) {
            mHandler.sendEmptyMessageDelayed(WHAT_START_SERVICE, 2000);
        } else {
            presenter.startCamera(null);
        }


        // showCameraMjpeg must run before the first WHAT_DRAW is handled, because GLSurfaceView
        // requires setRenderer before setRenderMode or requestRender.
        showCameraMjpeg();
        showOrHideLocationInfo();
        showCameraH264();

        showOrHideMiddleMenuAnimation(false);
        // Starts the render loop that draw() keeps rescheduling. onDestroy ends it by removing all
        // handler messages.
        mHandler.sendEmptyMessage(WHAT_DRAW);
        // Android 8.0 and later need startForegroundService to start a service from this context.
        // Earlier releases use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ForegroundService.class));
        } else {
            startService(new Intent(this, ForegroundService.class));
        }
        initIQ();
        presenter.getSanction(10 * 1000);
        // A dialog shared by the upgrade, ADAS activation and AR prompts. showDevUpgrade creates
        // it again if it is ever null.
        dialog = new DevUpgradeDialog(this);
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Kept in a field so onDestroy can remove the GPS listener that location() registers on
        // it.
        mLoctionManager = locationManager;
        location(locationManager);

        getScreenSize();
        // The AR entry in the middle menu is shown only when Utils.isSupperGDAR reports support.
        if (Utils.isSupperGDAR(this)) {
            id_ly_middle_ar.setVisibility(View.VISIBLE);
        }else {
            id_ly_middle_ar.setVisibility(View.GONE);
        }
    }

    private void draw() {
        // Reschedules itself every 40 ms (about 25 renders a second) even while the surface is
        // missing, so the loop started in onCreate runs until onDestroy. It is needed because
        // showCameraMjpeg sets RENDERMODE_WHEN_DIRTY, and without requestRender no frame would be
        // drawn.
        if (surfaceview == null) {
            mHandler.sendEmptyMessageDelayed(WHAT_DRAW, 40);
            return;
        }
        surfaceview.requestRender();
        mHandler.sendEmptyMessageDelayed(WHAT_DRAW, 40);
    }

    /**
     * Shows a progress dialog with no OK button while the stored device-upgrade flag is set. The
     * dialog hides itself after 20 s, and OnInitPreview clears the flag and shows the success text
     * once preview comes back. When the flag is clear, the dialog is dismissed.
     */
    private void showDevUpgrade() {
        boolean isDevUpgrade = SharedPreferencesUtil.isDevUpgrade(this);
        if (dialog == null) {
            dialog = new DevUpgradeDialog(this);
        }
        if (isDevUpgrade) {
            dialog.setContent(getString(R.string.dev_reset_content));
            dialog.showProgress();
            dialog.hideBtnOk();
            dialog.timeOutHide(20 * 1000);
            dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
            dialog.show();
        } else {

            dialog.dismiss();
        }
    }

    /**
     * Shows or hides the GPS background, direction arrow and three speed digits together.
     * GpsLocationListener checks the same Confecting.isShowSpeed flag before it updates them.
     */
    private void showOrHideLocationInfo() {
        if (Confecting.isShowSpeed()) {
            gps_backgroup.setVisibility(View.VISIBLE);
            direction.setVisibility(View.VISIBLE);
            speed_01.setVisibility(View.VISIBLE);
            speed_02.setVisibility(View.VISIBLE);
            speed_03.setVisibility(View.VISIBLE);
        } else {
            gps_backgroup.setVisibility(View.GONE);
            direction.setVisibility(View.GONE);
            speed_01.setVisibility(View.GONE);
            speed_02.setVisibility(View.GONE);
            speed_03.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the six IQ labels and seek bars. All six bars share one listener. On release it reads
     * the bar's tag as the IQ item index and sends the bar's progress for that item, so nothing is
     * sent while dragging. Each tag must be a numeric String, or the cast or Integer.valueOf
     * throws.
     */
    private void initIQ() {
        item0 = findViewById(R.id.item_0);
        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);
        item4 = findViewById(R.id.item_4);
        item5 = findViewById(R.id.item_5);


        seekbar_item0 = findViewById(R.id.id_iq_seekbar_item0);
        seekbar_item1 = findViewById(R.id.id_iq_seekbar_item1);
        seekbar_item2 = findViewById(R.id.id_iq_seekbar_item2);
        seekbar_item3 = findViewById(R.id.id_iq_seekbar_item3);
        seekbar_item4 = findViewById(R.id.id_iq_seekbar_item4);
        seekbar_item5 = findViewById(R.id.id_iq_seekbar_item5);

        SeekBar.OnSeekBarChangeListener b = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int item = Integer.valueOf((String) seekBar.getTag());
                CmdManager.getInstance().setIQ(item, seekBar.getProgress());
            }
        };

        seekbar_item0.setOnSeekBarChangeListener(b);
        seekbar_item1.setOnSeekBarChangeListener(b);
        seekbar_item2.setOnSeekBarChangeListener(b);
        seekbar_item3.setOnSeekBarChangeListener(b);
        seekbar_item4.setOnSeekBarChangeListener(b);
        seekbar_item5.setOnSeekBarChangeListener(b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("mainactivity onResume()" + SharedPreferencesUtil.getAdasBackPlay(this));
        bindAdasService();

        if (mAdasService != null) {
            mAdasService.setAdasFrame();
            if (SharedPreferencesUtil.getAdasBackPlay(this)) {
                mAdasService.setIsBindService(true);
            }
        }
        // Removing before sending keeps only one WHAT_INIT_CMD pending. Its handler case then
        // retries every 1000 ms until presenter.initModel returns true.
        mHandler.removeMessages(WHAT_INIT_CMD);
        mHandler.sendEmptyMessageDelayed(WHAT_INIT_CMD, 1100);
        mSVDraw.setZOrderOnTop(true);// 使SurfaceView放到最顶层
        mSVDraw.setZOrderMediaOverlay(true);// 使SurfaceView置于Activity的Window之上
        SurfaceHolder sfhTrackHolder = mSVDraw.getHolder();// 设置画布背景透明
        sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);
        // resrefhStateView calls changePreview again after it reloads currentPreviewModel from the
        // device state. This first call applies the model already stored in the presenter.
        changePreview();
        resrefhStateView();
        showDevUpgrade();
        showOrHideMiddleLayoutAnimation(false);
        showCameraH264();

        showEdogDraw();
        showEdogIcon();
        Log.e("msg", "mainActivity onResume()" + (mAdasService == null));

        // A download started before the pause is still running, so the progress row shown in
        // onPause's hidden state is made visible again.
        if (UpgradeManager.currentApkInfo.getState() == DownloadApkBean.DOWNLOADING) {
            mLyaoutArProgress.setVisibility(View.VISIBLE);
        }

        // Replaces the AR download listener on each resume. Progress and completion may arrive off
        // the UI thread, so view changes go through runOnUiThread, and showToast queues through
        // mHandler.
        UpgradeManager.getInstance().setOnArProgressChangeListener(new FileDownloadInterface() {
            @Override
            public void progress(float progress, long downloaded, long total) {
                LogUtils.d("gdarguide", "下载进度 upgradeProgress" + (int) progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvArProgress.setText(UpgradeManager.getInstance().toStateString(getApplicationContext()));
                        // The row is hidden only when the reported progress equals exactly 100.
                        // Smaller values only update the text.
                        if (progress == 100) {
                            mLyaoutArProgress.setVisibility(View.GONE);
                            dismisLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void complete(String path) {
                LogUtils.d("gdarguide", "下载完成");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLyaoutArProgress.setVisibility(View.GONE);
                    }
                });
                showToast(getString(R.string.download_completed));
            }

            @Override
            public void fail(int code, String error) {
                LogUtils.d("gdarguide", "下载失败" + error);
                dismisLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLyaoutArProgress.setVisibility(View.GONE);
                    }
                });
                showToast(error);
            }

            // Called when a newer package is available. The loading dialog closes, the user is
            // told it downloads in the background, and downFile starts on the UI thread with the
            // given url and size.
            @Override
            public void update(int type, String url, String md5, String version, int size) {
                dismisLoadingDialog();
                showToast(getString(R.string.back_downloading));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLyaoutArProgress.setVisibility(View.VISIBLE);
                        UpgradeManager.getInstance().downFile(url, size);
                    }
                });
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        GaoDeBroastCast.sendCameraId2Gd(this);
        LogUtils.d("mainactivity onPause()");
        mLyaoutArProgress.setVisibility(View.GONE);
    }

    /**
     * Sets up a GLES 2 renderer that draws the UvcCamera frames. Surface creation initialises GL
     * at 1280x720, and size changes are passed to changeESLayout. Each render draws one frame. The
     * first successful frames also save the device version and package; after that, each
     * successful frame posts a "signal present" message. Because the renderer runs on the GL
     * thread, the no-signal background is changed through mHandler and not directly.
     */
    private void showCameraMjpeg() {
        surfaceview.setEGLContextClientVersion(2);
        surfaceview.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                UvcCamera.getInstance().initGles(1280, 720);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                UvcCamera.getInstance().changeESLayout(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {

                int error = UvcCamera.getInstance().drawESFrame();
                if (error == 0) {
                    if (!isPreview) {
                        isPreview = true;
                    }

                    if (!onlyOnce) {

                        String version = CmdManager.getInstance().getDeviceVersion();

                        // Sent only during the first-frame setup: when the stored unit is "mph",
                        // the device gets GlobalData.speedMI.
                        if (SharedPreferencesUtil.getSpeedUnit(getApplicationContext()).equals("mph")) {
                            CmdManager.getInstance().setSpeed(GlobalData.speedMI);
                        }

                        if (TextUtils.isEmpty(version)) {
                            version = CmdManager.getInstance().getDeviceVersion();
                        }
                        DevInfo devInfo = CmdManager.getInstance().getDevVersionInfo();
                        if (devInfo != null) {
                            SharedPreferencesUtil.setLastDevPkg(getApplicationContext(), devInfo.getPackageName());
                        }
                        // If the version is still empty after the second read, onlyOnce stays
                        // false and the frame returns before clearing no-signal. The whole block
                        // therefore runs again on the next good frame.
                        if (!TextUtils.isEmpty(version)) {
                            SharedPreferencesUtil.setLastDevVersion(getApplicationContext(), version);
                            onlyOnce = true;
                        } else {
                            Log.d("onDrawFrame", "deviceVersion == null");
                            return;
                        }
                    }

                    sendNoSignalMessage(false);
                }
            }
        });
        surfaceview.getHolder().addCallback(this);
        surfaceview.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // In this mode the surface redraws only on requestRender. The frame rate is therefore set
        // by the 40 ms WHAT_DRAW loop, about 25 frames a second.
        surfaceview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void resetReportData() {
        mHandler.removeMessages(WHAT_RESET_REPORT_DATA);
        mHandler.sendEmptyMessageDelayed(WHAT_RESET_REPORT_DATA, 300);
    }

    private int screenWidth = 0, screenHight = 0;

    /**
     * Prepares the H.264 preview: fixes the size on certain models, switches to preview mode and
     * resets the player. When playback completes, it saves the device version and package, hides
     * the no-signal overlay 1200 ms later, and sends a zero speed string. For a stored unit of
     * "км/ч", the text "  0 км/ч" becomes "  0 km/h" before it is sent.
     */
    private void showCameraH264() {
        adaptResolution();
        mCameraPreview.setModel(CameraPreview.MODEL_PREVIEW);
        mCameraPreview.reset();
        mCameraPreview.setCompleteCallback(new CameraPreview.CompleteCallback() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPlayComplete() {
                DevInfo devInfo = CmdManager.getInstance().getDevVersionInfo();
                LogUtils.d(TAG, "devInfo " + devInfo);
                if (devInfo != null) {
                    SharedPreferencesUtil.setLastDevVersion(getApplicationContext(), devInfo.getVersionName());
                    SharedPreferencesUtil.setLastDevPkg(getApplicationContext(), devInfo.getPackageName());
                }

                // The completion callback may not run on the UI thread, so the overlay is hidden
                // through mHandler and not directly.
                mHandler.sendEmptyMessageDelayed(WHAT_SHOW_H264_VIEW, 1200);

                String speedUnit = "  0 " + SharedPreferencesUtil.getSpeedUnit(getApplicationContext());
                if (speedUnit.contains("км/ч")) {
                    speedUnit  = speedUnit.replace("км/ч", "km/h");
                }

                CmdManager.getInstance().setSpeed(speedUnit);
            }
        });
    }


    /**
     * Forces the H.264 preview to 1280x720 on the two models named. On other models the size is
     * set later by resrefhStateView from the resolution the device reports.
     */
    private void adaptResolution() {
        LogUtils.d("机型:" + Build.MODEL);
        if (Build.MODEL.equals("Qualcomm snapdragon")) {
            mCameraPreview.setVideoSize(1280, 720);
        } else if (Build.MODEL.equals("ch007_gh_yd")) {
            mCameraPreview.setVideoSize(1280, 720);
        }
    }

    /**
     * The seek bar shows IQ item 0 minus 80, and initListener adds 80 back when it sends the
     * value. For example, item 0 = 128 shows progress 48, and releasing at 48 sends 128. SeekBar
     * clamps out-of-range values, so an item below 80 shows as 0.
     */
    private void showOrHideBrightnessAnimation(boolean isShow) {
        CameraStateBean bean = CmdManager.getInstance().getCurrentState();
        if (bean != null) {
            brightnessSeekBar.setProgress(bean.getIqItem(0) - 80);
        }

        if (isShow) {
            mLayoutBrightness.startAnimation(getAnimation());
            mLayoutBrightness.setVisibility(View.VISIBLE);
        } else {
            mLayoutBrightness.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the main menu in from the right when shown and out to the right when hidden, using
     * getAnimation(isRight, true).
     */
    private void showOrHideMiddleMenuAnimation(boolean isShow) {

        if (isShow) {
            mMenuMainLayout.startAnimation(getAnimation(true, true));
            mMenuMainLayout.setVisibility(View.VISIBLE);
        } else {
            mMenuMainLayout.startAnimation(getAnimation(false, true));
            mMenuMainLayout.setVisibility(View.GONE);
        }
    }

    private void showOrHideLeftMenuAnimation(boolean isShow) {

        if (isShow) {
            mMenuLeftLayout.startAnimation(getAnimation(true, false));
            mMenuLeftLayout.setVisibility(View.VISIBLE);
        } else {
            mMenuLeftLayout.startAnimation(getAnimation(false, false));
            mMenuLeftLayout.setVisibility(View.GONE);
        }
    }

    private void showOrHideMiddleLayoutAnimation(boolean isShow) {

        if (isShow) {
            mMiddleLayout.startAnimation(getAnimation());
            mMiddleLayout.setVisibility(View.VISIBLE);
        } else {
            mMiddleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With USB protocol 200, the two-camera flag is queried again on every call. Otherwise the
     * value cached by resrefhStateView is used. When the device does not report two cameras, the
     * method returns without showing or hiding anything.
     */
    private void showOrHideRightMenuAnimation(boolean isShow) {

        if (UvcCamera.getInstance().getUsbProtocol() == 200) {
            isDoubleCamera = CmdManager.getInstance().isDoubleCamera() ? 1 : 0;
        }

        if (isDoubleCamera != 1) {
            return;
        }

        if (isShow) {
            mMenuRightLayout.startAnimation(getAnimation());
            mMenuRightLayout.setVisibility(View.VISIBLE);
        } else {
            mMenuRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A 200 ms fade-in with no movement, used by panels that appear in place.
     */
    private AnimationSet getAnimation() {
        AnimationSet set = new AnimationSet(true);
        float fromAlpha = 0;
        float toAlpha = 1f;

        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(200);

        set.addAnimation(alpha);
        return set;
    }

    /**
     * isRight chooses between entering and leaving; isMain chooses the side. Entering moves from
     * one own-width off-screen to 0 and fades in. Leaving moves from 0 to one width off and fades
     * out. The side is +1 (right) for the main menu and -1 (left) for the others. Example:
     * getAnimation(false, true) moves from 0 to +1 width while alpha goes 1 to 0, over 200 ms.
     */
    private AnimationSet getAnimation(boolean isRight, boolean isMain) {
        AnimationSet set = new AnimationSet(true);

        float fromXValue = 0, toXValue = 0, fromAlpha = 0, toAlpha = 1;

        if (isRight) {
            fromXValue = isMain ? 1 : -1;
            toXValue = 0;
        } else {
            fromXValue = 0;
            toXValue = isMain ? 1 : -1;
        }

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF
                , toXValue, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0);

        translate.setDuration(200);
        set.addAnimation(translate);

        AlphaAnimation alpha = null;
        if (isRight) {
            alpha = new AlphaAnimation(fromAlpha, toAlpha);
        } else {
            alpha = new AlphaAnimation(1, 0);
        }

        alpha.setDuration(200);

        set.addAnimation(alpha);
        return set;
    }

    /**
     * Last Wi-Fi state read from the device, -1 until then. 0 shows the hotspot-off icon. 3
     * disables commands and shows the tips layout. Any value above 0 blocks ADAS, settings,
     * playback and resolution changes through closeWifiTipsDialog.
     */
    private int wifiState = -1;
    private RelativeLayout wifi_tips_layout = null;

    /**
     * Copies the current CameraStateBean into the screen. It returns early while finishing or when
     * the bean has no state frame yet. Vendor, two-camera and ADAS-support values are cached the
     * first time, and the rest is redrawn on each call. It ends by handing the frame on to the
     * ADAS service and re-applying the stored ADAS toggle.
     */
    private void resrefhStateView() {
        if (isFinishing()) {
            return;
        }

        CameraStateBean bean = CmdManager.getInstance().getCurrentState();
        if (bean.getStateFrame() == null) {
            return;
        }
        // -1 and -2 both mean the vendor has not been read. The query repeats on each refresh
        // until another value comes back.
        if (Utils.venDor == -1 || Utils.venDor == -2) {
            Utils.venDor = CmdManager.getInstance().getVendor();
            com.telrilia.camera.util.LogUtils.writeInitLog("venDor = " + Utils.venDor);
        }
        if (isDoubleCamera == -1) {
            isDoubleCamera = CmdManager.getInstance().isDoubleCamera() ? 1 : 0;
        }

        // The first read also makes the ADAS overlay visible. setAdasEnable at the end of this
        // method can hide it again when ADAS is off.
        if (isSupportAdasForDev == -1) {
            isSupportAdasForDev = CmdManager.getInstance().isSupportKaiYiAdas() ? 1 : 0;
            mSVDraw.setVisibility(View.VISIBLE);
        }

        if (CmdManager.getInstance().isSupperWifi()) {
            resolution.setVisibility(View.GONE);
            wifiState = bean.getWifiState();
            findViewById(R.id.id_wifi_hotspot_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.id_wifi_hotspot_icon).setBackgroundResource(wifiState == 0 ? R.mipmap.wifi_hotspot_off : R.mipmap.wifi_hotspot_on);
            // Device commands stay disabled while the Wi-Fi state is 3, and are enabled again as
            // soon as it is anything else.
            CmdManager.getInstance().setEnableCmd(wifiState != 3);
            wifi_tips_layout.setVisibility(wifiState == 3 ? View.VISIBLE : View.GONE);
        }

        presenter.currentPreviewModel = bean.getPreviewModel();

        resolution.setVisibility(View.GONE);
        long time = System.currentTimeMillis();
        // The listener is removed first because RadioGroup.check fires onCheckedChanged. Leaving
        // it attached would make each programmatic sync send a resolution change back to the
        // device.
        if ((time - upRadioTime) > 1000) {
            radioGroup.setOnCheckedChangeListener(null);
            // Device resolution codes: 1 is 1280x720, 6 is 1920x1080, and 10 is 2340x1296. The
            // group has only two buttons, so code 10 also checks the 1080P button. Any other code
            // leaves the size and selection as they were.
            switch (bean.getVideoResolving()) {
                case 1:
                    mCameraPreview.setVideoSize(1280, 720);
                    resolution.setText("720P");
                    radioGroup.check(R.id.radioHD);
                    break;
                case 6:
                    mCameraPreview.setVideoSize(1920, 1080);
                    resolution.setText("1080P");
                    radioGroup.check(R.id.radioHD1080P);
                    break;
                case 10:
                    mCameraPreview.setVideoSize(2340, 1296);
                    resolution.setText("1296P");
                    radioGroup.check(R.id.radioHD1080P);
                    break;
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // While Wi-Fi is active, the change is refused and resrefhView queues a
                    // refresh. upRadioTime is not updated on this path, so that refresh resets the
                    // group to the device's real resolution.
                    if (CmdManager.getInstance().isSupperWifi() && wifiState > 0) {
                        presenter.closeWifiTipsDialog(MainActivity.this);
                        resrefhView();
                        return;
                    }
                    // Recording the time starts the 1000 ms window in which refreshes leave the
                    // group alone. The loading dialog closes after 10 s at most, and button ids
                    // map to setResolution indexes 0 (code 1) and 1 (code 6).
                    upRadioTime = System.currentTimeMillis();
                    showLoading();
                    timerCloseLoading(10 * 1000);
                    if (checkedId == R.id.radioHD) {
                        setResolution(0);
                    } else if (checkedId == R.id.radioHD1080P) {
                        setResolution(1);
                    }
                }
            });
        }


        // The preview model is saved to preferences on every refresh, before the views are
        // switched to match it.
        SharedPreferencesUtil.saveData(this, "preview_model", presenter.currentPreviewModel);
        changePreview();
        // Model 2 shows the "after" camera icon and label. Any other model shows "front".
        mToggleCamera.setBackgroundResource(presenter.currentPreviewModel == 2 ? R.mipmap.toggle_camera_after : R.mipmap.toggle_camera_front);
        ((TextView) findViewById(R.id.id_tv_toggle_camera)).setText(presenter.currentPreviewModel == 2 ? R.string.toggle_camera_after : R.string.toggle_camera_front);
        findViewById(R.id.id_iv_tf_card).setBackgroundResource(bean.isCam_sd_state() ? R.mipmap.synmoon_icon_tf_card_green : R.mipmap.synmoon_icon_tf_card_off);
        int state = bean.isCam_rec_state() ? View.VISIBLE : View.INVISIBLE;

        // Visibility changes only when the state actually flips. Restarting the animation when it
        // becomes visible keeps the blinking icon from freezing on a frame.
        if (mStateRecord.getVisibility() != state) {
            if (state == View.VISIBLE) {
                resetRecordAnim();
            }
            mStateRecord.setVisibility(state);
        }

        findViewById(R.id.id_audio_icon).setBackgroundResource(bean.isCam_mute_state() ? R.mipmap.synmoon_camera_mic_label_green : R.mipmap.synmoon_camera_close_mic_label_green);
        mIvVoiceIcon.setBackgroundResource(bean.isCam_mute_state() ? R.mipmap.synmoon_menu_voice_on : R.mipmap.synmoon_menu_voice);
        findViewById(R.id.id_lock_icon).setVisibility(bean.isCam_lock_state() ? View.VISIBLE : View.GONE);
        mIvRecordIcon.setBackgroundResource(bean.isCam_rec_state() ? R.mipmap.synmoon_menu_record_on : R.mipmap.synmoon_menu_record);

        resrefhIQ(bean);

        if (App.isShowDebugText) {
            rewrefhDebugText(bean);
        }

        Log.e("setAdasFrame", "resrefhStateView******************: ");
        if (null != mAdasService) {
            mAdasService.setAdasFrame();
        }

        // Runs last so the stored ADAS toggle and Wi-Fi state decide the overlay's final
        // visibility, after the first-read step above may have shown it.
        setAdasEnable(SharedPreferencesUtil.getAdasToggle(this));
    }

    private void rewrefhDebugText(CameraStateBean bean) {
        debugText.setText(bean.getDebugText());
    }

    /**
     * Returns when initIQ has not yet bound the labels. Otherwise it shows IQ items 0 to 5 as
     * "itemN value".
     */
    private void resrefhIQ(CameraStateBean bean) {
        if (item0 == null) {
            return;
        }


        item0.setText("item0 " + bean.getIqItem(0));
        item1.setText("item1 " + bean.getIqItem(1));
        item2.setText("item2 " + bean.getIqItem(2));
        item3.setText("item3 " + bean.getIqItem(3));
        item4.setText("item4 " + bean.getIqItem(4));
        item5.setText("item5 " + bean.getIqItem(5));
    }

    /**
     * Builds the resolution popup on first use, as wide as the anchor. List positions 0, 1 and 2
     * go through setResolution to device codes 1, 6 and 10. A second tap dismisses the popup.
     * Showing it hides all four menu layouts so they do not overlap.
     */
    private void showPopupMenu(View root) {
        if (popupMenu == null) {

            popupMenu = new PopupWindow(this);
            popupMenu.setWidth(root.getWidth());
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            ListView listView = new ListView(this);
            String[] resolutions = {"720P", "1080P", "1296P"};
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.resolution_pop_item_layout, resolutions);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    showLoading();
                    timerCloseLoading(10 * 1000);
                    setResolution(i);
                    popupMenu.dismiss();
                }
            });
            popupMenu.setContentView(listView);
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            popupMenu.showAsDropDown(root);
            mMenuMainLayout.setVisibility(View.GONE);
            mMenuRightLayout.setVisibility(View.GONE);
            mMenuLeftLayout.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Turns a menu index into a device resolution code: 0 becomes 1, 1 becomes 6, 2 becomes 10.
     * Any other index keeps the default 6. The device sequence sleeps, so it runs on a new thread
     * through MyRunnable.
     */
    private void setResolution(int index) {
        int value = 6;
        switch (index) {
            case 0:
                value = 1;
                break;
            case 1:
                value = 6;
                break;
            case 2:
                value = 10;
                break;
        }
        new Thread(new MyRunnable(value)).start();
    }

    /**
     * Must run on the UI thread. Resource 0 removes the no-signal background so the rendered
     * frames show.
     */
    private void showNoSignal(boolean isNoSignal) {
        surfaceview.setBackgroundResource(isNoSignal ? R.mipmap.synmoon_camera_bg : 0);
    }

    /**
     * Asks the device for model 1 when the current model is 0, and model 0 otherwise, so both 1
     * and 2 lead to 0. The command runs on a worker thread, and the views follow on the next state
     * refresh.
     */
    private void switchPreviewModel() {
       new Thread(new Runnable() {
            @Override
            public void run() {
                int model = presenter.currentPreviewModel == 0 ? 1 : 0;
                CmdManager.getInstance().previewModelToggle(model);
            }
        }).start();
    }

    /**
     * Lets the GL thread and other callers change the background on the UI thread. The boolean is
     * boxed into msg.obj and unboxed in handleMessage.
     */
    private void sendNoSignalMessage(boolean isNoSignal) {
        Message m = new Message();
        m.what = WHAT_UPDATE_NO_SIGNAL;
        m.obj = isNoSignal;
        mHandler.sendMessage(m);
    }

    /**
     * The menus and brightness panel hide themselves 10 s after the hide timers are armed.
     */
    private final int DELAY_HIDE_TIME = 10 * 1000;
    private final int WHAT_RESREFH_VIEW = 0;
    private final int WHAT_UPDATE_NO_SIGNAL = 1;
    private final int WHAT_HIDE_CONTROL_VIEW = 2;
    private final int WHAT_HIDE_BRIGHTNESS = 3;

    private final int WHAT_TOAST = 5;
    private final int WHAT_HIDE_LOADING_DIALOG = 7;
    private final int WHAT_UPDATE_RECORD_STATE = 10;
    private final int WHAT_DRAW = 30;
    private final int WHAT_RESET_REPORT_DATA = 40;
    private final int WHAT_SHOW_H264_VIEW = 50;
    private final int WHAT_INIT_CMD= 60;
    private final int WHAT_START_SERVICE = 70;
    /**
     * Shares the value 70 with WHAT_START_SERVICE, so a message sent under either name runs the
     * camera-start case.
     */
    private final int WHAT_INIT_MODEL = WHAT_START_SERVICE;
    /**
     * Created with no Looper argument while the activity is being constructed on the main thread,
     * so every case runs on the UI thread. WHAT_DRAW and WHAT_START_SERVICE always re-arm
     * themselves, and WHAT_INIT_CMD re-arms until it succeeds. onDestroy ends all three with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_RESREFH_VIEW:
                    // 弹出SD未格式化对话框
                    presenter.showFormatSdDialog();
                    resrefhStateView();
                    break;
                case WHAT_UPDATE_NO_SIGNAL:
                    boolean isNoSignal = (boolean) msg.obj;
                    showNoSignal(isNoSignal);
                    break;
                case WHAT_HIDE_CONTROL_VIEW:
                    showOrHideMiddleMenuAnimation(false);
                    showOrHideRightMenuAnimation(false);
                    showOrHideLeftMenuAnimation(false);
                    break;
                case WHAT_HIDE_BRIGHTNESS:
                    showOrHideBrightnessAnimation(false);
                    break;
                case WHAT_TOAST:
                    String str = (String) msg.obj;
                    ToastUtils.showLongToast(getApplicationContext(), str);
                    break;
                case WHAT_HIDE_LOADING_DIALOG:
                    dismisLoadingDialog();
                    break;
                case WHAT_UPDATE_RECORD_STATE:
                    CameraStateBean bean2 = CmdManager.getInstance().getCurrentState();
                    if (bean2 != null) {
                        mStateRecord.setVisibility(bean2.isCam_rec_state() ? View.VISIBLE : View.INVISIBLE);
                    }

                    break;

                case WHAT_DRAW:
                    draw();
                    break;
                case WHAT_RESET_REPORT_DATA:
                    isReportData = false;
                    break;

                case WHAT_SHOW_H264_VIEW:
                    if (h264_no_single_layout.getVisibility() != View.GONE) {
                        h264_no_single_layout.setVisibility(View.GONE);
                    }
                    break;
                case WHAT_INIT_CMD:
                    if (!presenter.initModel()) {
                        mHandler.sendEmptyMessageDelayed(WHAT_INIT_CMD, 1000);
                    }
                    break;
                case WHAT_START_SERVICE:
                    // The case re-arms after the check too, so the camera is started again
                    // whenever UvcCamera later reports it is not initialised.
                    if (!UvcCamera.getInstance().isInit()) {
                        presenter.startCamera(null);
                    }
                    mHandler.sendEmptyMessageDelayed(WHAT_START_SERVICE, 2000);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the stored USB protocol is 100. An attach is only logged. A detach of the
     * device with product id 5734 and vendor id 2385 releases the camera and installs a fresh
     * state with a 512-byte frame. That non-null frame lets resrefhStateView pass its null-frame
     * check and redraw the icons from the empty state.
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SharedPreferencesUtil.getUsbProtocol(getApplicationContext()) == 100) {
                return;
            }
            // "device" is the key UsbManager uses for the UsbDevice extra in attach and detach
            // broadcasts.
            UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
            LogUtils.d(" USBUtil productid:" + device.getProductId());
            LogUtils.d(" USBUtil vendorid:" + device.getVendorId());
            if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                LogUtils.d("USBUtil", "插");
            } else if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")
                    && device.getProductId() == 5734 && device.getVendorId() == 2385) {
                LogUtils.d("USBUtil", "拔");
                UvcCamera.getInstance().releaseUvccamera();
                CameraStateBean bean = new CameraStateBean();
                bean.setStateFrame(new byte[512]);
                CmdManager.getInstance().setCurrentState(bean);
                sendNoSignalMessage(true);
                // The receiver runs on the main thread, so the background is set directly as well
                // as through the queued message.
                showNoSignal(true);
                resrefhStateView();
            }
        }
    };

    /**
     * Given to the service just before activation and receives its outcome. On success it removes
     * itself from the service and shows the success dialog on the UI thread. On failure the dialog
     * shows the service's message after the failure text.
     */
    private IResult adasKeyResult = new IResult() {
        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdasService.setAdasKeyResult(null);
                    dialog.setContent(getString(R.string.adas_activate_success));
                    dialog.showBtnOk();
                    dialog.hideProgress();
                    dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
                    dialog.show();
                }
            });
        }

        @Override
        public void onFail(int errorCode, String msg) {
            dialog.setContent(getString(R.string.adas_activate_fail) + " " + msg);
            dialog.showBtnOk();
            dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
            dialog.show();
        }
    };

    /**
     * Wires up the ADAS service the first time the binder arrives. It stores the service, marks it
     * bound, copies the presenter's ADAS switch, installs the draw listener, DVR connect listener
     * and H.264 frame callback, and updates the overlay. Later connections are ignored while
     * mAdasService is set.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (mAdasService != null) {
                return;
            }
            mAdasService = ((ForegroundService.ForegroundBinder) service).getService();
            mAdasService.setIsBindService(true);
            mAdasService.setAdasEnable(presenter.getIsOpenAads());
            mAdasService.setDrawInfoListener(new IAdasService.IDrawInfoListener() {
                @Override
                public void onDraw(final DrawInfo drawInfo) {
                    // Frames are dropped while ADAS is switched off in the presenter, so the
                    // overlay and speed label stop updating.
                    if (!presenter.getIsOpenAads()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String speed;
                            if (drawInfo.getSpeed() < 0) {
                                speed = "0 км/ч";
                            } else {
                                // m/s -> km/h
                                speed = (int) (drawInfo.getSpeed() * 3.6) + " км/ч";
                            }
                            mTvSpeed.setText(speed);
                            // In drawing mode the detection result is drawn. Otherwise the view
                            // draws its check line for calibration.
                            if (mSVDraw.isDraw()) {
                                mSVDraw.processResult(drawInfo);
                            } else {
                                mSVDraw.drawCheckLine();
                            }
                            if (drawInfo.getConfig() == null) {
                                return;
                            }
                            if (mAdasService.getAdasInit()) {
                                mSVDraw.setVisibility(View.VISIBLE);
                            }
                            // A credible calibration hides the hint and speed. An uncredible one
                            // shows them only while the stored ADAS toggle is on. mIsShowCalibrate
                            // makes each change happen once per transition.
                            if (drawInfo.getConfig().getIsCalibCredible() == 1) {
                                if (mIsShowCalibrate) {
                                    mTvCalibrate.setVisibility(View.GONE);
                                    mTvSpeed.setVisibility(View.GONE);
                                    mIsShowCalibrate = !mIsShowCalibrate;
                                }
                            } else if (!mIsShowCalibrate && SharedPreferencesUtil.getAdasToggle(MainActivity.this)) {
                                mTvCalibrate.setVisibility(View.VISIBLE);
                                mTvSpeed.setVisibility(View.VISIBLE);
                                mSVDraw.setVisibility(View.VISIBLE);
                                mIsShowCalibrate = !mIsShowCalibrate;
                            }
                        }
                    });
                }
            });
            setAdasEnable(presenter.getIsOpenAads());
            mAdasService.setDVRConnectListener(mIDVRConnectListener);
            // Hands the H.264 preview's frame callback to the service, which lets the service pass
            // frames on to the preview view.
            mAdasService.setOnH264FrameCallback(mCameraPreview.getIFrameCallback());
        }

        // Android calls this when the connection to the service is lost. Clearing mAdasService
        // lets the next onServiceConnected wire a new instance, since it returns early while the
        // field is set.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mAdasService != null) {
                mAdasService.setIsBindService(false);
            }
            mAdasService = null;
        }
    };

    /**
     * When the recorder client connects, the overlay is re-applied from the presenter's ADAS
     * switch. When it disconnects, the overlay and calibration hint are hidden and the hint flag
     * is reset, so the next credible/uncredible change starts from "not shown".
     */
    IAdasService.IDVRConnectListener mIDVRConnectListener = new IAdasService.IDVRConnectListener() {
        @Override
        public void onConnect() {
            Log.e("Adas", "DVRClient connect!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAdasEnable(presenter.getIsOpenAads());
                }
            });
        }

        @Override
        public void onDisConnect() {
            Log.e("Adas", "DVRClient disconnect!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSVDraw.setVisibility(View.GONE);
                    mTvCalibrate.setVisibility(View.GONE);
                    mIsShowCalibrate = false;
                }
            });
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_goke;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Binds all views from the layout. resetRecordAnim casts the record icon's background to
     * AnimationDrawable, so that background must be an animation-list or the cast throws.
     * initEdogView and initADAS bind their own views at the end.
     */
    @Override
    protected void initView() {
        rootview = findViewById(R.id.id_preview_main);
        surfaceview = findViewById(R.id.glsurfaceview);
        mCameraPreview = findViewById(R.id.h264_preview);
        h264_no_single_layout = findViewById(R.id.h264_no_single_layout);
        mMenuMainLayout = findViewById(R.id.id_menu_main_layout);
        mMiddleLayout = findViewById(R.id.id_middle_layout);
        mLyaoutArProgress = findViewById(R.id.ar_layout);
        mTvArProgress = findViewById(R.id.tv_ar_download_progress);
        mLyaoutArProgress.setVisibility(View.GONE);

        resolution = findViewById(R.id.id_1080p_icon);

        mMenuRightLayout = findViewById(R.id.id_menu_right_layout);
        mMenuLeftLayout = findViewById(R.id.id_menu_left_layout);
        mIvMiddleBackPlay = findViewById(R.id.id_middle_backplay);
        mIvMiddleBrightnessControl = findViewById(R.id.id_middle_brightness_control);
        mIvMiddleArControl = findViewById(R.id.id_middle_ar_control);
        id_ly_middle_ar = findViewById(R.id.id_ly_middle_ar);

        mIvMiddleSet = findViewById(R.id.id_middle_set);
        mIvRecordIcon = findViewById(R.id.id_iv_record_icon);
        mIvVoiceIcon = findViewById(R.id.id_iv_voice_icon);
        mLayoutLock = findViewById(R.id.id_menu_lock_layout);
        mLayoutMenu = findViewById(R.id.id_menu_camera_select);
        mLayoutRecord = findViewById(R.id.id_menu_record_layout);
        mLayoutSnap = findViewById(R.id.id_menu_snap_layout);
        mLayoutBackPlay = findViewById(R.id.id_menu_back_layout);
        mLayoutToggleCamera = findViewById(R.id.id_menu_toggle_camera_layout);
        mLayoutToggleWindow = findViewById(R.id.id_menu_toggle_popuwindow_layout);
        mLayoutPlayBack = findViewById(R.id.id_menu_play_back_layout);
        mLayoutVoice = findViewById(R.id.id_menu_voice_layout);
        mStateRecord = findViewById(R.id.id_record_icon);
        mToggleCamera = findViewById(R.id.id_iv_toggle_camera_icon);
        mToggleWindow = findViewById(R.id.id_iv_toggle_popuwindow_icon);

        mLayoutBrightness = findViewById(R.id.id_rl_brightness_adjust);
        brightnessSeekBar = findViewById(R.id.id_brightness_seek_bar);
        debugText = findViewById(R.id.debugText);

        gps_backgroup = findViewById(R.id.gps_backgroup);
        direction = findViewById(R.id.iv_direction);
        speed_01 = findViewById(R.id.iv_speed_01);
        speed_02 = findViewById(R.id.iv_speed_02);
        speed_03 = findViewById(R.id.iv_speed_03);
        id_ly_middle_adas = findViewById(R.id.id_ly_middle_adas);
        wifi_tips_layout = findViewById(R.id.wifi_tips_layout);

        resetRecordAnim();
        radioGroup = findViewById(R.id.radioGroup);

        initEdogView();
        initADAS();
    }

    private void resetRecordAnim() {
        ((AnimationDrawable) mStateRecord.getBackground()).start();
    }

    /**
     * The GL surface, the H.264 view and the no-signal layout share one tap handler, whichever is
     * visible. The brightness bar restarts the auto-hide timer when a drag starts, and on release
     * sends its progress plus 80 as IQ item 0, reversing the offset applied when it is shown.
     */
    @Override
    protected void initListener() {
        surfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceview_onClick();
            }
        });
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceview_onClick();
            }
        });
        h264_no_single_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surfaceview_onClick();
            }
        });
        mLayoutLock.setOnClickListener(this);
        mLayoutMenu.setOnClickListener(this);
        mLayoutRecord.setOnClickListener(this);
        mLayoutSnap.setOnClickListener(this);
        mLayoutBackPlay.setOnClickListener(this);
        mLayoutToggleCamera.setOnClickListener(this);
        mLayoutToggleWindow.setOnClickListener(this);
        mIvMiddleBackPlay.setOnClickListener(this);
        mIvMiddleSet.setOnClickListener(this);
        mIvMiddleBrightnessControl.setOnClickListener(this);
        mIvMiddleArControl.setOnClickListener(this);
        mLayoutPlayBack.setOnClickListener(this);
        mLayoutVoice.setOnClickListener(this);
        id_ly_middle_adas.setOnClickListener(this);
        resolution.setOnClickListener(this);

        SeekBar.OnSeekBarChangeListener b = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timerHideBrightness();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CmdManager.getInstance().setIQ(0, seekBar.getProgress() + 80);
            }
        };

        brightnessSeekBar.setOnSeekBarChangeListener(b);

    }

    /**
     * The first tap only closes the resolution popup if it is open. Otherwise the three side menus
     * follow the main menu's state: shown if it was hidden, hidden if it was shown. The middle
     * layout is always hidden, and the auto-hide timer is armed only when the menus open.
     */
    private void surfaceview_onClick() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        }
        boolean isVisibility = mMenuMainLayout.getVisibility() == View.VISIBLE;

        showOrHideMiddleMenuAnimation(!isVisibility);
        showOrHideRightMenuAnimation(!isVisibility);
        showOrHideLeftMenuAnimation(!isVisibility);
        showOrHideMiddleLayoutAnimation(false);

        if (!isVisibility) {
            timerHideControlView();
        }
    }

    /**
     * Toggles the brightness panel, and arms its 10 s auto-hide only when opening it.
     */
    private void brightnessOnClick() {
        boolean isVisibility = mLayoutBrightness.getVisibility() == View.VISIBLE;

        showOrHideBrightnessAnimation(!isVisibility);

        if (!isVisibility) {
            timerHideBrightness();
        }
    }

    /**
     * Three outcomes for the navigation package named here. If Utils.getAppInfo returns null, or
     * the app's versionCode is below 2005965, a dialog offers a download through presenter.ar
     * after closing the menus. Otherwise, on the first use, a tips dialog is shown and OK launches
     * the app; later uses launch it directly. The first-use flag is cleared before the dialog
     * appears, so the tips show only once even if cancelled.
     */
    private void ar() {
        HashMap<String, Object> appInfo = Utils.getAppInfo(this, "com.autonavi.amapauto");
        if (appInfo == null) {
            dialog.setContent(getString(R.string.ar_msg));
            dialog.showBtnOk();
            dialog.hideProgress();
            dialog.showBtnCancel();
            dialog.setBtnOkText(getString(R.string.click_download));
            dialog.setOnFloatWindonsClickLinteners(new DevUpgradeDialog.OnFloatWindonsClickLinteners() {
                @Override
                public void onOk(View view) {
                    showOrHideMiddleMenuAnimation(false);
                    showOrHideRightMenuAnimation(false);
                    showOrHideLeftMenuAnimation(false);
                    showOrHideMiddleLayoutAnimation(false);
                    presenter.ar(getApplicationContext());
                }

                @Override
                public void onCancel(View view) {

                }
            });
            dialog.show();
        } else {
            Integer versionCode = (Integer) appInfo.get("versionCode");
            if (versionCode < 2005965) {
                dialog.setContent(getString(R.string.ar_version_too_low));
                dialog.showBtnOk();
                dialog.hideProgress();
                dialog.setBtnOkText(getString(R.string.click_download));
                dialog.showBtnCancel();
                dialog.setOnFloatWindonsClickLinteners(new DevUpgradeDialog.OnFloatWindonsClickLinteners() {
                    @Override
                    public void onOk(View view) {
                        showOrHideMiddleMenuAnimation(false);
                        showOrHideRightMenuAnimation(false);
                        showOrHideLeftMenuAnimation(false);
                        showOrHideMiddleLayoutAnimation(false);
                        presenter.ar(getApplicationContext());
                    }


                    @Override
                    public void onCancel(View view) {
                    }
                });
                dialog.show();
            } else {
                if (SharedPreferencesUtil.isFirstOpenAr(this)) {
                    SharedPreferencesUtil.setFirstOpenAr(this, false);
                    // The board string only chooses which first-use tips text is shown.
                    if (Build.BOARD.contains("Allwinner")) {
                        dialog.setContent(getString(R.string.first_open_ar_tips_allwinner));
                    } else {
                        dialog.setContent(getString(R.string.first_open_ar_tips));
                    }
                    dialog.showBtnOk();
                    dialog.hideProgress();
                    dialog.setBtnOkText(getString(R.string.ok));
                    dialog.hideBtnCancel();
                    dialog.setOnFloatWindonsClickLinteners(new DevUpgradeDialog.OnFloatWindonsClickLinteners() {
                        @Override
                        public void onOk(View view) {
                            PackageManager packageManager = getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.autonavi.amapauto");
                            startActivity(intent);
                        }


                        @Override
                        public void onCancel(View view) {
                        }
                    });
                    dialog.show();
                } else {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.autonavi.amapauto");
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Removes any pending hide and schedules a new one, so every tap extends the timeout. For
     * example, taps at 0 s and 4 s hide the menus at 14 s.
     */
    private void timerHideControlView() {
        closeHideControlView();
        mHandler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROL_VIEW, DELAY_HIDE_TIME);
    }

    private void closeHideControlView() {
        mHandler.removeMessages(WHAT_HIDE_CONTROL_VIEW);
    }

    private void timerHideBrightness() {
        closeHideBrightness();
        mHandler.sendEmptyMessageDelayed(WHAT_HIDE_BRIGHTNESS, DELAY_HIDE_TIME);
    }

    private void closeHideBrightness() {
        mHandler.removeMessages(WHAT_HIDE_BRIGHTNESS);
    }

    /**
     * Only the first entry of grantResults is checked. An empty result array, as when the request
     * is interrupted, takes the rejected branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, getString(R.string.request_granted) + " " + requestCode);
            switch (requestCode) {
                case REQUEST_CODE:
                    App.createDir();
                    presenter.startCamera(null);
                    break;
                case REQUEST_CODE_INSERT_USB:
                    presenter.startCamera(null);
                    break;

                default:
            }

        } else {
            ToastUtils.showToast(this, getString(R.string.request_rejected));
        }
    }

    /**
     * May be called from worker threads, such as MyRunnable through closeLoading, so the dialog
     * call is moved to the UI thread.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
    }


    @Override
    public void closeLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismisLoadingDialog();
            }
        });
    }

    /**
     * Moves the call to the UI thread. The base-class timeout then dismisses the loading dialog
     * after delayTime ms unless something closes it first.
     */
    @Override
    public void timerCloseLoading(long delayTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeOutCloseLoadingDialog(delayTime);
            }
        });
    }

    /**
     * Safe to call from any thread because the toast is shown from mHandler as a long toast.
     */
    @Override
    public void showToast(String str) {
        Message m = new Message();
        m.obj = str;
        m.what = WHAT_TOAST;
        mHandler.sendMessage(m);
    }

    /**
     * The refresh is queued, so callers on other threads can use it. The handler case first gives
     * the presenter a chance to show the SD-format dialog, then redraws the state views.
     */
    @Override
    public void resrefhView() {
        mHandler.sendEmptyMessage(WHAT_RESREFH_VIEW);
    }

    /**
     * State 0 reports an inserted USB device at usbPath. Any other state is handled as removal.
     */
    @Override
    public void usbStateChange(String usbPath, int state) {

        if (state == 0) {
            presenter.insertUsb(usbPath);
        } else {
            presenter.pullUsb();
        }
    }

    /**
     * Every click restarts the menu auto-hide timer first. Record, snapshot, mute, lock, ADAS and
     * settings behave differently or are refused while UvcCamera is not initialised; record,
     * snapshot, mute and lock show an "undetected device" toast and stop.
     */
    @Override
    public void onClick(View v) {
        timerHideControlView();
        switch (v.getId()) {
            case R.id.id_menu_camera_select:
                com.telrilia.camera.util.LogUtils.writeInitLog("switchMore()");
                switchMore();
                break;
            case R.id.id_menu_record_layout:
                if (!UvcCamera.getInstance().isInit()) {
                    ToastUtils.showLongToast(this, getString(R.string.undetected_device));
                    return;
                }
                switchRecord();
                break;
            case R.id.id_menu_snap_layout:
                if (!UvcCamera.getInstance().isInit()) {
                    ToastUtils.showLongToast(this, getString(R.string.undetected_device));
                    return;
                }
                if (Build.MODEL.equals("SP9832A")) {
                    // On the model named, MediaService is started before each snapshot. onDestroy
                    // stops it.
                    playEmpty();
                }
                takePicture();
                break;
            case R.id.id_menu_voice_layout:
                if (!UvcCamera.getInstance().isInit()) {
                    ToastUtils.showLongToast(this, getString(R.string.undetected_device));
                    return;
                }
                switchMute();
                break;
            case R.id.id_menu_lock_layout:
                if (!UvcCamera.getInstance().isInit()) {
                    ToastUtils.showLongToast(this, getString(R.string.undetected_device));
                    return;
                }
                switchLock();
                break;
            case R.id.id_menu_back_layout:
                back();
                break;
            case R.id.id_middle_backplay:
                switchPreviewModel();
                break;
            case R.id.id_middle_brightness_control:
                brightnessOnClick();
                break;
            case R.id.id_middle_ar_control:
                ar();
                break;
            case R.id.id_ly_middle_adas:
                LogUtils.d("zoulequan", "adas click");
                if (!UvcCamera.getInstance().isInit()) {
                    ToastUtils.showLongToast(this, getString(R.string.undetected_device));
                    return;
                }
                if (CmdManager.getInstance().isSupperWifi() && CmdManager.getInstance().getCurrentState().getWifiState() > 0) {
                    presenter.closeWifiTipsDialog(this);
                    return;
                }
                //激活
                if (checkActiviteAdas()) {

                    Log.e("adas", "需要激活");
                    boolean isNetworkAvalible = CameraStateUtil.isNetworkAvalible(getApplicationContext());
                    if (!isNetworkAvalible) {
                        Log.e("adas", "激活ADAS需要网络");
                        dialog.setContent(getString(R.string.adas_first_activate));
                        dialog.showBtnOk();
                        dialog.hideProgress();
                        dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
                        dialog.show();
                        return;
                    }

                    if (mAdasService == null) {
                        dialog.setContent(getString(R.string.server_is_not_start));
                        dialog.showBtnOk();
                        dialog.hideProgress();
                        dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
                        dialog.show();
                        return;
                    }

                    mAdasService.setAdasKeyResult(adasKeyResult);
                    activiteAdas();
                    return;
                }

                //已经激活，五秒内不允许重复加载
                if (System.currentTimeMillis() - adaStartime > 5000) {
                    adaStartime = 0L;
                    loadAndShowAdas();
                } else {
                    // For example, a load at time t followed by a click at t + 2000 ms gives 3000
                    // ms left, and 3000 / 1000 shows "3" in the retry message.
                    long time = 5000 - (System.currentTimeMillis() - adaStartime);
                    ToastUtils.showLongToast(getApplicationContext(), String.format(getString(R.string.try_again_in_n_second), time / 1000 + ""));
                }

                break;
            case R.id.id_menu_toggle_camera_layout:
                toggleCamera();
                break;
            case R.id.id_menu_toggle_popuwindow_layout:
                showPopupWindow();
                break;
            case R.id.id_menu_play_back_layout:
                goPlayBackActivity();
                break;
            case R.id.id_1080p_icon:
                showPopupMenu(v);
                break;
            case R.id.id_middle_set:
                // Without an initialised device, settings open directly. Otherwise the settings
                // XML is downloaded first, and settings open whatever the download result is.
                if (!UvcCamera.getInstance().isInit()) {
                    goSetting();
                } else {
                    presenter.downloadSettingXml(new ResultIface() {
                        @Override
                        public void result(boolean isSuccess, int state, String response) {
                            goSetting();
                        }
                    });
                }
                break;
        }
    }

    private FloatWindowDialog mFloatWindowDialog;

    private void playEmpty() {
        startService(new Intent(getApplicationContext(), MediaService.class));
    }

    /**
     * On Android 6.0 and later, without overlay permission, a dialog offers this package's overlay
     * settings page and the screen stays open. With permission, or on earlier releases, the
     * activity finishes and broadcasts a request to show the floating window.
     */
    private void showPopupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                if (mFloatWindowDialog == null) {
                    mFloatWindowDialog = new FloatWindowDialog(this);
                }
                mFloatWindowDialog.show();
                mFloatWindowDialog.setOnFloatWindonsClickLinteners(new FloatWindowDialog.OnFloatWindonsClickLinteners() {
                    @Override
                    public void onOk(View view) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }


                    @Override
                    public void onCancel(View view) {
                    }
                });
            } else {
                finish();
                sendFloatWindowBroadcast();
            }
        } else {
            finish();
            sendFloatWindowBroadcast();
        }

    }

    /**
     * Reads the saved position as "x&y". For example, "100&200" gives x = 100 and y = 200, and an
     * empty value gives 0,0. A value without "&" or with non-numeric parts throws while parsing.
     * The floating window size is always 320x240.
     */
    private void sendFloatWindowBroadcast() {
        String floatPos = SharedPreferencesUtil.getFloatPos(getApplicationContext());
        int x = 0, y = 0;

        if (!TextUtils.isEmpty(floatPos)) {
            String[] posValue = floatPos.split("&");
            x = Integer.parseInt(posValue[0]);
            y = Integer.parseInt(posValue[1]);
        }

        Intent intent = new Intent();
        intent.setAction("android.action.show.floatwindow.sm");
        intent.putExtra("float_window_width", 320);
        intent.putExtra("float_window_height", 240);
        intent.putExtra("float_window_x", x);
        intent.putExtra("float_window_y", y);
        sendBroadcast(intent);
    }

    /**
     * Returns false only when the service reports a verify result above 0. It returns true,
     * meaning activation is needed, for: a null or empty UUID (with a toast of the command error),
     * a UUID shorter than 14 characters or equal to either 16-character string listed, an unbound
     * service, a missing ADAS interface, or a verify result of 0 or less.
     */
    private boolean checkActiviteAdas() {
        String uuidCode = CmdManager.getInstance().getUUIDCode();
        Log.e("adas", "uuidCode " + uuidCode);
        if (uuidCode == null || TextUtils.isEmpty(uuidCode)) {
            ToastUtils.showLongToast(this, "error:" + UvcCamera.getInstance().cmd_fd_error);
            return true;
        }

        if (uuidCode.length() < 14 || uuidCode.equals("0000000000000000") || uuidCode.equals("FFFFFFFFFFFFFFFF")) {
            Log.e("adas", "uuidCode < 14 或者是 0000000000000 fffffffffff");
            return true;
        }

        if (mAdasService == null) {
            Log.e("adas", "mAdasService == null");
            return true;
        }

        if (mAdasService.getAdasInterfaceImp() == null) {
            Log.e("adas", "mAdasService.getAdasInterfaceImp() == null");
            return true;
        }

        int verify = mAdasService.getAdasInterfaceImp().getVerifyResult();

        if (verify > 0) {
            return false;
        }
        Log.e("adas", "verify <= 0  verify = " + verify);
        return true;
    }

    /**
     * Changes the recording resolution in device order: stop recording if active, reset the
     * player, send the new code, rebuild the player, restart recording when an SD card is present,
     * switch the mode back, and restart preview. Each 1 s sleep gives the device time between
     * steps, so the whole run blocks its thread for about 2 to 3 s. An interrupt ends the thread
     * with a RuntimeException before closeLoading; the caller's 10 s timer then closes the dialog.
     */
    private class MyRunnable implements Runnable {

        private int value;

        public MyRunnable(int value) {
            this.value = value;
        }

        @Override
        public void run() {
            boolean isRec = CmdManager.getInstance().getCurrentState().isCam_rec_state();
            // When the device reports recording, recToggle is sent with 22. A false result closes
            // the loading dialog and leaves the resolution unchanged.
            if (isRec) {
                boolean result = CmdManager.getInstance().recToggle(22);
                if (!result) {
                    closeLoading();
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            mCameraPreview.reset();
            mCameraPreview.releasePlayer();
            boolean flag = CmdManager.getInstance().setVideoResolving(value);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            mCameraPreview.reinitializePlayer();
            // With an SD card present, recToggle is sent with 21 and the thread waits 1 s before
            // modelToggle(0). Without a card only modelToggle(0) is sent.
            if (CmdManager.getInstance().getCurrentState().isCam_sd_state()) {
                CmdManager.getInstance().recToggle(21);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                CmdManager.getInstance().modelToggle(0);
            } else {
                CmdManager.getInstance().modelToggle(0);
            }

            UvcCamera.getInstance().startPreview();
            showToast(getString(flag ? R.string.set_success : R.string.set_fail));
            closeLoading();
        }
    }

    /**
     * Switches the device between preview models 1 and 2; any model other than 1 requests 1. No TF
     * card is required, and the loading dialog closes after 1 s or at the next state change.
     */
    private void toggleCamera() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int index = presenter.currentPreviewModel == 1 ? 2 : 1;
                CmdManager.getInstance().previewModelToggle(index);
            }
        };

        sendCmd(runnable, null, false, true);

    }

    /**
     * Lets the presenter flip the ADAS switch on the service, then redraws the overlay from the
     * new setting.
     */
    private void mainAdasToggle() {
        presenter.adasToggle(mAdasService);
        setAdasEnable(presenter.getIsOpenAads());
    }

    /**
     * Hides the overlay, calibration hint, check button and speed when ADAS is off or the Wi-Fi
     * state is above 0; the starting -1 does not block. When enabled, the check button always
     * shows. The draw surface shows only after the device's ADAS support has been read, whether
     * that value was 0 or 1.
     */
    public void setAdasEnable(boolean enable) {
        LogUtils.d(TAG, " wifiState " + wifiState);
        if (!enable || wifiState > 0) {
            Log.e("setAdasEnable", enable + "");
            mSVDraw.setVisibility(View.GONE);
            mTvCalibrate.setVisibility(View.GONE);
            mTvCheck.setVisibility(View.GONE);
            mTvSpeed.setVisibility(View.GONE);
            mIsShowCalibrate = false;
        } else {
            if (isSupportAdasForDev != -1) {
                mSVDraw.setVisibility(View.VISIBLE);
            }
            mTvCheck.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Toggles the IQ panel and closes the middle layouts when opening it. The six bars are always
     * loaded with the device's current IQ items 0 to 5.
     */
    private void switchIQ() {
        LinearLayout iq_layout = findViewById(R.id.id_iq_layout);
        if (iq_layout.getVisibility() == View.VISIBLE) {
            iq_layout.setVisibility(View.GONE);
        } else {
            iq_layout.setVisibility(View.VISIBLE);
            showOrHideMiddleLayoutAnimation(false);
            showOrHideMiddleMenuAnimation(false);
        }

        CameraStateBean bean = CmdManager.getInstance().getCurrentState();
        if (bean != null) {
            seekbar_item0.setProgress(bean.getIqItem(0));
            seekbar_item1.setProgress(bean.getIqItem(1));
            seekbar_item2.setProgress(bean.getIqItem(2));
            seekbar_item3.setProgress(bean.getIqItem(3));
            seekbar_item4.setProgress(bean.getIqItem(4));
            seekbar_item5.setProgress(bean.getIqItem(5));
        }

    }

    /**
     * Toggles the brightness panel without animation or auto-hide, and loads the bar with IQ item
     * 0 minus 80, the same offset showOrHideBrightnessAnimation uses.
     */
    private void switchBrightness() {
        if (mLayoutBrightness.getVisibility() == View.VISIBLE) {
            mLayoutBrightness.setVisibility(View.GONE);
        } else {
            mLayoutBrightness.setVisibility(View.VISIBLE);
            showOrHideMiddleLayoutAnimation(false);
            showOrHideMiddleMenuAnimation(false);
        }
        CameraStateBean bean = CmdManager.getInstance().getCurrentState();
        if (bean != null) {
            brightnessSeekBar.setProgress(bean.getIqItem(0) - 80);
        }
    }

    /**
     * When the middle layout is open, back only closes it. Otherwise the activity finishes, the
     * edog service stops unless background play is enabled for it, and the ADAS service's bind
     * flag follows the ADAS background-play setting.
     */
    private void back() {
        if (mMiddleLayout.getVisibility() == View.VISIBLE) {
            showOrHideMiddleLayoutAnimation(false);
        } else {
            finish();
            Log.e("back", "back: " + !SharedPreferencesUtil.getEdogBackPlay(this));
            if (!SharedPreferencesUtil.getEdogBackPlay(this)) {
                App.getInstance().stopTuzhiService();
            }

            if (SharedPreferencesUtil.getAdasBackPlay(this)) {
                if (mAdasService != null) {
                    mAdasService.setIsBindService(true);
                }
            } else {
                if (mAdasService != null) {
                    mAdasService.setIsBindService(false);
                }
            }
        }
    }

    /**
     * Opening the middle layout cancels the auto-hide so it stays open. Closing it re-arms the 10
     * s timer for the other menus.
     */
    private void switchMore() {
        boolean isVisibility = mMiddleLayout.getVisibility() == View.VISIBLE;
        if (isVisibility) {
            timerHideControlView();
        } else {
            closeHideControlView();
        }
        showOrHideMiddleLayoutAnimation(!isVisibility);
    }

    /**
     * Refuses with a toast when a TF card is required but the device reports none. The loading
     * dialog either closes after 1 s or is dismissed at once. The command runs on a new thread,
     * and a one-shot state listener closes the dialog and shows toastContent (when not null) at
     * the next state change.
     */
    private void sendCmd(Runnable runnable, final String toastContent, boolean isNeedTfCard, boolean timeOutClose) {
        if (!CmdManager.getInstance().getCurrentState().isCam_sd_state() && isNeedTfCard) {
            ToastUtils.showLongToast(this, R.string.please_insert_tf_card);
            return;
        }
        showLoadingDialog();
        if (timeOutClose) {
            timeOutCloseLoadingDialog(1000);
        } else {
            dismisLoadingDialog();
        }

        new Thread(runnable).start();
        CameraStateIml.getInstance().setOnCameraStateOnlyOnceListner(new ICameraStateChange() {
            @Override
            public void stateChange() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                        if (toastContent != null) {
                            ToastUtils.showToast(getApplicationContext(), toastContent);
                        }
                    }
                });

            }
        });
    }

    /**
     * Model 0 shows only the H.264 view and model 1 only the GL surface; any other value, such as
     * 2, hides both. Switching to model 1 also clears the H.264 view's isReady flag.
     */
    private void changePreview() {
        if (presenter.currentPreviewModel == 1) {
            mCameraPreview.isReady = false;
        }

        mCameraPreview.setVisibility(presenter.currentPreviewModel == 0 ? View.VISIBLE : View.GONE);
        surfaceview.setVisibility(presenter.currentPreviewModel == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A new intent means the screen has come back to the front, so the floating window is told to
     * hide.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("onNewIntent close service");
        Intent broadcast = new Intent("android.action.hide.floatwindow.sm");
        sendBroadcast(broadcast);
    }

    /**
     * While Wi-Fi is active, the Wi-Fi tips dialog is shown on the UI thread in place of settings,
     * because this can be called from the settings download callback.
     */
    public void goSetting() {
        if (CmdManager.getInstance().isSupperWifi() && wifiState > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.closeWifiTipsDialog(MainActivity.this);
                }
            });
            return;
        }
        presenter.goActivitySetting();
    }

    /**
     * Recording, mute and lock all require a TF card. Recording and mute close the loading dialog
     * after 1 s; lock dismisses it at once, and the state listener still handles the later change.
     */
    private void switchRecord() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().recToggle();
            }
        };

        sendCmd(r, null, true, true);

    }

    private void switchMute() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().recSoundToggle();
            }
        };

        sendCmd(r, null, true, true);

    }

    private void switchLock() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().lockToggle();
            }
        };

        sendCmd(r, null, true, false);

    }

    /**
     * Requires a TF card. In test mode no loading dialog is shown. The shutter sound plays, then
     * the device snapshot runs on a worker thread, which reports success with a toast or explains
     * the failure through showFailResult.
     */
    private void takePicture() {
        if (!CmdManager.getInstance().getCurrentState().isCam_sd_state()) {
            ToastUtils.showLongToast(this, R.string.please_insert_tf_card);
            return;
        }
        if (!Confecting.isTestModel) {
            showLoadingDialog();
            timeOutCloseLoadingDialog(1000);
        }

        presenter.playVoice2();

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean flag = CmdManager.getInstance().snapShot();
                dismisLoadingDialog();
                if (flag) {
                    showToast(getString(R.string.capture_success));
                } else {
                    showFailResult();
                }

            }
        }).start();
    }

    /**
     * Adds a reason to the failure text only when the device is not inserted or its command
     * channel is not open. In any other case no toast is shown.
     */
    private void showFailResult() {
        String toast = getString(R.string.capture_failed);
        StringBuffer sb = new StringBuffer();
        sb.append(toast+",");
        if (!UvcCamera.getInstance().isInsertDevice()) {
            showToast(sb.append(getResources().getString(R.string.no_dvr_activation)).toString());
            return;
        }

        if (!UvcCamera.getInstance().isOpenCmd()) {
            showToast(sb.append(UvcCamera.getInstance().cmd_fd_error).toString());
            return;
        }
    }

    /**
     * Saves a local JPEG of the current frame under Const.JPG_PATH, named with the pattern
     * yyyy-MM-dd-kk-mm-ss-SSS, where kk is the hour from 1 to 24. A failure shows the failure
     * reason and asks again for the REQUEST_CODE_PHOTO permission.
     */
    private void takePicture_screenshot() {
        if (!CmdManager.getInstance().getCurrentState().isCam_sd_state()) {
            ToastUtils.showToast(this, R.string.please_insert_tf_card);
            return;
        }
        showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss-SSS")
                        .format(new Date()) + ".jpg";
                String filePatch = Const.JPG_PATH + fileName;

                final boolean sucess = UvcCamera.getInstance().takeSnapshot(filePatch);
                presenter.playVoice();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sucess) {
                            ToastUtils.showLongToast(getApplicationContext(), R.string.capture_success);
                        } else {
                            showFailResult();
                            presenter.checkPermission(REQUEST_CODE_PHOTO);
                        }
                        dismisLoadingDialog();
                    }
                });


            }
        }).start();
    }

    private void goPlayBackActivity() {
        Log.e("goPlayBackActivity", CmdManager.getInstance().getCurrentState().isCam_mode_state() + "");
        if (!UvcCamera.getInstance().isInit()) {
            ToastUtils.showLongToast(this, getString(R.string.undetected_device));
            return;
        }

        if (CmdManager.getInstance().isSupperWifi() && wifiState > 0) {
            presenter.closeWifiTipsDialog(this);
            return;
        }
        // The pending command-init retry is cancelled so it cannot fire while the device switches
        // to playback. onResume schedules it again when this screen comes back.
        mHandler.removeMessages(WHAT_INIT_CMD);

        showLoadingDialog();
        timeOutCloseLoadingDialog(2000);
        CmdManager.getInstance().goPlayBackModel(new IProgressBack() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFail(int errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                    }
                });
                showToast(" error:" + msg);
            }

            // The playback screen opens only after the device confirms playback mode. UvcCamera is
            // told the main screen is no longer running first.
            @Override
            public void onSuccess(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                        UvcCamera.getInstance().setMainRuning(false);

                        Intent intent = new Intent(MainActivity.this, PlaybackActivityNew.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() takes the hardware back key in place of the default handling, so the menu and
        // service rules apply to it too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private DialogAdasSetting adasDialog;
    /**
     * Expects mAdasService to be bound, which the ADAS click handler checks through
     * checkActiviteAdas first. When ADAS is not running, it either starts it (no interface, or
     * verify 0 or less) and stamps adaStartime, or returns after a toast when the config is null.
     * When ADAS is running, it opens the settings dialog, where "adjust" switches the overlay to
     * calibration with the top bar.
     */
    public void loadAndShowAdas() {

        String uuidCode = CmdManager.getInstance().getUUIDCode();
        Log.e("loadAndShowAdas","adasUuid " + uuidCode + (mAdasService == null));
        if (!mAdasService.getAdasState()) {

            StringBuffer sb = new StringBuffer();
            Log.e("loadAndShowAdas","mAdasService.getAdasState()" + mAdasService.getAdasState());
            // With no ADAS interface, the code skips the verify checks and falls through to the
            // start request below.
            if (mAdasService.getAdasInterfaceImp() == null) {
                sb.append("error code:105");

            } else {
                int verify = mAdasService.getAdasInterfaceImp().getVerifyResult();
                if (verify <= 0) {
                    sb.append("没有激活" + ",verify = " + verify);
                    mAdasService.startADAS(uuidCode);
                    adaStartime = System.currentTimeMillis();
                    ToastUtils.showLongToast(getApplicationContext(),getString(R.string.activating_please_wait));
                    return;
                }

                Log.e("loadAndShowAdas","verify" + verify);

                if (mAdasService.getAdasInterfaceImp().getAdasConfig() == null) {
                    adaStartime = System.currentTimeMillis();
                    showToast(getString(R.string.adas_error_config_is_null));
                }
                return;
            }

            mAdasService.startADAS(uuidCode);
            adaStartime = System.currentTimeMillis();
            ToastUtils.showLongToast(getApplicationContext(),getString(R.string.adas_starting));
            return;
        }

        adasDialog = new DialogAdasSetting(mAdasService);
        adasDialog.show(getFragmentManager(), "adasDialog");
        adasDialog.setOnAdasSetListener(new DialogAdasSetting.OnAdasSetListener() {
            @Override
            public void adasAdjust(boolean isChecked) {
                // Calibration cannot begin until the service reports ADAS running. In that case
                // only a short toast is shown.
                if (!mAdasService.getAdasState()) {
                    Toast.makeText(MainActivity.this, getString(R.string.recorder_not_ready), Toast.LENGTH_SHORT).show();
                    return;
                }
                mSVDraw.setIsDraw(false);
                barDisplay();
                flag = true;
            }

            @Override
            public void adasToggle(boolean isChecked) {
                mainAdasToggle();
            }
        });
    }

    /**
     * Shows a progress dialog that, after 30 s, switches to a timeout message. It then requests an
     * activation code. On success the code is stored uppercased on the device and the original
     * string is passed to the service; the result comes back through adasKeyResult. On failure,
     * error code 15 shows the no-network text and any other code shows the server's error.
     */
    private void activiteAdas() {
        dialog.setContent(getString(R.string.adas_activate_ing));
        dialog.hideBtnOk();
        dialog.showProgress();
        dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
        dialog.show();
        dialog.timeOutHide(30 * 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setContent(getString(R.string.time_out));
                dialog.showBtnOk();
                dialog.hideProgress();
                dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
                dialog.show();
            }
        });
        Log.e("adas", "开始激活");
        presenter.getAdasCode(new HttpRequest.RequestIFace() {
            @Override
            public void onSuccess(int state, String code, String s1, String s2, int i1) {
                Log.e("adas", "获取激活码成功1");
                CmdManager.getInstance().setUUIDCode(code.toUpperCase());
                mAdasService.activiteAdas(code);
            }

            @Override
            public void onFail(final int errorCode, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = errorCode == 15 ? getString(R.string.no_network) : error;
                        dialog.setContent(getString(R.string.adas_activate_fail) + "," + msg);
                        dialog.showBtnOk();
                        dialog.hideProgress();
                        dialog.setBtnOkText(getString(R.string.dialog_btn_ok));
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * True while the user is calibrating after choosing "adjust" in the ADAS settings dialog.
     * Check and cancel set it back to false.
     */
    private boolean flag = false;

    private void initADAS() {
        mSVDraw = findViewById(R.id.svdraw);
        mTvSpeed = findViewById(R.id.tv_main_speed);
        mTvCalibrate = findViewById(R.id.tv_main_calibrate);
        mTvCheck = findViewById(R.id.tv_adas_check);
        mTvCancel = findViewById(R.id.tv_adas_setting);
        mTopLayout = findViewById(R.id.top_layout);
        mTopLayout.setVisibility(View.GONE);

        initADASListener();
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Its binder arrives later in
     * mConnection.onServiceConnected.
     */
    private void bindAdasService() {
        // 绑定服务
        isServiceConnection = bindService(new Intent(getApplicationContext(), ForegroundService.class), mConnection, BIND_AUTO_CREATE);
        LogUtils.d("zoulequan", "mainactivity 绑定服务 isServiceConnection " + isServiceConnection);
    }

    /**
     * Connects the draw view to the service and the rest of the screen. A point picked on the view
     * becomes the service's vanishing point. A finger lift on the overlay acts as a preview tap,
     * and returning false leaves the event for the view as well. Check and cancel both leave
     * calibration mode, and check also sends message 153 to the view's handler, which is null
     * while the view is detached.
     */
    private void initADASListener() {
        mSVDraw.setListener(new SVDrawRectangle.IAdasConfigListener() {
            @Override
            public void setAdasConfigXY(float x, float y) {
                if (mAdasService != null) {
                    mAdasService.getAdasInterfaceImp().setVpoint(x, y);
                }
            }
        });

        mSVDraw.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    surfaceview_onClick();
                }
                return false;
            }
        });

        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSVDraw.setIsDraw(true);
                barDisplay();
                flag = false;
                Handler handle = mSVDraw.getHandler();
                if (handle != null) {
                    handle.sendEmptyMessage(153);
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSVDraw.setIsDraw(true);
                barDisplay();
                flag = false;
            }

        });
    }

    private boolean isShowClick = false;
    private boolean isSetCheck = false;

    /**
     * Each call flips isShowClick. Showing fades the top bar in over 200 ms after making it
     * visible; hiding starts a 200 ms fade-out and sets it GONE at the same time.
     */
    private void barDisplay() {
        isShowClick = !isShowClick;
        if (isShowClick) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopLayout.setVisibility(View.VISIBLE);
                }
            });

            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(200);
            mTopLayout.startAnimation(anim);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(200);

            mTopLayout.startAnimation(anim);
            mTopLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Undoes what onCreate and onResume set up: unbinds the service if bound, removes the surface
     * and UvcCamera listeners, clears every pending handler message (ending the render and retry
     * loops), stops GPS updates, unregisters the USB receiver and stops MediaService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("mainactivity onDestroy()");
        if (isServiceConnection) {
            unbindService(mConnection);
            isServiceConnection = false;
        }
        surfaceview.getHolder().removeCallback(this);
        UvcCamera.getInstance().removeListener(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationListener != null) {
            mLoctionManager.removeUpdates(mLocationListener);
        }
        unregisterReceiver(usbReceiver);
        stopService(new Intent(this, MediaService.class));
    }

    public static int startMuteTime = 0;
    public static ImageView blockLimitSpeedIv;
    public static TextView blockSpaceLbTv;
    public static TextView blockSpaceTv;
    public static TextView blockSpeedLbTv;
    public static TextView blockSpeedTv;
    public static TextView car_speed;
    public static TextView dataVersionTv;
    public static ImageView directionIv;
    public static TextView directionTv;
    public static ImageView ivGps;
    public static TextView muteTv;
    public static ProgressBar pbG;
    public static ProgressBar pbR;
    public static RingView ringView;
    public static TextView speed1;
    public static TextView speed2;
    public static TextView speed3;
    public static TextView tvDis;
    public static ImageView wsImg;
    public static ImageView wtImg;

    /**
     * Binds the edog views to the static fields and clears the block-warning widgets, checking
     * each for null because the layout may not contain them. Tapping the edog entry flips its
     * switch in the presenter and redraws the layout.
     */
    private void initEdogView() {
        edog_layout = findViewById(R.id.edog_layout);
        id_ly_middle_edog = findViewById(R.id.id_ly_middle_edog);
        id_ly_middle_edog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.edogSwitchClick();
                showEdogDraw();
            }
        });

        edog_text = findViewById(R.id.id_tv_middle_edog);

        wtImg = findViewById(R.id.main_iv_warntype);
        wsImg = findViewById(R.id.main_iv_warnspeed);
        tvDis = findViewById(R.id.main_tv_distance);

        ivGps = findViewById(R.id.iv_gps_bg);

        RelativeLayout.LayoutParams LayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams.setMargins(0, (int) RingView.dip2px(this, 100), 0, 0);

        car_speed = findViewById(R.id.car_speed);
        dataVersionTv = findViewById(R.id.data_version);

        directionTv = findViewById(R.id.main_tv_direction);
        directionIv = findViewById(R.id.main_iv_direction);

        blockSpeedTv = findViewById(R.id.block_tv_speed);
        blockSpeedLbTv = findViewById(R.id.block_tv_speed_lb);
        blockSpaceTv = findViewById(R.id.block_tv_space);
        blockSpaceLbTv = findViewById(R.id.block_tv_space_lb);
        blockLimitSpeedIv = findViewById(R.id.block_iv_limitspeed);

        if(blockSpeedLbTv != null) {
            blockSpeedLbTv.setVisibility(View.INVISIBLE);
        }

        if(blockSpaceLbTv !=null) {
            blockSpaceLbTv.setVisibility(View.INVISIBLE);
        }
        if(pbG != null) {
            pbG.setVisibility(View.INVISIBLE);
        }

        if(pbR != null ) {
            pbR.setVisibility(View.INVISIBLE);
        }
        if(blockLimitSpeedIv != null) {
            blockLimitSpeedIv.setImageResource(0);
        }

        if(blockSpeedTv != null) {
            blockSpeedTv.setText("");
        }

        if(blockSpaceTv != null) {
            blockSpaceTv.setText("");
        }

    }

    /**
     * The edog menu entry is shown only when Confecting does not hide edog and the stored edog
     * setting toggle is on.
     */
    private void showEdogIcon() {
        id_ly_middle_edog.setVisibility(View.GONE);
        if (Confecting.isHideEdog()) {
            return;
        }
        boolean isToggle = SharedPreferencesUtil.getEdogSettingBtnToggle(mContext);
        if(isToggle) {
            id_ly_middle_edog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The edog layout shows only when both the main toggle and the setting toggle are on. The
     * label reflects only the main toggle.
     */
    private void showEdogDraw() {

        if (Confecting.isHideEdog()) {
            id_ly_middle_edog.setVisibility(View.GONE);
            edog_layout.setVisibility(View.GONE);
            return;
        }
        boolean toggle = SharedPreferencesUtil.getEdogMainBtnToggle(this);

        boolean isFronDevice = SharedPreferencesUtil.getEdogSettingBtnToggle(this);
        edog_layout.setVisibility(toggle && isFronDevice ? View.VISIBLE : View.GONE);
        edog_text.setText(toggle ? R.string.edog_on : R.string.edog_off);
    }

    /**
     * Called for the GL surface, whose holder added this activity as a callback in
     * showCameraMjpeg.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsBindSurface = true;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // When the GL surface goes away, the ADAS check button goes back to its default text.
        mIsBindSurface = false;
        mTvCheck.setText(getString(R.string.check));
    }


    /**
     * Runs only when fine or coarse location has been granted. It reads the last known GPS fix,
     * then the network fix, and registers for GPS updates every 1000 ms or 2 m. onDestroy removes
     * the listener kept in mLocationListener.
     */
    private void location(LocationManager locationManager) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location location;
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            //设置定位管理器
            mLocationListener = new GpsLocationListener();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, mLocationListener);
        }
    }


    /**
     * Same values as the 1000 ms and 2 m passed to requestLocationUpdates in location().
     */
    private final long minTime = 1000L;
    private final float minDistance = 2.0F;
    /**
     * Latest GPS speed in km/h and bearing in degrees, written by GpsLocationListener.
     */
    public float currentSpeed = 0;
    public float bear = 0;

    /**
     * An init callback forces an immediate command-init attempt and replaces any retry already
     * queued.
     */
    @Override
    public void onInit(boolean isSuccess, int state, String response) {
        mHandler.removeMessages(WHAT_INIT_CMD);
        mHandler.sendEmptyMessage(WHAT_INIT_CMD);
    }

    /**
     * On a successful preview start, recToggle(21) is sent if the device is not recording. Unless
     * the activity is finishing, a pending upgrade flag is then cleared on the UI thread and the
     * success dialog shown, ending the wait that showDevUpgrade began.
     */
    @Override
    public void OnInitPreview(boolean isSuccess, int errorCode, String msg) {
        LogUtils.d(" main "+isSuccess+" errorCode "+errorCode+" msg"+msg);
        if (isSuccess) {
            if (!CmdManager.getInstance().getCurrentState().isCam_rec_state()) {
                CmdManager.getInstance().recToggle(21);
            }
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!SharedPreferencesUtil.isDevUpgrade(getApplicationContext())) {
                        LogUtils.d("不在升级，退出");
                        return;
                    }

                    SharedPreferencesUtil.setDevUpgrade(getApplicationContext(), false);

                    dialog.setContent(getString(R.string.dev_upgrade_success));
                    dialog.showBtnOk();
                    dialog.hideProgress();
                    dialog.show();
                }
            });
        }

    }

    @Override
    public void onDeviceAttached(UsbDevice device) {

    }

    /**
     * Redraws the screen for a lost device, in the same way as the USB receiver's detach path but
     * without releasing the camera.
     */
    @Override
    public void onDeviceDetached(UsbDevice device) {
        sendNoSignalMessage(true);
        showNoSignal(true);
        resrefhStateView();
    }

    public class GpsLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // For example, 12.5 m/s times 3.6 gives 45 km/h.
            currentSpeed = location.getSpeed() * 3.6f; // m/s -> km/h
            bear = location.getBearing();

            if (Confecting.isShowSpeed()) {
                showDirection(bear);
                showSpeed(currentSpeed);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Splits the bearing into 45-degree sectors with integer division. For example, 100 degrees
     * gives 100 / 45 = 2, which shows east, and 200 degrees gives 4, which shows south. A bearing
     * of exactly 360 gives 8 and shows north, like 0. Values outside 0 to 360 leave the arrow as
     * it was.
     */
    private void showDirection(float bear) {
        if (bear < 0 || bear > 360) {
            return;
        }
        // 每45度对应一个方位
        int position = (int) (bear / 45);
        if (position == 0 || position == 8) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.n));
        } else if (position > 0 && position < 2) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ne));
        } else if (position == 2) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.e));
        } else if (position > 2 && position < 4) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.se));
        } else if (position == 4) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.s));
        } else if (position > 4 && position < 6) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.sw));
        } else if (position == 6) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.w));
        } else if (position > 6 && position < 8) {
            direction.setBackgroundDrawable(getResources().getDrawable(R.mipmap.nw));
        }

    }

    /**
     * Splits the speed into digit images. For example, 123.4 gives temp 23.4, unit 23 % 10 = 3,
     * ten 2 and hundred 1, shown as "123". 45.7 gives "45" with the hundreds digit hidden. Any
     * speed below 1, including 0, shows "00".
     */
    private void showSpeed(float speed) {
        float temp = speed % 100;
        int unit = (int) temp % 10;
        int ten = (int) (temp / 10);
        int hundred = (int) (speed / 100);

        if (speed > 100) {
            speed_01.setVisibility(View.VISIBLE);
            speed_01.setBackgroundDrawable(getSpeedNum(hundred));
            speed_02.setBackgroundDrawable(getSpeedNum(ten));
            speed_03.setBackgroundDrawable(getSpeedNum(unit));
        } else if (speed == 0) {
            speed_01.setVisibility(View.GONE);
            speed_02.setBackgroundDrawable(getSpeedNum(0));
            speed_03.setBackgroundDrawable(getSpeedNum(0));
        } else {
            speed_01.setVisibility(View.GONE);
            speed_02.setBackgroundDrawable(getSpeedNum(ten));
            speed_03.setBackgroundDrawable(getSpeedNum(unit));
        }
    }

    /**
     * Maps 0 to 9 to their digit images. Any other value returns null, which clears the view's
     * background.
     */
    private Drawable getSpeedNum(int digit) {
        Drawable drawable = null;
        if (digit == 0) {
            drawable = getResources().getDrawable(R.mipmap.d0);
        } else if (digit == 1) {
            drawable = getResources().getDrawable(R.mipmap.d1);
        } else if (digit == 2) {
            drawable = getResources().getDrawable(R.mipmap.d2);
        } else if (digit == 3) {
            drawable = getResources().getDrawable(R.mipmap.d3);
        } else if (digit == 4) {
            drawable = getResources().getDrawable(R.mipmap.d4);
        } else if (digit == 5) {
            drawable = getResources().getDrawable(R.mipmap.d5);
        } else if (digit == 6) {
            drawable = getResources().getDrawable(R.mipmap.d6);
        } else if (digit == 7) {
            drawable = getResources().getDrawable(R.mipmap.d7);
        } else if (digit == 8) {
            drawable = getResources().getDrawable(R.mipmap.d8);
        } else if (digit == 9) {
            drawable = getResources().getDrawable(R.mipmap.d9);
        }
        return drawable;
    }

}
