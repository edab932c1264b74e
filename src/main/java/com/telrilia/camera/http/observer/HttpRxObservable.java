/*
 * Wraps a Retrofit reply stream into a ready-to-subscribe Observable. Every overload maps the
 * reply through ServerResultFunction, converts errors with HttpResultFunction, subscribes on the
 * io scheduler and observes on the Android main thread. The lifecycle overloads also bind the
 * stream to an activity or fragment, and fall back to the plain version when no provider is given.
 */
package com.telrilia.camera.http.observer;

import com.telrilia.camera.http.function.HttpResultFunction;
import com.telrilia.camera.http.function.ServerResultFunction;
import com.telrilia.camera.http.retrofit.HttpResponse;
import com.telrilia.camera.util.LogUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class HttpRxObservable {
    /**
     * 数据转换
     */
    public static Observable getObservable(Observable<HttpResponse> observable) {
        // onErrorResumeNext comes after map, so a ServerException thrown for a failed reply also
        // passes through HttpResultFunction, along with network errors.
        return observable.map(new ServerResultFunction()).
                onErrorResumeNext(new HttpResultFunction<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 数据转换，生命周期管理
     */
    public static Observable getObservable(final Observable<HttpResponse> observable,
            final LifecycleProvider rxAppCompatActivity) {
        // A null provider gives the unbound stream, so the request then runs to completion
        // whatever happens to the screen.
        if (rxAppCompatActivity != null) {
            Observable resultObservable = observable.map(new ServerResultFunction())
                    .compose(rxAppCompatActivity.bindToLifecycle())
                    .onErrorResumeNext(new HttpResultFunction<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            return resultObservable;
        } else {
            return getObservable(observable);
        }
    }

    /**
     * 数据转换，生命周期管理
     */
    public static Observable getObservable(final Observable<HttpResponse> observable,
            final LifecycleProvider<ActivityEvent> rxAppCompatActivity, ActivityEvent activityEvent) {
        if (rxAppCompatActivity != null) {
            Observable resultObservable = observable.map(new ServerResultFunction())
                    .compose(rxAppCompatActivity.bindUntilEvent(activityEvent))
                    .onErrorResumeNext(new HttpResultFunction<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            return resultObservable;
        } else {
            return getObservable(observable);
        }
    }

    /**
     * 数据转换，生命周期管理
     */
    public static Observable getObservable(final Observable<HttpResponse> observable,
            final LifecycleProvider<FragmentEvent> rxStateFragment, FragmentEvent fragmentEvent) {
        if (rxStateFragment != null) {
            Observable resultObservable = observable.map(new ServerResultFunction())
                    .compose(rxStateFragment.bindUntilEvent(fragmentEvent))
                    .onErrorResumeNext(new HttpResultFunction<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            return resultObservable;
        } else {
            return getObservable(observable);
        }
    }

    /**
     * Logs the request parameters as JSON; with a null or empty map the bare prefix line is logged
     * before the JSON line.
     */
    private static void showLog(Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            LogUtils.e("[http request]:");
        }
        LogUtils.e("[http request]:" + new Gson().toJson(params));
    }
}
