package com.telrilia.camera.manager;

import com.telrilia.camera.bean.DevFileName;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder device nodes the app can open: preview and command node for each package.
 */
public class DevFileNameManager {
    private static DevFileNameManager instance;
    private final List<DevFileName> devList = new ArrayList<>();

    public static synchronized DevFileNameManager getInstance() {
        if (instance == null) {
            instance = new DevFileNameManager();
        }
        return instance;
    }

    private DevFileNameManager() {
        devList.add(new DevFileName("fv", "/dev/fv0", "/dev/fv0"));
        devList.add(new DevFileName("df", "/dev/df0", "/dev/df0"));
    }

    public List<DevFileName> getDevList() {
        return devList;
    }
}
