/*
 * Pairs a byte buffer with an int length; both public fields are set by callers.
 */
package com.telrilia.camera.bean;

public class DataPaket {
    public byte[] data;
    public int length;
}
