package com.telrilia.camera.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private static final String k_key = "key";
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * Returns a new, empty, mutable map on every call, so callers can add query parameters without
     * sharing state.
     */
    public static final Map<String, Object> getRequest(){
        HashMap<String ,Object> maps = new HashMap<>();
        return maps;
    }

    public interface RequestIFace {
        void onSuccess(int state, String code, String s1, String s2, int i1);

        void onFail(int errorCode, String msg);
    }

    /**
     * Asks the licence server for this recorder's ADAS activation code.
     */
    public static void getADASCode(HashMap<String, String> params, RequestIFace back) {
        back.onFail(-1, "no server");
    }

    /**
     * Reports this install to the server; nothing comes back.
     */
    public static void requestSanction(HashMap<String, String> params, RequestIFace back) {
    }
}
