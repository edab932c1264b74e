/*
 * Receives broadcasts for the ForegroundService that creates it and forwards each one to a
 * FroegroundIface callback: float-window show/hide, time sync, USB attach/detach/permission, media
 * eject, sound playback lists, navigation requests and process kill. The constructor splits
 * actions into two filters. Actions in ownFilter are accepted only from senders holding
 * PERMISSION_OWN. Actions in filter are open to any sender. registerReceiver must be called before
 * anything arrives, and unregisterReceiver removes both registrations. onReceive picks a branch by
 * exact action string, and actions it does not match are ignored.
 */
package com.telrilia.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.autonavi.amapauto.GaoDeBroastCast;
import com.telrilia.camera.external.External;
import com.telrilia.camera.iface.FroegroundIface;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FroegroundReceiver extends BroadcastReceiver {
    /**
     * Used as the log tag for the navigation-broadcast logging in onReceive.
     */
    private static String TAG = "FroegroundReceiver";
    /**
     * Set by casting the constructor's context, so the receiver must be built with a
     * ForegroundService as its context or construction throws ClassCastException.
     */
    ForegroundService service;
    FroegroundIface iface;
    /**
     * Actions here are registered without a permission, so any app may deliver them.
     */
    public IntentFilter filter = new IntentFilter();
    /** Actions only this app sends; they are taken only from senders that hold PERMISSION_OWN. */
    public IntentFilter ownFilter = new IntentFilter();
    /**
     * Listed in ownFilter, so a kill request is only honoured from a sender holding
     * PERMISSION_OWN.
     */
    public final static String BROAD_CAST_KILL_PROCESS = "android.action.kill.process";
    public final static String PERMISSION_OWN = "com.telrilia.camera.permission.OWN_BROADCAST";

    public FroegroundReceiver(Context context, FroegroundIface iface) {
        service = (ForegroundService) context;
        this.iface = iface;
        //自定义广播，EDOG播放提醒音
        filter.addAction("android.action.sm.edog.play.sound");
        filter.addAction("android.action.sm.adas.play.sound");
        ownFilter.addAction("android.action.show.floatwindow.sm");
        ownFilter.addAction("android.action.hide.floatwindow.sm");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction("broadcast.sync.time");
        filter.addAction(Intent.ACTION_TIME_TICK);//显示当前(设备)系统时间或时间与之同步
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        //-----------------huiying usb广播监听
        filter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
        filter.addAction("HUIYING_BROADCAST_SEND");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ownFilter.addAction("com.android.huiying.USB_PERMISSION");
        ownFilter.addAction(BROAD_CAST_KILL_PROCESS);
    }

    public Intent registerReceiver(){
      // The same receiver instance is registered twice, once per filter, so one onReceive serves
      // both sets of actions.
      service.registerReceiver(this, ownFilter, PERMISSION_OWN, null);
      // Returns only the result of the open-filter registration.
      return  service.registerReceiver(this, filter);
    }

    public void unregisterReceiver(){
        // One call removes this receiver from every filter it was registered with, both the
        // guarded and the open one.
        service.unregisterReceiver(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
                LogUtils.d("111111 " + intent.getAction());
                if (intent.getAction().equals("android.action.show.floatwindow.sm")) {
                    // Missing extras fall back to a 640x480 window at (0,0).
                    int width = intent.getIntExtra("float_window_width", 640);
                    int height = intent.getIntExtra("float_window_height", 480);
                    int x = intent.getIntExtra("float_window_x", 0);
                    int y = intent.getIntExtra("float_window_y", 0);
                    iface.showPopuWindow(width, height, x, y);
                } else if (intent.getAction().equals("android.action.hide.floatwindow.sm")) {
                    iface.hidePopuWindow();
                } else if (intent.getAction().equals("broadcast.sync.time") ||
                        intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                        intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // The custom sync action, a clock change and the per-minute tick all trigger
                    // the same syncTime call.
                    iface.syncTime();
                }else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                    // Eject and USB detach both lead to pullUsb.
                    iface.pullUsb();
                }else if (intent.getAction().equals("android.action.sm.edog.play.sound")) {
                    ArrayList<Integer> raws = intent.getIntegerArrayListExtra("raws");
                    Iterator<Integer> iterator = raws.iterator();
                    while (iterator.hasNext()) {
                        Integer x = iterator.next();
                        // Null entries in the list are skipped, so only real resource ids reach
                        // playEdogSound.
                        if(x!=null){
                            iface.playEdogSound(x);
                        }
                    }
                    //-----------------DV接收到ADAS语音播放广播
                } else if (intent.getAction().equals("android.action.sm.adas.play.sound")) {
                    Iterator<Integer> iterator = intent.getIntegerArrayListExtra("raws").iterator();
                    while (iterator.hasNext()){
                        // Each entry is forwarded in list order.
                        iface.playAdasSound(iterator.next());
                    }
                } else if (intent.getAction().equals("AUTONAVI_STANDARD_BROADCAST_SEND")) {
                    // -1 is the default when KEY_TYPE is absent, and it matches none of the codes
                    // below, so such intents are ignored.
                    int key = intent.getIntExtra("KEY_TYPE", -1);
                    if(key == 12116){ //获取系统摄像头唯一标识
                        com.telrilia.camera.utils.LogUtils.gaodeLog(TAG ,"收到高德获取系统摄像头唯\u2f00标识广播 "+key);
                        iface.sendGdBroadcast();
                    }else if(key == 12113){ //auto请求摄像头状态
                        com.telrilia.camera.utils.LogUtils.gaodeLog(TAG ,"收到高德 auto请求摄像头状态 广播 key "+key);
                        GaoDeBroastCast.sendCameraState(context);
                    }else if(key == 12115 ){
                        int arstatu = intent.getIntExtra("EXTRA_ARSTATUS", -1);
                        com.telrilia.camera.utils.LogUtils.gaodeLog(TAG ,"收到高德导航主动透出AR状态广播 12115 arstatu "+arstatu);
                    }
                } else if (intent.getAction().equals("HUIYING_BROADCAST_SEND")) {
                    // The whole intent is handed to the External singleton, which reads the extras
                    // itself.
                    External.getInstance(context).receiver(intent);
                } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                    iface.pullUsb();

                }else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                    // usb插入广播监听
                    UsbDevice deviceinfo = intent.getParcelableExtra("device");
                    // Vendor and product ids are only logged; pushUsb is called for any attached
                    // device.
                    com.telrilia.camera.utils.LogUtils.d(" deviceinfo productid:" + deviceinfo.getProductId());
                    com.telrilia.camera.utils.LogUtils.d(" deviceinfo vendorid:" + deviceinfo.getVendorId());
                    iface.pushUsb();
                } else if (intent.getAction().equals("com.android.huiying.USB_PERMISSION")) {
                    com.telrilia.camera.utils.LogUtils.d("USBUtil", "获取权限反馈");
                    // Locks on this receiver instance while the permission result is handled.
                    synchronized (this) {
                        // A missing grant flag defaults to false, so it is handled as a denial and
                        // only logged.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            com.telrilia.camera.utils.LogUtils.d("USBUtil", "获取权限成功：");
                            iface.pushUsb();
                        } else {
                            com.telrilia.camera.utils.LogUtils.e("USBUtil", "获取权限失败：");
                        }
                    }
                } else if (intent.getAction().equals(BROAD_CAST_KILL_PROCESS)) {
                    iface.killProcess();
                }
    }





    /**
     * 判断是否一个小时校验一次 时间
     *
     * @return 是否需要同步 true 需要 false 不需要
     */
    private boolean isSync() {


        // isSync compares the current time against the last sync time held by the CmdManager
        // singleton.
        long lastSyncTime = CmdManager.getInstance().getLastSyncTime();

        // 1 * 60 * 60 * 1000 = 3,600,000 ms. A last sync 3,600,001 ms ago returns true, and
        // exactly 3,600,000 ms ago returns false.
        if (System.currentTimeMillis() - lastSyncTime > 1 * 60 * 60 * 1000) {

            return true;
        }
        return false;
    }

}
