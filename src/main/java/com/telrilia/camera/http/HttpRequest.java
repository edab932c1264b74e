/*
 * Sends the three licence-server requests and turns their replies into callbacks. Each public
 * method builds a query map through query(), picks an endpoint from ApiUtils and hands the
 * resulting Observable to request(). request() runs it through HttpRxObservable, which maps the
 * reply to a JSON string, runs the network work on the io scheduler and delivers on the main
 * thread. request() then parses that string and calls onSuccess or onFail on the RequestIFace.
 */
package com.telrilia.camera.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrilia.camera.http.Api.ApiUtils;
import com.telrilia.camera.http.exception.ExceptionEngine;
import com.telrilia.camera.http.exception.ServerException;
import com.telrilia.camera.http.observer.HttpRxObservable;
import com.telrilia.camera.http.retrofit.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class HttpRequest {
    private static final String k_key = "key";
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * Returns a new, empty mutable map on each call, so callers can add to it freely.
     */
    public static final Map<String, Object> getRequest(){
        HashMap<String ,Object> maps = new HashMap<>();
        return maps;
    }

    /**
     * A request's outcome. onSuccess gets the result's data (an activation code, or a package
     * URL), md5, version and size.
     */
    public interface RequestIFace {
        void onSuccess(int state, String code, String md5, String version, int size);

        void onFail(int errorCode, String msg);
    }

    /**
     * Asks the licence server for this recorder's ADAS activation code.
     */
    public static void getADASCode(HashMap<String, String> params, RequestIFace back) {
        request(ApiUtils.getApi().adasAuth(query(params)), back);
    }

    /**
     * Reports this install to the server.
     */
    public static void requestSanction(HashMap<String, String> params, RequestIFace back) {
        request(ApiUtils.getApi().getSanction(query(params)), back);
    }

    /**
     * Asks whether the server has a newer package of a type than the version given.
     */
    public static void checkUpdate(HashMap<String, String> params, RequestIFace back) {
        request(ApiUtils.getApi().updateApp(query(params)), back);
    }

    /**
     * The caller's entries go in first and "key" is put last, so a caller's own "key" entry is
     * replaced by appKey; e.g. {"key":"x","ver":"1"} is sent as key=appKey, ver=1.
     */
    private static Map<String, Object> query(HashMap<String, String> params) {
        Map<String, Object> map = getRequest();
        map.putAll(params);
        map.put(k_key, appKey);
        return map;
    }

    /**
     * The raw Observable from getObservable makes subscribe unchecked; the success value is the
     * String produced by ServerResultFunction.
     */
    @SuppressWarnings("unchecked")
    private static void request(Observable<HttpResponse> call, final RequestIFace back) {
        HttpRxObservable.getObservable(call).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object json) {
                // With no callback the reply is dropped without being parsed.
                if (back == null) {
                    return;
                }
                JsonElement element = new JsonParser().parse((String) json);
                // A reply that isn't a JSON object, such as an array or the "null" Gson writes for
                // a missing result, becomes an empty object, so every field below comes out null
                // and size 0.
                JsonObject result = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                // state is always 0 on success; callers tell results apart by the text fields.
                back.onSuccess(0, text(result, "data"), text(result, "md5"), text(result, "version"),
                        result.has("size") ? result.get("size").getAsInt() : 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any error, whether a server refusal or a network failure, is turned into a
                // ServerException so onFail always gets a code and message.
                ServerException e = ExceptionEngine.handleException(throwable);
                if (back != null) {
                    back.onFail(e.getCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Returns null when the key is absent or holds JSON null, so callbacks must expect null for
     * data, md5 and version.
     */
    private static String text(JsonObject result, String key) {
        return result.has(key) && !result.get(key).isJsonNull() ? result.get(key).getAsString() : null;
    }
}
