/*
 * Holds one scripted test step: an operation code from TestConst, a delay in milliseconds, and a
 * readable description; toString prints only the description.
 */
package com.telrilia.camera.test;

public class TestBean {
    int oper;
    int deley;

    public int getOper() {
        return oper;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public int getDeley() {
        return deley;
    }

    public void setDeley(int deley) {
        this.deley = deley;
    }

    String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "TestBean{" +
                "desc='" + desc + '\'' +
                '}';
    }
}
