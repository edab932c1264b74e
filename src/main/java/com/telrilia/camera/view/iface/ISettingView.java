/*
 * View contract with a refresh call and an edog result carrying a success flag and data.
 */
package com.telrilia.camera.view.iface;

import com.telrilia.camera.base.IBaseView;

public interface ISettingView extends IBaseView {
    void resrefhView();

    void edogResult(boolean isSuccess, String data);
}
