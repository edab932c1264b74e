/*
 * Hour and minute, set once in the constructor and read through getters, with no setters.
 */
package com.telrilia.camera.bean;

public class ParkMonitorTimeBean {
    private int hour;
    private int min;

    public ParkMonitorTimeBean(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }
}
