/*
 * Starts GPS updates and passes location fixes on to other listeners. Callers get the single
 * instance from getIntance and call init once with a context and listener; init logs device
 * details, checks location permissions and registers that listener with the GPS provider. isInit
 * and initing make repeat calls return early. The inner mLocationListener drops fixes whose time
 * equals the previous one and hands the rest to each listener in mLocationListeners.
 */
package com.telrilia.camera.loaction;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.utils.LogUtils;

import java.util.List;

/**
 * 负责管理定位信息
 */
public class MyLocationManager {
    private final String TAG="MyLocationManager";
    private static MyLocationManager intance;
    private Context mContext;
    private LocationManager mLoctionManager;
    private List<LocationListener> mLocationListeners;
    /**
     * Fastest update interval in milliseconds, passed to requestLocationUpdates.
     */
    private final long minTime = 2000;
    /**
     * Smallest move in metres, passed to requestLocationUpdates, that triggers a new fix.
     */
    private final float minDistance = 2;
    public float currentSpeed = 0;
    public float bear = 0;
    /**
     * -1 can't equal a real fix time, so the first fix is always passed on.
     */
    private long lastLocationTime= -1;
    public static MyLocationManager getIntance() {
        if (intance == null) {
            intance = new MyLocationManager();
        }
        return intance;
    }

    private boolean isInit = false;
    public void init(Context context,LocationListener listener) {

        // initing covers a call made while another init is still running; isInit covers one that
        // has already finished.
        if (isInit||initing) {
            LogUtils.d(TAG,"定位已经初始化或正在初始化");
            return;
        }
        initing = true;
        this.mContext = context;

        mLoctionManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Removing the listener first means it is registered at most once after the request below.
        mLoctionManager.removeUpdates(listener);
        StringBuilder sb = new StringBuilder();
        String deviceName = "android 版本:" + Build.VERSION.SDK_INT;
        String brand = "厂商:" + Build.BRAND;
        String model = "型号:" + Build.MODEL;
        String version = "App版本:" + CameraStateUtil.getVersionName(mContext);
        sb.append(deviceName).append(" ").append(brand).append(" ").append(model).append("\n");
        sb.append(version).append("\n");
        LogUtils.write(sb.toString());
        LogUtils.d(TAG,"定位初始化成功");
        // init stops only when both fine and coarse permission are denied; granting either one
        // lets it go on.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.d(TAG,"没有定位权限");
            // Clearing initing while isInit stays false lets a later init try again, say once
            // permission is granted.
            initing = false;
            return;
        }

        // Updates arrive every 2000 ms at the fastest, and only after a move of 2 metres or more.
        mLoctionManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance,listener);
        // isInit is set only after the request is made, so an early return leaves the manager open
        // to a retry.
        isInit = true;
        initing = false;
    }
    private boolean initing = false;


    private LocationListener mLocationListener = new LocationListener() {
        //当位置变化后触发
        @Override
        public void onLocationChanged(Location location) {
            LogUtils.write("\n\n\n定位成功 " + location.toString());

            if (mLocationListeners == null) {
                LogUtils.write("错误: mLocationListeners == null");
                return;
            }

            //与上次定位时间相同则丢弃
            if (location.getTime() == lastLocationTime) {
                LogUtils.write("错误: 与上次时间一样，过虑");
                return;
            }
            lastLocationTime = location.getTime();

            // Each listener gets the fix in list order on the thread that delivered it.
            for (LocationListener l : mLocationListeners) {
                LogUtils.write("分发位置信息给 " + l.getClass());
                l.onLocationChanged(location);
            }
        }

        //当位置提供者被关闭后触发
        @Override
        public void onProviderDisabled(String provider) {
        }

        //当位置提供者被启用后触发
        @Override
        public void onProviderEnabled(String provider) {
        }

        /**
         * 当GPS状态发生变化的时候触发
         * 可以在设置中关闭GPS，也可以再打开GPS，会有不同的值
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                //服务区外状态
                case LocationProvider.OUT_OF_SERVICE:
                    LogUtils.write("当前GPS状态为服务区外状态");
                    break;
                //卫星提供者临时不可以用
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    LogUtils.write("当前GPS状态为暂停服务状态");
                    break;
                //可用状态
                case LocationProvider.AVAILABLE:
                    LogUtils.write("当前GPS状态为可见状态");
                    break;
            }
        }
    };


}
