/*
 * Process-wide registry of Disposables keyed by any object tag. getInstance creates the one
 * instance with double-checked locking, and add, remove, cancel and isDisposed all act on the
 * single map it owns. cancel disposes before it removes, while remove only drops the entry.
 */
package com.telrilia.camera.http.retrofit;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;

public class RxActionManagerImpl implements RxActionManager<Object> {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RxActionManagerImpl mInstance;
    private ArrayMap<Object, Disposable> mMaps;

    public static RxActionManagerImpl getInstance() {
        if(mInstance == null){
            synchronized (RxActionManagerImpl.class){
                if(mInstance == null){
                    mInstance = new RxActionManagerImpl();
                }
            }
        }
        return mInstance;
    }

    private RxActionManagerImpl(){
        mMaps = new ArrayMap<>();
    }

    @Override
    public void add(Object tag, Disposable disposable) {
        // A second add with the same tag replaces the earlier Disposable without disposing it.
        mMaps.put(tag, disposable);
    }

    @Override
    public void remove(Object tag) {
        if (mMaps.isEmpty()) {
            return;
        }
        mMaps.remove(tag);
    }

    @Override
    public void cancel(Object tag) {
        if (mMaps.isEmpty()) {
            return;
        }
        if (mMaps.get(tag) == null) {
            return;
        }
        // Disposing only when not yet disposed leaves an already ended subscription alone; the
        // entry is removed either way.
        if (!mMaps.get(tag).isDisposed()) {
            mMaps.get(tag).dispose();
        }
        mMaps.remove(tag);
    }

    /**
     * An untracked tag counts as disposed: after cancel("a") or for a tag never added,
     * isDisposed("a") returns true.
     */
    public boolean isDisposed(Object tag){
        if(mMaps.isEmpty() || mMaps.get(tag) == null){
            return true;
        }
        return mMaps.get(tag).isDisposed();
    }
}
