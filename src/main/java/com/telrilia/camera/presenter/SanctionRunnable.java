/*
 * Waits the given delay on the running thread, then gathers the Android version, device model, app
 * and recorder versions, recorder id and IMEI. It posts them, with a vendor id and name, to the
 * server through HttpRequest.requestSanction with no callback. MainPresenter.getSanction starts it
 * on a new thread, and it uses the presenter's activity for version and preference lookups.
 */
package com.telrilia.camera.presenter;

import android.os.Build;

import com.telrilia.camera.http.HttpRequest;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.SanctionManager;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.huiying.cameramjpeg.UvcCamera;

import java.util.HashMap;

class SanctionRunnable implements Runnable {
    final   MainPresenter  presenter;
    final   long  delay;
     SanctionRunnable(MainPresenter  presenter,long  delay){
       this.presenter=presenter;
        this.delay = delay;
     }

    @Override
    public void run() {
        try {
            // An interrupt only ends the wait early, and the report is still sent.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Formatted as the SDK level with the release in brackets, for example 29(10).
        String androidVersion = Build.VERSION.SDK_INT+"(" + Build.VERSION.RELEASE+ ")";
        String model = Build.MODEL;
        String appVersion = CameraStateUtil.getVersionName(presenter.mActivity);
        String recorderVersion = SharedPreferencesUtil.getLastDevVersion(presenter.mActivity);


        // The real uid is sent only when the camera's cmd error text is Success. Otherwise
        // notConnectId followed by a random value from CameraStateUtil is sent.
        String recorderId = UvcCamera.getInstance().cmd_fd_error.equals("Success")?CmdManager.getInstance().getDVRUid():"notConnectId"+CameraStateUtil.getRandom();
        String imei = CameraStateUtil.getImei(presenter.mActivity);

        // DEFAULT_SANCTION is sent unless the device reports sanction support, in which case
        // CmdManager's vendor value is used. The name always comes from SanctionManager for
        // whichever value is sent.
        int sanction = SanctionManager.DEFAULT_SANCTION;
        if (CmdManager.getInstance().isSupportSanction()) {
            sanction = CmdManager.getInstance().getVendor();
        }

        HashMap<String, String> hashMap = new HashMap<>();
//        recorder_id:行车记录仪id
//        recorder_model：行车记录仪型号
//        recorder_version：行车记录仪版本
//        app_version：应用版本
//        car_pad_model：车机型号
//        android_version：安卓系统版本
//        imei：手机imei
//        gps_address：gps地址
//        local_vendor_id：sanction的id
//        local_vendor_name：sanction的名字。
//        expand1,2,3：暂时为空


        hashMap.put("recorder_id", recorderId);
        hashMap.put("recorder_model", "升迈开易版本");
        hashMap.put("recorder_version", recorderVersion);
        hashMap.put("app_version", appVersion);
        hashMap.put("car_pad_model", model);
        hashMap.put("android_version", androidVersion);
        hashMap.put("imei", imei);
        hashMap.put("gps_address", "");
        // The vendor id is sent as its decimal text.
        hashMap.put("local_vendor_id", "" + sanction);
        hashMap.put("local_vendor_name", SanctionManager.getSanctionName(sanction));
        hashMap.put("expand1", "");
        hashMap.put("expand2", "");
        hashMap.put("expand3", "");
        LogUtils.d(hashMap.toString());
        // The callback is null, so the response is not handled here.
        HttpRequest.requestSanction(hashMap, null);

    }
}
