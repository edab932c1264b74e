package com.telrilia.camera.view.customview;

import android.content.Context;

import com.telrilia.camera.R;

/**
 * Asks for the permission to install downloaded packages.
 */
public class InstallPackagesPermissionDialog extends DevUpgradeDialog {

    public InstallPackagesPermissionDialog(Context context) {
        super(context);
        setContent(context.getString(R.string.install_permission));
        showBtnCancel();
    }
}
