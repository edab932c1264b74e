package com.telrilia.camera.bean;

/**
 * A file on the recorder's card. dayTime is in milliseconds; month counts from 0.
 */
public class FileBean {
    public String fileName;
    public int fileType;
    public int duration;
    public long dayTime;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int sencond;
}
