package com.telrilia.camera.view.customview;

import android.content.Context;

import com.telrilia.camera.R;

/**
 * Asks for the overlay permission the floating window needs.
 */
public class FloatWindowDialog extends DevUpgradeDialog {

    public FloatWindowDialog(Context context) {
        super(context);
        setContent(context.getString(R.string.float_window_permission));
        showBtnCancel();
    }
}
