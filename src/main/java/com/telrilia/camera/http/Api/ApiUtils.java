/*
 * Builds the Retrofit proxy for Api once, on first use, from the shared Retrofit instance, and
 * hands back that same proxy on every later call.
 */
package com.telrilia.camera.http.Api;

import com.telrilia.camera.http.retrofit.RetrofitUtils;

public class ApiUtils {
    private static Api api;

    public static Api getApi() {
        // The proxy is cached, so changes to the Retrofit setup made after the first call don't
        // reach it.
        if (null == api) {
            api = RetrofitUtils.get().retrofit().create(Api.class);
        }
        return api;
    }
}
