/*
 * Lists the camera's recorded files in four tabs and opens the one picked. When UvcCamera is
 * ready, onCreate builds one FileListFragment per file type (0, 1, 3, 4) and selects the normal
 * tab through a simulated click; otherwise the screen closes. Tab clicks call changeShowFragment,
 * which swaps the list in content_layout and highlights the tab. A picked video starts
 * VideoPlayActivity for a result and is kept in lockBean. A picked photo is downloaded into
 * App.JPG_PATH and opened in PhotoActivity with no progress dialog. A result with KEY_LOCK set
 * moves the kept item into the lock list.
 */
package com.telrilia.camera.view.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilia.camera.App;
import com.telrilia.camera.R;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.utils.ToastUtils;
import com.telrilia.camera.view.fragment.FileListFragment;
import com.telrilia.camera.view.h264.CacheQueueManager;
import com.telrilia.camera.view.iface.IPlayBackView;
import com.huiying.cameramjpeg.UvcCamera;

import java.io.File;

public class PlaybackActivityNew1 extends BaseActivity implements IPlayBackView, FileListFragment.OnListFragmentInteractionListener,View.OnClickListener {
    /**
     * Tab buttons for the normal, photo, lock and rear lists; their backgrounds show which tab is
     * selected.
     */
    private LinearLayout recordnormal,takepicture,recordlock,recordAfter;
    private TextView videoFront;
    private FileListFragment fragment_normal;
    private FileListFragment fragment_lock;
    private FileListFragment fragment_photo;
    private FileListFragment fragment_after;
    /**
     * The list shown last. onDelete sends delete requests to it, and it is null until the first
     * tab is shown.
     */
    private FileListFragment mCurrentFragment;

    /**
     * Request code that onActivityResult checks before reading the player's result.
     */
    public static final int REQUEST_VIDEO_PLAY = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ready camera no fragment is created and the screen closes, unless it is
        // already finishing.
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

    /**
     * The loading callbacks from IPlayBackView are left empty in this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }
    @Override
    public void showToast(final String msg) {
        // Posts to the UI thread, so the download callbacks can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(PlaybackActivityNew1.this.getApplicationContext(),msg);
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
        // Two cameras add the rear tab and relabel the first tab as front video.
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

        fragment_normal = FileListFragment.newInstance(null, 0);
        fragment_lock = FileListFragment.newInstance(null, 1);
        fragment_photo = FileListFragment.newInstance(null, 3);
        fragment_after = FileListFragment.newInstance(null, 4);
        // The click runs onClick and so changeShowFragment(0). This needs the views and the click
        // listener set before initVideo runs.
        recordnormal.performClick();
    }

    private void showFragment(Fragment fragment) {
        mCurrentFragment = (FileListFragment) fragment;
        // replace leaves one list in content_layout. The commit runs later on the main thread, not
        // at once.
        getFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }
    @Override
    public void onListFragmentInteraction(final FileBean item) {
        LogUtils.d("文件类型:" + item.fileType);
        // Types 0, 1 and 4 open the player, type 3 is fetched as a photo, and any other type does
        // nothing.
        if(item.fileType == 0 || item.fileType == 1 || item.fileType == 4){
            // Kept so the result handler knows which item to move when the player reports a lock.
            lockBean = item;
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("FILE_TYPE",item.fileType);
            intent.putExtra("FILE_NAME",item.fileName);
            intent.putExtra("DURATION",item.duration);
            // The same type code is sent a second time under lock_fragment, next to FILE_TYPE.
            intent.putExtra("lock_fragment",item.fileType);
            startActivityForResult(intent,REQUEST_VIDEO_PLAY);
        }else if(item.fileType == 3){
            // 下载照片
            VideoDownloadManager.getInstance().setDownloadDir(App.JPG_PATH);
            // The directory is switched to App.JPG_PATH just before this type-3 download starts.
            VideoDownloadManager.getInstance().downloadFileThread(item.fileName, 3, new IProgressBack() {
                @Override
                public void onSuccess(String path) {
                    openPhotoActivity(path);
                }

                @Override
                public void onFail(int err, final String msg) {
                    // err 0 means msg is a local path, and the photo is opened from it. Any other
                    // error is shown in a toast.
                    if (err == 0) {
                        String filePath = VideoDownloadManager.getInstance().getDownloadDir()+item.fileName;
                        openPhotoActivity(msg);
                    } else {
                        showToast(getString(R.string.download_failed) + " " + msg);
                    }

                }

                // Progress is ignored, so nothing is shown while the photo downloads.
                @Override
                public void onProgress(float percent) {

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
     * Opens the in-app viewer with the path in the current_photo extra.
     */
    private void openPhotoActivity(String path){
        Intent intent = new Intent(this,PhotoActivity.class);
        intent.putExtra("current_photo",path);
        startActivity(intent);
    }


    @Override
    public void onDownLoad(final FileBean bean) {
        if (bean != null) {
            // Downloads with the bean's own type. No directory is set here, unlike the photo
            // branch.
            VideoDownloadManager.getInstance().downloadFileThread(bean.fileName, bean.fileType, new IProgressBack() {
                @Override
                public void onSuccess(String path) {
                    LogUtils.d("onSuccess      "+path);
                }

                @Override
                public void onFail(int err, String msg) {
                    LogUtils.d("onFail "+err+"     "+msg);
                    // A failure is both logged and shown to the user, with the message appended to
                    // the failure text.
                    showToast(getString(R.string.download_failed) + " " + msg);
                }

                @Override
                public void onProgress(float percent) {

                }
            });
        }
    }

    @Override
    public void onDelete(FileBean bean) {
        // The bean is ignored; the list on screen handles the delete itself.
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
     * Every tab background is cleared to 0 first, so only the chosen tab stays highlighted. An
     * unknown type leaves every tab plain and keeps the current list.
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
     * The item last sent to the player, replaced on each launch.
     */
    private FileBean lockBean;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_VIDEO_PLAY){
            boolean needFinish = false;
            if(data!=null){
                needFinish = data.getBooleanExtra("needfinish",false);
            }
            // finish does not stop this method, so the lock step below still runs.
            if(needFinish && !isFinishing()){
                finish();
            }
            boolean isLock = false;
            if(data!=null){
                isLock = data.getBooleanExtra("KEY_LOCK",false);
            }
            // lockBean is set before every REQUEST_VIDEO_PLAY launch, but a recreated screen has
            // none; its lists are loaded anew from the card.
            if (lockBean == null) {
                return;
            }
            Log.e("onActivityResult",""+lockBean.fileName);
            // A locked item gets type 1 and is removed by name from the normal and rear lists,
            // since it may have come from either, and is then added to the lock list.
            if(isLock){
                lockBean.fileType = 1;
                fragment_normal.delItem(lockBean.fileName);
                fragment_after.delItem(lockBean.fileName);
                fragment_lock.addItem(lockBean);
            }
        }
    }

}
