/*
 * Declares the Retrofit endpoints for the licence server; each is a GET whose route sits in the
 * "r" query value, and the caller's map is sent as the rest of the query string.
 */
package com.telrilia.camera.http.Api;

import com.telrilia.camera.http.retrofit.HttpResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface Api {
    @GET("index.php?r=api/watch/auth")
    Observable<HttpResponse> adasAuth(@QueryMap Map<String, Object> osd);
    @GET("index.php?r=api/package/get-sanction")
    Observable<HttpResponse> getSanction(@QueryMap Map<String, Object> osd);
    /*产品相关*/
    /* 检测更新 */
    @GET("index.php?r=api/package/check-update")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<HttpResponse> updateApp(@QueryMap Map<String, Object> osd);
}
