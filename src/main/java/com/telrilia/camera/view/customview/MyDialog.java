/*
 * A DevUpgradeDialog whose Cancel button is shown from the start, with a setContent overload that
 * takes a string resource id.
 */
package com.telrilia.camera.view.customview;

import android.content.Context;

/**
 * A confirm dialog: OK and Cancel.
 */
public class MyDialog extends DevUpgradeDialog {

    public MyDialog(Context context) {
        super(context);
        showBtnCancel();
    }

    public void setContent(int resId) {
        setContent(getContext().getString(resId));
    }
}
