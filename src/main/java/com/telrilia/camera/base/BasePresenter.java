package com.telrilia.camera.base;

import android.os.Bundle;

import com.telrilia.camera.listener.LifeCycleListener;

/**
 * Holds the view and its activity, and gets the activity's lifecycle calls: it registers itself
 * as the activity's LifeCycleListener.
 */
public class BasePresenter<V, A extends BaseActivity> implements LifeCycleListener {
    protected V mView;
    protected A mActivity;

    public BasePresenter(V view, A activity) {
        mView = view;
        mActivity = activity;
        activity.setOnLifeCycleListener(this);
    }

    public V getView() {
        return mView;
    }

    public A getActivity() {
        return mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
