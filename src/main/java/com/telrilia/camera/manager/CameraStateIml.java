package com.telrilia.camera.manager;

import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.iface.ICameraStateChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the recorder's state frames. The first frame, and each one that changes the main state,
 * becomes CmdManager's current state, and then the listeners are told: those added, the screen's
 * own listener, the custom listener, and the one-shot listener, which is dropped once told.
 */
public class CameraStateIml {
    private static CameraStateIml instance;
    private final List<ICameraStateChange> listeners = new CopyOnWriteArrayList<>();
    private ICameraStateChange stateListener;
    private ICameraStateChange onlyOnceListener;
    private ICameraStateChange customListener;

    public static synchronized CameraStateIml getInstance() {
        if (instance == null) {
            instance = new CameraStateIml();
        }
        return instance;
    }

    public void addListener(ICameraStateChange listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ICameraStateChange listener) {
        listeners.remove(listener);
    }

    public void setOnCameraStateListner(ICameraStateChange listener) {
        stateListener = listener;
    }

    public void setOnCameraStateOnlyOnceListner(ICameraStateChange listener) {
        onlyOnceListener = listener;
    }

    /**
     * null clears it.
     */
    public void setOnCameraStateCustomListner(ICameraStateChange listener) {
        customListener = listener;
    }

    /**
     * A state frame from the recorder.
     */
    public void onStateFrame(byte[] frame) {
        CameraStateBean current = CmdManager.getInstance().getCurrentState();
        if (current.getStateFrame() != null && !current.isMainStateChange(frame)) {
            return;
        }
        CameraStateBean bean = new CameraStateBean();
        bean.setStateFrame(frame);
        // Also fills the play position and total that the player reads.
        bean.getDuration();
        CmdManager.getInstance().setCurrentState(bean);
        for (ICameraStateChange listener : listeners) {
            listener.stateChange();
        }
        ICameraStateChange state = stateListener;
        if (state != null) {
            state.stateChange();
        }
        ICameraStateChange custom = customListener;
        if (custom != null) {
            custom.stateChange();
        }
        ICameraStateChange once = onlyOnceListener;
        onlyOnceListener = null;
        if (once != null) {
            once.stateChange();
        }
    }
}
