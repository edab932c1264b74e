package com.telrilia.camera.listener;

import android.os.Bundle;

/**
 * The lifecycle calls BaseActivity forwards to its presenter.
 */
public interface LifeCycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
