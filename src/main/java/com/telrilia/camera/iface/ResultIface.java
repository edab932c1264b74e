/*
 * Reports an outcome as a success flag, a code and a message.
 */
package com.telrilia.camera.iface;

public interface ResultIface {
    void result(boolean result,int code,String msg);
}
