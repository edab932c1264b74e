/*
 * Maps a decoded server reply to the value a subscriber receives: the result serialized as a JSON
 * string, or a ServerException.
 */
package com.telrilia.camera.http.function;

import com.telrilia.camera.http.exception.ServerException;
import com.telrilia.camera.http.retrofit.HttpResponse;
import com.telrilia.camera.util.LogUtils;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

public class ServerResultFunction implements Function<HttpResponse, Object> {
    @Override
    public Object apply(HttpResponse httpResponse) throws Exception {
        LogUtils.e(httpResponse.toString());
        // Re-serializing with Gson hands the result on as text, which HttpRequest parses back into
        // a JsonObject.
        if (httpResponse.isSuccess()) {
            return new Gson().toJson(httpResponse.getResult());
        }
        // A failed reply gets code 200 when getStatus() is true and -1 otherwise; the message
        // comes from the reply.
        throw new ServerException(httpResponse.getStatus()?200:-1, httpResponse.getMsg());
    }
}
