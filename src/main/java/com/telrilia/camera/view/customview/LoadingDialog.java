/*
 * A ProgressDialog that adds nothing; the constructor only passes the context through.
 */
package com.telrilia.camera.view.customview;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
