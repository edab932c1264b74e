/*
 * View contract that adds a refresh call and a USB path state change to IBaseView.
 */
package com.telrilia.camera.view.iface;

import com.telrilia.camera.base.IBaseView;

public interface IMainView extends IBaseView {
    void resrefhView();

    void usbStateChange(String usbPath, int state);
}
