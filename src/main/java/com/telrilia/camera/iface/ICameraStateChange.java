/*
 * A single callback for a camera state change; it passes no data.
 */
package com.telrilia.camera.iface;

public interface ICameraStateChange {
    void stateChange();
}
