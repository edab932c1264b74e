/*
 * Turns any error in a request stream into the ServerException built by ExceptionEngine, after
 * logging it, so subscribers receive one exception type.
 */
package com.telrilia.camera.http.function;

import com.telrilia.camera.http.exception.ExceptionEngine;
import com.telrilia.camera.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpResultFunction<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        LogUtils.e("HttpResultFunction:" + throwable);
        // Returning an error Observable keeps the stream failing rather than recovering; only the
        // exception's type changes.
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
