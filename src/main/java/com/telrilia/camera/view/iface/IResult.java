/*
 * Callback for an operation's outcome: success, or failure with a code and a message.
 */
package com.telrilia.camera.view.iface;

public interface IResult {
    void onSuccess();

    void onFail(int errorCode, String msg);
}
