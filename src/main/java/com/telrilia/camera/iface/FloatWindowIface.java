/*
 * Callbacks for a click and a picture request.
 */
package com.telrilia.camera.iface;

public interface FloatWindowIface {

    void onClick();

    void takePicture();

}
