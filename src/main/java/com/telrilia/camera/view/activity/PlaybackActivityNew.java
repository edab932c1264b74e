/*
 * Shows the camera's recorded files in four tabbed lists and opens the one the user picks.
 * onCreate builds one FileListFragment per file type (0, 1, 3, 4) only when UvcCamera is
 * initialised, and otherwise closes the screen. Tab clicks go through onClick to
 * changeShowFragment, which swaps the fragment in content_layout and highlights that tab. The
 * fragments call back through onListFragmentInteraction. Video types start VideoPlayActivity for a
 * result and keep the item in lockBean, while type 3 downloads the photo into App.JPG_PATH and
 * opens PhotoActivity. In test mode each onResume asks TestManager for a step and replays it
 * through a delayed Handler message.
 */
package com.telrilia.camera.view.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilia.camera.App;
import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.test.TestBean;
import com.telrilia.camera.test.TestConst;
import com.telrilia.camera.test.TestManager;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.fragment.FileListFragment;
import com.telrilia.camera.view.h264.CacheQueueManager;
import com.telrilia.camera.view.iface.IPlayBackView;
import com.huiying.cameramjpeg.UvcCamera;

import java.io.File;

public class PlaybackActivityNew extends BaseActivity implements IPlayBackView, FileListFragment.OnListFragmentInteractionListener,View.OnClickListener {
    /**
     * Tab buttons for the normal, photo, lock and rear lists. initView binds them, and
     * changeShowFragment uses their backgrounds to mark the selected tab.
     */
    private LinearLayout recordnormal,takepicture,recordlock,recordAfter;
    private TextView videoFront;
    private FileListFragment fragment_normal;
    private FileListFragment fragment_lock;
    private FileListFragment fragment_photo;
    private FileListFragment fragment_after;
    /**
     * The list last passed to showFragment. onDelete forwards delete requests to it, and it stays
     * null until the first tab is shown.
     */
    private FileListFragment mCurrentFragment;

    /**
     * Request code for VideoPlayActivity; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REQUEST_VIDEO_PLAY = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are built only when the UVC camera is ready. Otherwise the screen closes
        // before any fragment exists, and the call is skipped if it is already finishing.
        if(UvcCamera.getInstance().isInit()){
            initVideo();
        }else{
            if(!isFinishing()){
                finish();
            }
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from VideoPlayActivity or PhotoActivity, so
        // in test mode TestManager is asked for a step each time the screen comes back.
        test();
    }

    // 测试用的代码
    private final int WHAT_TEST = 100;
    private void test(){
        if(Confecting.isTestModel) {
            final TestBean bean = TestManager.getInstance().execute();
            // A null bean means there is no step to run, so no toast is shown and nothing is
            // scheduled.
            if (bean != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(PlaybackActivityNew.this.getApplicationContext(), bean.getDesc());
                    }
                });
                // The operation code travels in arg1, and getDeley is taken as milliseconds; for
                // example, 3000 fires the step three seconds later on mHandler.
                Message message = new Message();
                message.what = WHAT_TEST;
                message.arg1 = bean.getOper();
                mHandler.sendMessageDelayed(message,bean.getDeley());
            }
        }
    }

    /**
     * Test steps by arg1: OPER_PLAY_VIDEO_NOR opens a file in the normal list and shows the lock
     * tab, OPER_PLAY_VIDEO_LOCK opens one in the lock list and shows the photo tab,
     * OPER_PLAY_PHOTO opens one in the photo list, and OPER_FINISH closes. Other values do nothing.
     */
    private  Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == WHAT_TEST){
                // The camera state is checked again when the step fires, since it may have changed
                // during the delay.
                if(UvcCamera.getInstance().isInit()){
                    switch (msg.arg1){
                        case TestConst.OPER_PLAY_PHOTO:
                            fragment_photo.openFile();
                            break;
                        case TestConst.OPER_PLAY_VIDEO_LOCK:
                            fragment_lock.openFile();
                            changeShowFragment(3);
                            break;
                        case TestConst.OPER_PLAY_VIDEO_NOR:
                            fragment_normal.openFile();
                            changeShowFragment(1);
                            break;
                        case TestConst.OPER_FINISH:
                            finish();
                            break;
                    }
                }else{
                    // Without a ready device the test stops. The dialog reports this, and test
                    // mode is switched off so later resumes schedule nothing.
                    progressDialog.setMessage("设备未初始化,退出测试");
                    progressDialog.show();
                    Confecting.isTestModel = false;
                }
            }
        }
    };

    /**
     * The IPlayBackView loading callbacks do nothing here. Photo download progress drives
     * showLoadingDialog directly instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }
    @Override
    public void showToast(final String msg) {
        // Posts to the UI thread so that callers such as download callbacks can report from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(PlaybackActivityNew.this.getApplicationContext(),msg);
            }
        });
    }

    @Override
    public void timerCloseLoading(long timer) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.synmoon_activity_file_list;
    }

    @Override
    protected void initView() {
        takepicture = findViewById(R.id.id_rl_layout_pictrue);
        recordlock = findViewById(R.id.id_rl_layout_lock);
        recordnormal = findViewById(R.id.id_rl_layout_video);
        recordAfter = findViewById(R.id.id_rl_layout_video_after);
        videoFront = findViewById(R.id.id_tv_str0);
        // With two cameras the rear tab is made visible and the first tab is relabelled as front
        // video. Otherwise the layout's own visibility and text are kept.
        if(CmdManager.getInstance().isDoubleCamera()){
            recordAfter.setVisibility(View.VISIBLE);
            videoFront.setText(R.string.menu_video_front);
        }
    }

    @Override
    protected void initListener() {
        recordlock.setOnClickListener(this);
        recordnormal.setOnClickListener(this);
        takepicture.setOnClickListener(this);
        recordAfter.setOnClickListener(this);
        findViewById(R.id.id_ll_sample_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        ((TextView)findViewById(R.id.id_tv_sample_title)).setText(R.string.menu_back_play);
    }
    /**
     * 初始化视频数据
     */
    private void initVideo() {

        // The second argument is the file type that each list holds. These are the same codes that
        // changeShowFragment and onListFragmentInteraction switch on.
        fragment_normal = FileListFragment.newInstance(null, 0);
        fragment_lock = FileListFragment.newInstance(null, 1);
        fragment_photo = FileListFragment.newInstance(null, 3);
        fragment_after = FileListFragment.newInstance(null, 4);
        // performClick goes through onClick, so the normal tab is selected just as a tap would
        // select it. It needs recordnormal and its listener set up before initVideo runs.
        recordnormal.performClick();
    }

    private void showFragment(Fragment fragment) {
        mCurrentFragment = (FileListFragment) fragment;
        // replace removes whatever fragment was in content_layout, so one list is attached at a
        // time. The commit is carried out later on the main thread, not at once.
        getFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }
    @Override
    public void onListFragmentInteraction(final FileBean item) {
        LogUtils.write("文件类型1: "+ item.fileType);
        // Types 0, 1 and 4 go to the player screen, and type 3 is downloaded as a photo first. Any
        // other type is ignored.
        if(item.fileType == 0 || item.fileType == 1 || item.fileType == 4){
            // Kept so that onActivityResult can move this item if the player reports that it was
            // locked.
            lockBean = item;
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("FILE_TYPE",item.fileType);
            intent.putExtra("FILE_NAME",item.fileName);
            intent.putExtra("DURATION",item.duration);
            LogUtils.write("跳转视频播放页面");
            startActivityForResult(intent,REQUEST_VIDEO_PLAY);
        }else if(item.fileType == 3){
            // 下载照片
            VideoDownloadManager.getInstance().setDownloadDir(App.JPG_PATH);
            // Downloads with type 3 after the directory has been switched to App.JPG_PATH. Both
            // outcomes below close the progress dialog that onProgress opens.
            VideoDownloadManager.getInstance().downloadFileThread(item.fileName, 3, new IProgressBack() {
                @Override
                public void onSuccess(String path) {
                    dismisLoadingDialog();
                    openPhotoActivity(path);
                }

                @Override
                public void onFail(int err, final String msg) {
                    dismisLoadingDialog();
                    // With err 0, msg is taken as a local path. A file there under 100*1024 =
                    // 102400 bytes is deleted (a 50 KB file, for example), yet PhotoActivity is
                    // still opened with that path.
                    if (err == 0) {
                        File src = new File(msg);
                        if(src.length()< 100*1024){
                            src.delete();
                        }
                        openPhotoActivity(msg);
                    } else {
                        showToast(getString(R.string.download_failed) + " " + msg);
                    }
                }

                @Override
                public void onProgress(final float percent) {
                    // The dialog update is posted to the UI thread. The percent is shown as Float
                    // text, so 37.5 becomes "37.5".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog();
                            setLoadingMessage(percent + "");
                        }
                    });

                }
            });
        }
    }



    private void openPhoto(String path) {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                    .build();
            StrictMode.setVmPolicy(vmPolicy);
        }
        LogUtils.d("图片路径:" + path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        startActivity(intent);
    }

    /**
     * Opens the in-app photo viewer, passing the path in the current_photo extra.
     */
    private void openPhotoActivity(String path){
        Intent intent = new Intent(this,PhotoActivity.class);
        intent.putExtra("current_photo",path);
        LogUtils.write("跳转图片浏览页面");
        startActivity(intent);
    }


    /**
     * Downloads the item with its own type code. Unlike the photo branch, it sets no download
     * directory first, and it only logs the outcome.
     */
    @Override
    public void onDownLoad(final FileBean bean) {
        if (bean != null) {
            VideoDownloadManager.getInstance().downloadFileThread(bean.fileName, bean.fileType, new IProgressBack() {
                @Override
                public void onSuccess(String path) {
                    LogUtils.d("onSuccess      "+path);
                }

                @Override
                public void onFail(int err, String msg) {
                    LogUtils.d("onFail "+err+"     "+msg);
                }

                @Override
                public void onProgress(final float percent) {
                }
            });
        }
    }

    /**
     * The bean is not used; the delete request goes to whichever list is on screen.
     */
    @Override
    public void onDelete(FileBean bean) {
        if(mCurrentFragment != null){
            mCurrentFragment.showDeleteFile();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_rl_layout_lock:
                changeShowFragment(1);
                break;
            case R.id.id_rl_layout_pictrue:
                changeShowFragment(3);
                break;
            case R.id.id_rl_layout_video:
                changeShowFragment(0);
                break;
            case R.id.id_rl_layout_video_after:
                changeShowFragment(4);
                break;
            case R.id.id_ll_sample_back:
                CacheQueueManager.getInstance().setfilterCount(1);
                finish();
                break;
        }
    }
    /**
     * Clears every tab background (0 means no resource) and then highlights only the selected one.
     * A type other than 0, 1, 3 or 4 leaves every tab plain and the shown list unchanged.
     */
    private void changeShowFragment(int type) {
        recordnormal.setBackgroundResource(0);
        recordlock.setBackgroundResource(0);
        takepicture.setBackgroundResource(0);
        recordAfter.setBackgroundResource(0);
        switch (type) {
            case 0:

                showFragment(fragment_normal);
                recordnormal.setBackgroundResource(R.mipmap.synmoon_file_list_fg_select);

                break;
            case 1:

                showFragment(fragment_lock);
                recordlock.setBackgroundResource(R.mipmap.synmoon_file_list_fg_select);
                break;
            case 4:
                showFragment(fragment_after);
                recordAfter.setBackgroundResource(R.mipmap.synmoon_file_list_fg_select);
                break;
            case 3:
                showFragment(fragment_photo);
                takepicture.setBackgroundResource(R.mipmap.synmoon_file_list_fg_select);
                break;
        }

    }

    /**
     * The last item sent to the video player. It is overwritten on each launch and read only when
     * that result comes back.
     */
    private FileBean lockBean;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult",""+resultCode);
        if(requestCode == REQUEST_VIDEO_PLAY){
            boolean needFinish = false;
            if(data!=null){
                needFinish = data.getBooleanExtra("needfinish",false);
            }
            // finish does not return early, so the lock handling below still runs on a screen that
            // is closing.
            if(needFinish && !isFinishing()){
                finish();
            }
            boolean isLock = false;
            if(data!=null){
                isLock = data.getBooleanExtra("KEY_LOCK",false);
            }
            // The item is retyped to 1 and removed by name from both the front and rear lists,
            // because it may have come from either, then added to the lock list. A recreated
            // screen has no lockBean; its lists are loaded anew from the card.
            if(isLock && lockBean != null){
                lockBean.fileType = 1;
                fragment_normal.delItem(lockBean.fileName);
                fragment_after.delItem(lockBean.fileName);
                fragment_lock.addItem(lockBean);
            }
        }
    }

}
