/*
 * Shows the recorder's SSID and password in an alert with one OK button. The values are read once
 * from CmdManager when the dialog is created. A null answer shows the undetected-device message
 * instead.
 */
package com.telrilia.camera.view.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.telrilia.camera.R;
import com.telrilia.camera.manager.CmdManager;

/**
 * Shows the recorder's Wi-Fi hotspot name and password.
 */
public class HotSpotSetting extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] wifi = CmdManager.getInstance().getWiFiNameAndPwd();
        String message = wifi == null ? getString(R.string.undetected_device)
                : "SSID: " + wifi[0] + "\nPassword: " + wifi[1];
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.wifi_info).setMessage(message)
                .setPositiveButton(R.string.dialog_btn_ok, null).create();
    }
}
