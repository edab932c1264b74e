/*
 * Base class for the app's activities. It runs a fixed setup sequence, forwards lifecycle
 * callbacks to an optional listener and registers itself with ActivityManager. Subclasses supply
 * the layout id and four init hooks, which onCreate calls after the content view is set. It also
 * owns a non-cancelable loading dialog with an optional timeout. If the timeout fires before
 * dismisLoadingDialog, a message dialog explains the camera command result and may store USB
 * protocol 200 and call killProcess.
 */
package com.telrilia.camera.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telrilia.camera.R;
import com.telrilia.camera.listener.LifeCycleListener;
import com.telrilia.camera.manager.ActivityManager;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.customview.DevUpgradeDialog;
import com.telrilia.camera.view.customview.LoadingDialog;
import com.huiying.cameramjpeg.UvcCamera;

public abstract class BaseActivity extends Activity {

    protected Context mContext;
    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the activity, normally the main thread. Here it is used only to delay and cancel the loading
     * timeout.
     */
    protected Handler mHandler = new Handler(){

    };
    /**
     * Null means lifecycle callbacks are not forwarded; every override checks it after calling
     * super.
     */
    public LifeCycleListener mListener;
    public LoadingDialog progressDialog;
    /**
     * Created on the first timeout message and then reused, so its content and OK handler are
     * replaced on each showDialog call.
     */
    public DevUpgradeDialog dialog;

    /**
     * Layout resource passed to setContentView before initView runs, so views from it can be
     * looked up in initView.
     */
    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog exists before any init hook runs, so the hooks may call
        // showLoadingDialog.
        initLoadingDialog();
        if (mListener != null){
            mListener.onCreate(savedInstanceState);
        }
        // Registered so killProcess can close every tracked activity through removeAll; onDestroy
        // pops it again.
        ActivityManager.getActivityManager().pushActivity(this);
        setContentView(getContentViewId());
        mContext=this;
        // The hooks run in a fixed order after mContext is set: views, then data, then listeners,
        // then any remaining setup.
        initView();
        initData();
        initListener();
        init();
    }



    /**
     * Sizes a preview container to the screen width with height = width * 11 / 16, in portrait
     * only (width < height). Example: a width of 1080 gives 11880 / 16 = 742 by integer division.
     * The cast assumes the view's layout params belong to the same class as the view, FrameLayout
     * or RelativeLayout. Other view types, and landscape screens, leave the view unchanged.
     */
    protected void resetPreview(View view){
        Point pt = new Point();
        getWindowManager().getDefaultDisplay().getSize(pt);
        if (pt.x < pt.y) {
            if (view instanceof FrameLayout){
                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                linearParams.width = pt.x;
                linearParams.height = pt.x * 11 / 16;
                linearParams.gravity = Gravity.CENTER_VERTICAL;
                Log.e("Mainactivity", "width=" + linearParams.width + ",height=" + linearParams.height);
                view.setLayoutParams(linearParams);
            }else if (view instanceof RelativeLayout){
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                linearParams.width = pt.x;
                linearParams.height = pt.x * 11 / 16;
                Log.e("Mainactivity", "width=" + linearParams.width + ",height=" + linearParams.height);
                view.setLayoutParams(linearParams);
            }
        }
    }

    /**
     * Releases the UVC camera, finishes every tracked activity and then this one. After a
     * one-second sleep on a background thread it sends the kill-process broadcast;
     * FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it too.
     */
    protected void killProcess(){
        UvcCamera.getInstance().releaseUvccamera();
        ActivityManager.getActivityManager().removeAll();
        finish();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("android.action.kill.process");
                i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(i);
            }
        }).start();
    }

    /************************************* loading dialog**************************************
     *
     */

    private void initLoadingDialog() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * Can be called from background threads because show is posted to the UI thread. Does nothing
     * if the dialog is already showing.
     */
    public void showLoadingDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });

        }
    }

    public void setLoadingMessage(String message) {
        progressDialog.setMessage(message);
    }

    /**
     * Removing before posting restarts the countdown, so repeated calls keep only the latest
     * timeout. dismisLoadingDialog cancels it.
     */
    public void timeOutCloseLoadingDialog(long millis){
        mHandler.removeCallbacks(timeOutCloseLoadThread);
        mHandler.postDelayed(timeOutCloseLoadThread,millis);
    }


    /**
     * 超时判断
     */
    private Runnable timeOutCloseLoadThread = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread and moves to the UI thread to close the loading dialog
            // and choose a message from cmd_fd_error. "Success" means only the reply timed out. If
            // the stored protocol is already 200, the raw error is shown. Errors containing "only
            // file" or "No such file or directory" show a reset tip, offering the protocol switch
            // unless isOnlyProtocol1 is true. Any other error is shown as it is.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismisLoadingDialog();
                    if (!UvcCamera.getInstance().cmd_fd_error.equals("Success")) {

                            if(SharedPreferencesUtil.getUsbProtocol(getApplicationContext()) == 200){
                                //协议已经改为 ：200
                                showDialog("" + UvcCamera.getInstance().cmd_fd_error, false);
                            }else{
                                //协议没改为 200 ，可能该给你改 200
                                if (UvcCamera.getInstance().cmd_fd_error.contains("only file")) {
                                    // The model check chooses between the plain reset tip, whose
                                    // OK only dismisses, and the second tip, whose OK stores
                                    // protocol 200 and calls killProcess.
                                    if (isOnlyProtocol1()) {
                                        showDialog(" " + getString(R.string.dev_error_reset_tip), false);
                                    } else {
                                        showDialog(" " + getString(R.string.dev_error_reset_tip2), true);
                                    }
                                } else if(UvcCamera.getInstance().cmd_fd_error.contains("No such file or directory")){
                                    if (isOnlyProtocol1()) {
                                        showDialog(getString(R.string.dev_error_reset_tip), false);
                                    } else {
                                        showDialog(getString(R.string.dev_error_reset_tip2), true);
                                    }
                                }else{
                                    showDialog("" + UvcCamera.getInstance().cmd_fd_error, false);
                                }
                            }

                    } else {
                        //命令没有报错，只是等待数据超时

                        showDialog(getString(R.string.time_out), false);
                    }
                }
            });

        }
    };


    /**
     * 是否只支持协议1，此类机型不切换到协议200
     */
    private boolean isOnlyProtocol1() {
        // Only an exact match of Build.MODEL against this one fixed string counts; all other
        // models are offered the protocol switch.
        if (Build.MODEL
                .equals("msm8953 for arm64")) {
            return true;
        }
        return false;
    }

    private void initDialog() {
        if (dialog==null) {
            dialog=new DevUpgradeDialog(this);
        }
    }
    /**
     * isToggleProtocol decides what OK does: true stores USB protocol 200 and then calls
     * killProcess, false just dismisses. Cancel does nothing.
     */
    private void showDialog(String msg, final boolean isToggleProtocol){
        initDialog();
        dialog.setContent(msg);
        dialog.hideProgress();
        dialog.showBtnOk();
        dialog.setOnFloatWindonsClickLinteners(new DevUpgradeDialog.OnFloatWindonsClickLinteners() {
            @Override
            public void onOk(View view) {
                if (isToggleProtocol){
                    SharedPreferencesUtil.setUsbProtocol(getApplicationContext(), 200);
                    killProcess();
                }else{
                    dialog.dismiss();
                }
            }
            @Override
            public void onCancel(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Also cancels the pending timeout, so a load that finishes in time never produces the timeout
     * dialog.
     */
    public void dismisLoadingDialog() {
        mHandler.removeCallbacks(timeOutCloseLoadThread);
        progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mListener != null){
            mListener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mListener != null){
            mListener.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener != null){
            mListener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListener != null){
            mListener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null){
            mListener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timeout so it cannot post dialogs once the activity is destroyed.
        mHandler.removeCallbacks(timeOutCloseLoadThread);
        if (mListener != null){
            mListener.onDestroy();
        }
        // Undoes the pushActivity done in onCreate.
        ActivityManager.getActivityManager().popActivity();
    }

    public void setOnLifeCycleListener(LifeCycleListener listener) {
        mListener = listener;
    }
}
