/*
 * get builds one Retrofit lazily, and the address is read once in the constructor, so a later
 * change to server_url only takes effect in a new process.
 */
package com.telrilia.camera.http.retrofit;

import com.telrilia.camera.App;
import com.telrilia.camera.R;
import com.telrilia.camera.utils.SharedPreferencesUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the update and licence server. Its address is the "server_url" setting, by
 * default the server_url resource.
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;
    private final Retrofit retrofit;

    private RetrofitUtils() {
        // A saved setting wins; the resource is only the fallback when none is saved.
        String url = (String) SharedPreferencesUtil.getData(App.getInstance(), "server_url",
                App.getInstance().getString(R.string.server_url));
        // Retrofit rejects a base URL that does not end in a slash, so the setting must end with
        // one.
        retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitUtils get() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public Retrofit retrofit() {
        return retrofit;
    }
}
