/*
 * View contract that exposes the seek bar and the file being played to whoever drives it.
 */
package com.telrilia.camera.view.iface;

import android.widget.SeekBar;

import com.telrilia.camera.base.IBaseView;
import com.telrilia.camera.bean.FileBean;

public interface IVideoPlayView extends IBaseView {
    SeekBar getSeekBar();

    FileBean getFileBean();
}
