/*
 * Three fields, each with a getter and setter and no checks, so unset strings stay null and
 * versionCode stays 0.
 */
package com.telrilia.camera.iface;

/**
 * The recorder's version reply: softversion as version name, boardversion as package name.
 */
public class DevInfo {
    private String versionName;
    private int versionCode;
    private String packageName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
