/*
 * Shows the settings screen as a sticky-header grid of capability items, loaded from a JSON menu
 * file and handed to SettingAdaptionPresenter, which also carries out every tap. In onCreate the
 * activity registers with the UvcCamera and CameraStateIml singletons, and onDestroy removes it
 * from both. Each camera state change re-reads the current CmdManager state in resrefhView.
 * initListener installs three download listeners on UpgradeManager, which drive either the base
 * loading dialog or a DevUpgradeDialog. init reads gridView, which initView sets, and mListener,
 * which initListener sets, so both must already have run when init builds the adapter.
 */
package com.telrilia.camera.view.activity;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.telrilia.camera.App;
import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.appupgrade.FileDownloadInterface;
import com.telrilia.camera.appupgrade.UpgradeManager;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.bean.CommCapability;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.iface.ICoreClientCallback;
import com.telrilia.camera.iface.ISettingOnClickListener;
import com.telrilia.camera.iface.ResultIface;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.SettingAdaptionPresenter;
import com.telrilia.camera.test.TestBean;
import com.telrilia.camera.test.TestConst;
import com.telrilia.camera.test.TestManager;
import com.telrilia.camera.utils.HIDevUtil;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.adapter.SettingHeaderGridAdapter;
import com.telrilia.camera.view.customview.DevUpgradeDialog;
import com.telrilia.camera.view.h264.Utils;
import com.telrilia.camera.view.iface.ISettingView;
import com.huiying.cameramjpeg.UvcCamera;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设置页面
 */
public class ActivitySettingsAdaption extends BaseActivity implements ISettingView, ICoreClientCallback, ICameraStateChange {
    private static final String TAG = "ActivitySettingsAdaption";

    /**
     * Built while the fields initialise, with the activity passed as both constructor arguments,
     * so it exists before any lifecycle callback runs.
     */
    private SettingAdaptionPresenter presenter = new SettingAdaptionPresenter(this, this);
    /**
     * A fresh copy of presenter.getSetingList() made on each init; the adapter reads from this
     * list.
     */
    private List<CommCapability> list = null;

    private SettingHeaderGridAdapter adapter;

    private StickyGridHeadersGridView gridView = null;

    private ImageView back;

    private ISettingOnClickListener mListener;

    private static final int WHAT_RESREFH_VIEW = 5;
    /**
     * The device download callbacks write this flag outside runOnUiThread, and OnInitPreview reads
     * it, so volatile makes each write visible across those threads.
     */
    private volatile boolean isUpgradeing = false;
    /**
     * One dialog, created in onCreate, is reused for every stage of the device upgrade: progress,
     * timeout, reset, failure and success.
     */
    private DevUpgradeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the UpgradeManager singleton, whose getInstance() result initListener later uses
        // to register the three download listeners.
        UpgradeManager.init(this, "SMDriveRecorder.apk");
        UvcCamera.getInstance().addListener(this);
        CameraStateIml.getInstance().addListener(this);
        // recToggle is called only when the current state reports recording, so the toggle is
        // applied only from a recording state.
        if (CmdManager.getInstance().getCurrentState().isCam_rec_state()) {
            CmdManager.getInstance().recToggle();
        }
        dialog = new DevUpgradeDialog(this);
        // Runs last in onCreate, so the dialog and the registrations are already in place when a
        // test step is scheduled.
        test();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same two registrations made in onCreate, so the singletons stop calling back
        // into a destroyed activity.
        UvcCamera.getInstance().removeListener(this);
        CameraStateIml.getInstance().removeListener(this);
    }

    /**
     * In test mode, takes the next step from TestManager, toasts its description, and sends
     * WHAT_TEST after bean.getDeley() milliseconds with the step's operation in arg1. A null bean
     * schedules nothing.
     */
    private void test() {
        if (Confecting.isTestModel) {
            TestBean bean = TestManager.getInstance().execute();
            if (null != bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(getApplicationContext(), bean.getDesc());
                    }
                });
                Message msg = new Message();
                msg.what = WHAT_TEST;
                msg.arg1 = bean.getOper();
                mHandler.sendMessageDelayed(msg, bean.getDeley());
            }
        }
    }

    private final int WHAT_TEST = 100;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Finishes only when the camera is initialised and arg1 is OPER_FINISH. An
            // uninitialised camera turns test mode off for the rest of the process instead.
            if (msg.what == WHAT_TEST) {
                if (UvcCamera.getInstance().isInit()) {
                    if (msg.arg1 == TestConst.OPER_FINISH) {
                        finish();
                    }
                } else {
                    Confecting.isTestModel = false;
                }
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // A fixed file name under App.XML_PATH; if the file is missing, the grid is built from the
        // presenter's list without calling setData first.
        final String mPathfile = App.XML_PATH + "cammenu_usb.json";

        File file = new File(mPathfile);
        if (file.exists() == true) {
            LogUtils.d(TAG, "本地 cammenu.json 存在 " + mPathfile);
            String jsonFile = Utils.readStringFromFile(file);

            // A file that exists but reads as null closes the screen, and no adapter is ever set.
            if (jsonFile != null) {
                LogUtils.d(TAG, "从 cammenu.json 读取到数据 " + jsonFile);
                try {
                    JSONArray mGroupListContent = new JSONArray(jsonFile);
                    // The whole parsed array goes to the presenter with null as the second
                    // argument; the list built below comes from the presenter after this call.
                    presenter.setData(mGroupListContent,null);
                    LogUtils.d(TAG, "解析完成 ");
                } catch (JSONException e) {
                    LogUtils.e(TAG, " cammenu.json 异常 " + e);
                    LogUtils.e(TAG, " cammenu.json jsonFile " + jsonFile);
                    showToast("解析 cammenu.json 异常");
                    // On a parse error the grid is still built from whatever the presenter already
                    // holds, and the return keeps the shared build below from running a second
                    // time.
                    list = new ArrayList<>();
                    list.addAll(presenter.getSetingList());
                    adapter = new SettingHeaderGridAdapter(this, list, mListener);
                    gridView.setAdapter(adapter);
                    return;
                }
            } else {
                LogUtils.e(TAG, " cammenu.json 异常 jsonFile == null");
                finish();
                return;
            }
        } else {
            LogUtils.e(TAG, mPathfile + " 文件不存在");
        }

        // Reached when the file parsed or is missing; addAll copies the element references, not
        // the CommCapability objects themselves.
        list = new ArrayList<>();
        list.addAll(presenter.getSetingList());
        adapter = new SettingHeaderGridAdapter(this, list, mListener);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        gridView = findViewById(R.id.id_Headrs_GridView);

        back = findViewById(R.id.id_btn_back);

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Types other than 0 and 3 do nothing on click; switches arrive through onChecked instead.
        mListener = new ISettingOnClickListener() {
            @Override
            public void onClick(final CommCapability item) {
                // 0: 选择项，3: 动作项
                if(item.getType() == 0) {
                    // On success, codeStr is expected as "title#value". For example, "A#2" splits
                    // into title "A" and value "2".
                    presenter.showChoiseDialog(item, new ResultIface() {
                        @Override
                        public void result(boolean isSuccess, int progress, final String codeStr) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isSuccess) {
                                        String mes[] = codeStr.split("#");
                                        String title = mes[0];
                                        String mValue = mes[1];

                                        // Looks the capability up by title, stores the new value,
                                        // then scans entryValues for it. The translated entry at
                                        // the matching index becomes the note; with no match the
                                        // note is "", and with duplicate values the last match
                                        // wins.
                                        CommCapability mCommCapability = presenter.getCommCapability(title);
                                        //刷新数据

                                        mCommCapability.setValue(mValue);
                                        String mRusltNotes = "";
                                        for (int i = 0; i < mCommCapability.getEntryValues().length; i++) {
                                            if (mValue.equals(mCommCapability.getEntryValues()[i])) {
                                                mRusltNotes = HIDevUtil.getTranslateEntrie(title, mValue,getApplicationContext(), mCommCapability.getEntries()[i]);
                                            }
                                        }
                                        presenter.getCommCapability(mes[0]).setNoteValue(mRusltNotes);
                                        // Redraws the grid so it shows the new value and note.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    });
                }else if(item.getType() == 3){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Action codes not listed here fall through the switch and do nothing.
                            switch (item.getActionType()){
                                case 13:
                                    presenter.ar(ActivitySettingsAdaption.this);
                                    break;
                                case 11:
                                    presenter.aboutApp(ActivitySettingsAdaption.this);
                                    break;
                                case 4:
                                    presenter.aboutDevice(ActivitySettingsAdaption.this);
                                    break;
                                case 3:
                                    presenter.showResetDialog();
                                    break;
                                case 12:
                                    presenter.goDebugActivity();//点击进入。
                                    break;
                                case 2:
                                    presenter.showFormatTFDialog();
                                    break;
                                case 17:
                                    presenter.showWifiInfoDialog();
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public boolean onChecked(CommCapability item, boolean isChecked) {
                LogUtils.d(TAG,"切换开关 "+item.getTitle()+" isCheck "+isChecked);
                presenter.switchToggle(item, isChecked, new ResultIface() {
                    @Override
                    public void result(boolean isSuccess, int code, String message) {
                        LogUtils.d(TAG,"切换开关 "+isSuccess);
                    }
                });
                return true;
            }
        };

        UpgradeManager.getInstance().setOnAppProgressChangeListener(new FileDownloadInterface() {

            @Override
            public void progress(float progress, long downloaded, long total) {
                // The float is truncated, so 99.9 becomes 99, and the dialog is dismissed only
                // once the reported value reaches 100.
                final int upgradeProgress = (int) progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                        // Called on every progress update, with 30 seconds as the timeout.
                        timeOutCloseLoadingDialog(30 * 1000);
                        setLoadingMessage(upgradeProgress + "");
                        if (upgradeProgress == 100) {
                            dismisLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void complete(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                    }
                });
                // showToast posts to the UI thread itself, so it can be called directly from this
                // callback.
                showToast(getString(R.string.download_completed));
            }

            @Override
            public void fail(int code, final String error) {
                // 下载失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                    }
                });
                showToast(error);
            }

            @Override
            public void update(int type,final String download_url,final String description_md5,final String version,final int size) {
                // 有更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because the upgrade step may show UI; all
                        // parameters are passed through unchanged.
                        dismisLoadingDialog();
                        // Posted to the UI thread because the upgrade step may show UI. The type and
                        // the other parameters are passed through unchanged.
                        UpgradeManager.getInstance().update(type,download_url,description_md5,version,size);
                    }
                });
            }
        });



        // Handles the device upgrade: progress shows a percentage with the OK button hidden,
        // completion waits for the device to come back, and failure shows the error with OK.
        UpgradeManager.getInstance().setOnDevProgressChangeListener(new FileDownloadInterface() {

            @Override
            public void progress(float progress, long downloaded, long total) {
                final int upgradeProgress = (int) progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hideBtnOk();
                        dialog.showProgress();
                        dialog.setContent(getString(R.string.dev_file_download_progress) + " " + upgradeProgress + "%");
                        dialog.show();
                        // If no later call intervenes within 61 seconds, the dialog switches to
                        // the download timeout text with the OK button shown.
                        dialog.timeOutHide(61 * 1000, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.showBtnOk();
                                dialog.hideProgress();
                                dialog.setContent(getString(R.string.dev_download_time_out));
                                dialog.show();
                            }
                        });
                    }
                });
            }

            @Override
            public void complete(String path) {
                // Set before anything is posted, so OnInitPreview, which may arrive on another
                // thread, already sees the upgrade in progress.
                isUpgradeing = true;//标记正在升级
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the upgrade flag as true through SharedPreferencesUtil;
                        // showDevUpgradeSucess and fail later store false.
                        SharedPreferencesUtil.setDevUpgrade(getApplicationContext(),true);
                        dialog.setContent(getString(R.string.dev_reset_content));
                        dialog.show();
                        // After 20 seconds, an initialised camera counts as success; otherwise the
                        // dialog shows the timeout text. OnInitPreview can report success earlier.
                        dialog.timeOutHide(20 * 1000, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(UvcCamera.getInstance().isInit()){
                                    showDevUpgradeSucess();
                                }else{
                                    dialog.setContent(getString(R.string.time_out));
                                    dialog.showBtnOk();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void fail(int code, final String error) {
                // 下载失败
                isUpgradeing = false;//标记不在升级
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesUtil.setDevUpgrade(getApplicationContext(),false);
                        dismisLoadingDialog();
                        dialog.setContent(error);
                        dialog.hideProgress();
                        dialog.showBtnOk();
                        dialog.show();
                    }
                });
            }

            @Override
            public void update(int type,final String download_url,final String description_md5,final String version,final int size) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisLoadingDialog();
                        UpgradeManager.getInstance().update(type,download_url,description_md5,version,size);
                    }
                });
            }

        });

        UpgradeManager.getInstance().setOnArProgressChangeListener(new FileDownloadInterface() {

            @Override
            public void progress(final float progress, long downloaded, long total) {
                // The log line and the checks below use the same float, but only the log truncates
                // it to an int.
                LogUtils.d("gdarguide", "下载进度 upgradeProgress" + (int) progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These are exact float comparisons: 1.0 shows the toast and 100.0
                        // dismisses the dialog, while 1.5 or 99.9 does neither.
                        if (progress == 1) {
                            showToast(getString(R.string.back_downloading));
                        }
                        if (progress == 100) {
                            dismisLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void complete(String path) {
                LogUtils.d("gdarguide", "下载完成");
                showToast(getString(R.string.download_completed));
            }

            @Override
            public void fail(int code, String error) {
                // 下载失败
                LogUtils.d("gdarguide", "下载失败" + error);
                // Unlike the other listeners, this one calls dismisLoadingDialog directly on the
                // callback's thread rather than through runOnUiThread.
                dismisLoadingDialog();
                showToast(error);
            }

            @Override
            public void update(int type,final String download_url,final String description_md5,final String version,final int size) {
                // 有更新
                dismisLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeManager.getInstance().update(type,download_url,description_md5,version,size);
                    }
                });
            }
        });
    }

    /**
     * This and the next three view methods post to the UI thread, so the presenter can call them
     * from any thread.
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

    @Override
    public void timerCloseLoading(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeOutCloseLoadingDialog(time);
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void resrefhView() {
        // Returns early when the state has no frame. Otherwise it saves the preview model and, for
        // WiFi-capable devices, turns command sending off when the WiFi state is 3; for example,
        // state 3 gives setEnableCmd(false) and state 2 gives setEnableCmd(true).
        CameraStateBean stateBean = CmdManager.getInstance().getCurrentState();
        if (stateBean.getStateFrame() == null) {
            return;
        }
        SharedPreferencesUtil.saveData(this, "preview_model",
                stateBean.getPreviewModel());
        if (CmdManager.getInstance().isSupperWifi()) {
            int state = stateBean.getWifiState();
            CmdManager.getInstance().setEnableCmd(!(state == 3));
        }
    }

    @Override
    public void onInit(boolean isSuccess, int errorCode, String msg) {

    }

    @Override
    public void onDeviceAttached(UsbDevice mUsbDevice) {

    }

    @Override
    public void onDeviceDetached(UsbDevice mUsbDevice) {

    }


    /**
     * Ends the device upgrade: clears the flag in memory and in preferences, then shows the
     * success text with OK. Its callers reach it through runOnUiThread or the dialog's timeout
     * callback.
     */
    private void showDevUpgradeSucess(){
        isUpgradeing = false;//标记不在升级
        SharedPreferencesUtil.setDevUpgrade(getApplicationContext(),false);
        dialog.setContent(getString(R.string.dev_upgrade_success));
        dialog.showBtnOk();
        dialog.hideProgress();
        dialog.show();
    }

    @Override
    public void OnInitPreview(boolean isSuccess, int errorCode, String msg) {
        LogUtils.d("setting " + isSuccess + " errorCode " + errorCode + " msg" + msg);
        // A preview callback outside a device upgrade is ignored, so a normal camera reconnect
        // shows no upgrade dialog.
        if (!isUpgradeing) {
            LogUtils.d("不在升级，退出 isUpgradeing " + isUpgradeing);
            return;
        }
        // A failed preview, or one that arrives while the activity is finishing, leaves
        // isUpgradeing true; the 20-second check or fail then decides the outcome.
        if (isSuccess && !isFinishing()) {
            LogUtils.d("设置成不在升级");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDevUpgradeSucess();

                }
            });
        }
    }

    @Override
    public void stateChange() {
        // Runs resrefhView on whatever thread CameraStateIml calls from, because nothing here
        // posts it to the UI thread.
        resrefhView();

    }

    @Override
    public void edogResult(boolean isSuccess, String data) {

    }


}
