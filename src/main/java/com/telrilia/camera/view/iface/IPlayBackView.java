/*
 * Marker view type that adds nothing to IBaseView.
 */
package com.telrilia.camera.view.iface;

import com.telrilia.camera.base.IBaseView;

public interface IPlayBackView extends IBaseView {
}
