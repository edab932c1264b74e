/*
 * One lazy instance holds one AMapLocationClient. initLocation must run first and sets a
 * one-second interval; then a listener is set and startLocation begins updates.
 */
package com.telrilia.camera.loactionguide;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrilia.camera.App;
import com.telrilia.camera.util.LogUtils;

/**
 * Location from the AMap location service, for the guide.
 */
public class GuideLoaction {
    private static GuideLoaction instance;
    private AMapLocationClient client;

    public static synchronized GuideLoaction getInstance() {
        if (instance == null) {
            instance = new GuideLoaction();
        }
        return instance;
    }

    public void initLocation() {
        // Later calls keep the existing client and its options.
        if (client == null) {
            try {
                client = new AMapLocationClient(App.getInstance());
            } catch (Exception e) {
                LogUtils.e("GuideLoaction", "location client " + e);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Interval in milliseconds: one fix every second.
            option.setInterval(1000);
            client.setLocationOption(option);
        }
    }

    public void startLocation() {
        client.startLocation();
    }

    public void setOnLocationListener(AMapLocationListener listener) {
        client.setLocationListener(listener);
    }
}
