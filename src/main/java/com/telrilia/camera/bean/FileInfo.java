/*
 * Holder of four public int fields for a recorded file; it has no logic.
 */
package com.telrilia.camera.bean;

public class FileInfo {
    public int resolution;
    public int framerate;
    public int filelength;
    public int filesize;
}
