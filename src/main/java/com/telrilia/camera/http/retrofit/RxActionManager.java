/*
 * Keeps in-flight subscriptions by tag, so a request can be forgotten with remove or stopped and
 * forgotten with cancel.
 */
package com.telrilia.camera.http.retrofit;

import io.reactivex.disposables.Disposable;

public interface RxActionManager<T> {


    /**
     * 添加
     */
    void add(T tag, Disposable disposable);

    /**
     * 删除
     */
    void remove(T tag);

    /**
     * 取消
     */
    void cancel(T tag);
}
