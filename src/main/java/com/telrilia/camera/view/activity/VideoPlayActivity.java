/*
 * Plays back a recorded video from a USB camera device. It reads the file name, type and duration
 * from the launching intent, and it sends the play command only once the GL preview reports it is
 * ready. Audio frames from the camera go into a 32 kHz mono 16-bit AudioTrack. Device state
 * changes, arriving through the ICameraStateChange listener, refresh the seek bar, the time labels
 * and the play/pause icon on the UI thread. Seek, play, stop and lock commands go to CmdManager on
 * worker threads, and leaving the screen returns the lock result to the list screen through
 * setResult.
 */
package com.telrilia.camera.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.manager.AudioFocusManager;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.VideoPlayPresenter;
import com.telrilia.camera.test.TestBean;
import com.telrilia.camera.test.TestConst;
import com.telrilia.camera.test.TestManager;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.h264.CameraPreview;
import com.telrilia.camera.view.h264.Utils;
import com.telrilia.camera.view.iface.IVideoPlayView;
import com.huiying.cameramjpeg.UvcCamera;
import com.serenegiant.usb.IFrameCallback;

import java.io.File;

public class VideoPlayActivity extends BaseActivity implements IVideoPlayView, View.OnClickListener, ICameraStateChange {
    public static String TAG = "VideoPlayActivity";
    private static final int SHOW_PROGRESS = 16;
    private static final int HIDE_BG_FRAME = 17;
    private static final int SHOW_BG_FRAME = 18;
    private static final int CLOSE_LOADING = 21;
    private SeekBar seekbar;
    /**
     * Message that hides the controls; timerHideControlView posts it DELAY_HIDE_TIME (5000 ms)
     * after a tap shows them.
     */
    private final int WHAT_HIDE_CONTROL_VIEW = 2;
    /**
     * Carries a test operation code in arg1; test() posts it after the delay given by the test
     * bean.
     */
    private final int WHAT_TEST = 100;
    private final int DELAY_HIDE_TIME = 5000;
    private RelativeLayout rootview;
    private TextView current_time;
    private TextView total_time;
    private TextView title;
    private ImageView iv_play;
    private LinearLayout bottom_menu;
    private ImageView lock;
    private RelativeLayout title_layout;

    /**
     * Built at construction with this activity as its view; the play button's togglePlay goes
     * through it.
     */
    private VideoPlayPresenter presenter = new VideoPlayPresenter(this, this);
    private CameraPreview mGLSurfaceView;

    /**
     * Becomes true only on the UI thread after a lock command succeeds, and is handed back to the
     * list screen as KEY_LOCK.
     */
    private boolean llock = false;
    private FileBean mFileBean;
    public static final String KEY_FILEBEAN = "KEYFILEBEAN";
    AudioFocusManager audioFocusManager;
    private AudioTrack mAudioTrack;
    /**
     * Minimum track buffer for 32 kHz mono 16-bit; the track is created with four times this size.
     */
    private int buf_size;
    /**
     * Stays -1 until initData copies the intent's type; type 1 keeps the lock button hidden.
     */
    private int fileType = -1;
    String audioFileDir = "uvccameramjpeg/Audio/";
    String audioFileName = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_HIDE_CONTROL_VIEW: // 隐藏控制View;
                    showOrHideMainView(false);
                    break;
                case WHAT_TEST: // 执行测试操作
                    if (UvcCamera.getInstance().isInit()) {
                        // In test mode, OPER_FINISH returns to the list without the lock flag.
                        // Without an initialised camera, test mode is switched off instead.
                        if (msg.arg1 == TestConst.OPER_FINISH) {
                            back(false);
                        }
                    } else {
                        progressDialog.setMessage("设备未初始化,退出测试");
                        progressDialog.show();
                        Confecting.isTestModel = false;
                    }
                    break;
                // Posted by exit()'s worker thread so that dismissing the dialog and finishing run
                // on the main thread.
                case CLOSE_LOADING: // 关闭加载
                    dismisLoadingDialog();
                    finish();
                    break;
            }
        }
    };
    /**
     * Time of the last seek release; resrefhView skips state updates for 1000 ms after it so the
     * bar does not jump back to a stale position.
     */
    long seekTime;

    @Override
    protected void init() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.synmoon_activity_back_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootview and mGLSurfaceView must already be assigned by initView at this point, or the
        // calls below throw NullPointerException.
        resetPreview(rootview);
        LogUtils.write("视频播放界面 onCreate");
        adaptResolution();
        CameraStateIml.getInstance().addListener(this);
        // Video frames go to the preview's callback, and initAudio registers a separate callback
        // for audio frames.
        UvcCamera.getInstance().setAdasFrameCallback(mGLSurfaceView.getIFrameCallback());
        // Controls start hidden; test() shows them again when test mode is on.
        showOrHideMainView(false);
        initAudio();
        test();
    }

    /**
     * In test mode, shows the controls, toasts the description of the bean returned by
     * TestManager.execute(), and posts WHAT_TEST with its operation after its delay. For example,
     * OPER_FINISH with a delay of 3000 leaves the screen 3 s later.
     */
    private void test() {
        if (Confecting.isTestModel) {
            showOrHideMainView(true);
            final TestBean bean = TestManager.getInstance().execute();
            if (bean != null) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so that state changes stop refreshing views of a destroyed activity.
        CameraStateIml.getInstance().removeListener(this);
        // The track may be null if it could not be created or started in initAudio.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new manager on every resume; onPause releases focus, so each request is paired with a
        // release.
        audioFocusManager = new AudioFocusManager(this);
        audioFocusManager.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
    }

    /**
     * Only these two models get a 1280x720 video size; other models leave the preview's size
     * unchanged.
     */
    private void adaptResolution() {
        LogUtils.d("机型:" + Build.MODEL);
        if (Build.MODEL.equals("Qualcomm snapdragon")) {
            mGLSurfaceView.setVideoSize(1280, 720);
        } else if (Build.MODEL.equals("ch007_gh_yd")) {
            mGLSurfaceView.setVideoSize(1280, 720);
        }
    }

    /**
     * The frame callback is set before the track exists; frames arriving earlier are dropped by
     * the null check in onFrame.
     */
    public void initAudio() {
        UvcCamera.getInstance().setFrameCallback(mFrameCallback);
        try {
            // At 32000 samples/s and 2 bytes each, the stream is 64000 bytes/s. If the minimum
            // were 2560, the track buffer would be 10240 bytes, about 160 ms of sound.
            buf_size = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, buf_size * 4, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    @Override
    protected void initView() {
        // These are static fields, so the chosen size applies to every CameraPreview instance:
        // 1280x720 on the two listed models and 1920x1080 on all others.
        if (Build.MODEL.equals("ch007_gh_yd") || Build.MODEL.equals("Qualcomm snapdragon")) {
            CameraPreview.ImageWidth = 1280;
            CameraPreview.ImageHeight = 720;
        } else {
            CameraPreview.ImageWidth = 1920;
            CameraPreview.ImageHeight = 1080;
        }
        rootview = findViewById(R.id.id_main_layout);
        title_layout = findViewById(R.id.id_rl_play_title);
        current_time = findViewById(R.id.tv_current_time);
        total_time = findViewById(R.id.tv_total_time);
        title = findViewById(R.id.id_tv_sample_title);
        seekbar = findViewById(R.id.seekBar);
        bottom_menu = findViewById(R.id.id_ll_bottom_menu);
        iv_play = findViewById(R.id.iv_play);
        lock = findViewById(R.id.lock);
        mGLSurfaceView = findViewById(R.id.id_sv_camera_backplay);
    }

    //显示或隐藏控制视图
    private void showOrHideMainView(boolean flag) {
        // Showing fades each view in over 200 ms. The lock button appears only when fileType isn't
        // 1 and the device version is at least "2.3". Hiding removes every view at once, with no
        // animation.
        if (flag) {
            iv_play.startAnimation(getAnimation());
            iv_play.setVisibility(View.VISIBLE);
            if (fileType != 1 && versionCompareTo("2.3") >= 0) {
                lock.setVisibility(View.VISIBLE);
                lock.startAnimation(getAnimation());
            } else
                lock.setVisibility(View.GONE);
            title_layout.startAnimation(getAnimation());
            title_layout.setVisibility(View.VISIBLE);
            bottom_menu.startAnimation(getAnimation());
            bottom_menu.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            title_layout.setVisibility(View.GONE);
            bottom_menu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mFileBean = new FileBean();
        mFileBean.fileName = getIntent().getStringExtra("FILE_NAME");
        // Missing extras default to -1, which sendPlayCmd passes on unchanged as the play type.
        mFileBean.fileType = getIntent().getIntExtra("FILE_TYPE", -1);
        mFileBean.duration = getIntent().getIntExtra("DURATION", -1);
        LogUtils.d(TAG, " FILE_NAME " + mFileBean.fileName + "FILE_TYPE " + mFileBean.fileType + " DURATION " + mFileBean.duration);
        fileType = mFileBean.fileType;
        title.setText(Utils.getFileName(mFileBean.fileName));
        // Only an upper-case ".MP4" is removed: "REC001.MP4" gives "REC001.pcm", while
        // "rec001.mp4" gives "rec001.mp4.pcm".
        audioFileName = Utils.getFileName(mFileBean.fileName).replace(".MP4", "") + ".pcm";
        String audioAbsolutePath = Environment.getExternalStorageDirectory() + File.separator + audioFileDir + audioFileName;
        File audeo = new File(audioAbsolutePath);
        // Any leftover PCM file with that name under external storage is deleted before playback
        // starts.
        if (audeo.exists()) {
            LogUtils.d(TAG, "音频文件存在 ");
            audeo.delete();
        } else {
            LogUtils.d(TAG, "音频文件不存在 " + audioAbsolutePath);
        }
        mGLSurfaceView.setModel(CameraPreview.MODEL_BACKPLAY);
    }

    @Override
    protected void initListener() {
        iv_play.setOnClickListener(this);
        lock.setOnClickListener(this);
        findViewById(R.id.id_ll_sample_back).setOnClickListener(this);
        // The play command is sent only when the preview calls onInitComplete, not directly from
        // onCreate.
        mGLSurfaceView.setCompleteCallback(new CameraPreview.CompleteCallback() {
            @Override
            public void onInitComplete() {
                sendPlayCmd();
            }

            @Override
            public void onPlayComplete() {
            }
        });
        mGLSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the preview toggle the controls; only showing them restarts the
                // five-second hide timer.
                boolean flag = iv_play.getVisibility() != View.VISIBLE;
                showOrHideMainView(flag);
                if (flag) {
                    timerHideControlView();
                }
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The time is set before the worker starts, so state refreshes in the next second
                // cannot overwrite the position the user dragged to.
                seekTime = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = CmdManager.getInstance().seekPlayTime(seekBar.getProgress());
                        LogUtils.d("拖动进度到" + seekBar.getProgress() + " isSuccess " + isSuccess);
                        if (isSuccess) {
                            // The preview is reset only after the device accepts the seek; on
                            // failure the current frames keep flowing.
                            mGLSurfaceView.reset();
                        }
                    }
                }).start();


            }
        });

    }


    /**
     * 获取动画
     */
    private AnimationSet getAnimation() {
        // Each view needs its own animation set, so a new one is built on every call.
        AnimationSet set = new AnimationSet(true);
        //渐变效果，透明度
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);//动画的持续时间
        set.addAnimation(animation);
        return set;
    }

    /*定时隐藏控制View*/
    private void timerHideControlView() {
        // Removing any pending hide first means repeated taps push the deadline back instead of
        // queueing several hides.
        closeHideControlView();
        mHandler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROL_VIEW, DELAY_HIDE_TIME);
    }

    /*关闭定时器隐藏控制View*/
    private void closeHideControlView() {
        mHandler.removeMessages(WHAT_HIDE_CONTROL_VIEW);
    }

    //更新视图
    private void resrefhView() {
        // For a seek released at t = 0, an update at 600 ms is ignored and one at 1200 ms is
        // applied.
        if ((System.currentTimeMillis() - seekTime) < 1000) {
            return;
        }
        CameraStateBean bean = CmdManager.getInstance().getCurrentState();
        String total_text = CameraStateUtil.secondToTimeString(bean.getTotalPlayDuration());
        // The same duration value sets the bar's maximum and its progress, so onStopTrackingTouch
        // passes seekPlayTime a position in those same units.
        seekbar.setMax(bean.getTotalPlayDuration());
        String current_text = CameraStateUtil.secondToTimeString(bean.getCurrentPlayDuration());
        seekbar.setProgress(bean.getCurrentPlayDuration());
        current_time.setText("" + current_text);
        total_time.setText("" + total_text);
        // A back state of 1 shows the pause icon; any other value shows the play icon.
        boolean isplaying = bean.getBackState() == 1;
        iv_play.setImageResource(isplaying ? R.mipmap.synmoon_play_btn_pause : R.mipmap.synmoon_play_btn_play);
    }


    //播放
    private void sendPlayCmd() {
        LogUtils.d(TAG, "657465 sendPlayCmd() ");
        if (null == mFileBean) {
            LogUtils.d(TAG, "657465 mFileBean == null");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Types 0 and 4 are both sent as 0, and any other type, -1 included, is sent
                // unchanged; for example 2 stays 2.
                int type = mFileBean.fileType;
                // 类型 0 和 4 都按 0 播放
                if (mFileBean.fileType == 0 || mFileBean.fileType == 4) {
                    type = 0;
                } else {
                    type = mFileBean.fileType;
                }

                if (TextUtils.isEmpty(mFileBean.fileName)) {
                    // showToast posts to the UI thread, which is required because this runs on a
                    // worker thread.
                    showToast("error name is null");
                } else {
                    LogUtils.d(TAG, "657465 fileName " + mFileBean.fileName + " type " + type);
                    boolean isSuccess = CmdManager.getInstance().playVideo(mFileBean.fileName, type);
                    LogUtils.d(TAG, "657465 playVideo() " + isSuccess);
                }

            }
        }).start();

    }

    /**
     * Shows a loading dialog with a 2000 ms timeout. A worker reads the device state, stops
     * playback only when the back state is nonzero, and then posts CLOSE_LOADING.
     */
    private void exit() {
        showLoadingDialog();
        timeOutCloseLoadingDialog(2000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraStateBean bean = CmdManager.getInstance().getCurrentState();
                if (bean.getBackState() != 0) {
                    CmdManager.getInstance().stopVideo();
                    LogUtils.d("657465 stopVideo() end");
                }
                mHandler.sendEmptyMessage(CLOSE_LOADING);
            }
        }).start();
    }

    /**
     * Result code 11 carries the KEY_LOCK flag; the intent's target class only fills the result
     * intent.
     */
    private void back(boolean lock) {
        LogUtils.write("跳转视频列表页面 back " + lock);
        Intent intent = new Intent(this, PlaybackActivityNew.class);
        intent.putExtra("KEY_LOCK", lock);
        setResult(11, intent);
        finish();
    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void timerCloseLoading(long millis) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_play) {
            presenter.togglePlay();
        } else if (id == R.id.id_ll_sample_back) {
            // Stop handling starts first; back() then sets the result and finishes without waiting
            // for the worker.
            exit();
            back(llock);
        } else if (id == R.id.lock) {
            // Locking needs device version "2.3" or later; llock becomes true only when the
            // command succeeds.
            // The command runs off the UI thread; its success is shown on it.
            if (versionCompareTo("2.3") >= 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (CmdManager.getInstance().lock_playback()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLongToast(VideoPlayActivity.this, R.string.lock_success);
                                    llock = true;
                                }
                            });
                        }
                    }
                }).start();
            } else {
                llock = false;
                ToastUtils.showLongToast(this, R.string.dev_version_not_supper);
            }
        }
    }

    /**
     * Takes the three characters starting four past "_v" in the device version string and compares
     * them with other as strings. For "DEV_v012.3x", "_v" is at index 3, so the substring 7..10 is
     * "2.3", which compares as 0 with "2.3". It returns -1 when the version is null, has 8 or
     * fewer characters, or has "_v" missing or at index 0.
     */
    public static int versionCompareTo(String other) {
        String now = CmdManager.getInstance().getDeviceVersion();
        if (now != null && now.length() > 8) {
            int v_index = now.indexOf("_v");
            if (v_index > 0) {
                now = now.substring(v_index + 4, v_index + 7);
                // String order compares character by character: "2.4" gives a positive result, and
                // "2.2" a negative one.
                return now.compareTo(other);
            }
        }
        return -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the screen the same way as the back button, and the event still goes
        // on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            back(llock);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showToast(final String msg) {
        // Callers include worker threads, so the toast is always posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public SeekBar getSeekBar() {
        // Lets the presenter read the seek bar that this screen owns.
        return seekbar;
    }

    @Override
    public FileBean getFileBean() {
        return mFileBean;
    }


    /**
     * Writes each camera audio frame to the track as raw PCM. While the track is null, before
     * creation or after a failure in initAudio, frames are dropped.
     */
    private IFrameCallback mFrameCallback = new IFrameCallback() {

        @Override
        public void onFrame(byte[] frame) {
            if (null != mAudioTrack) {
                mAudioTrack.write(frame, 0, frame.length);
            }
        }
    };

    @Override
    public void stateChange() {

        // resrefhView changes views and calls CmdManager, so the refresh is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "" + CmdManager.getInstance().getCurrentState().toString());
                resrefhView();
            }
        });

    }


}
