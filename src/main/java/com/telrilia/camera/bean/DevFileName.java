package com.telrilia.camera.bean;

/**
 * A device node set the app can open: its package, preview node and command node.
 */
public class DevFileName {
    private String packageName;
    private String preView;
    private String cmd;

    public DevFileName(String packageName, String preView, String cmd) {
        this.packageName = packageName;
        this.preView = preView;
        this.cmd = cmd;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPreView() {
        return preView;
    }

    public String getCmd() {
        return cmd;
    }
}
