package com.telrilia.camera.http.retrofit;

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
}
