/*
 * Builds a two-item ADAS list when the fragment's dialog is created: a check item, and an on/off
 * item labelled with the opposite of the stored toggle. Tapping the first item calls
 * adasAdjust(true). Tapping the second calls adasToggle with the negated stored state. With no
 * listener, a tap only closes the list.
 */
package com.telrilia.camera.view.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrilia.camera.R;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.utils.SharedPreferencesUtil;

/**
 * ADAS settings: calibrate the lines, or switch ADAS on or off.
 */
public class DialogAdasSetting extends DialogFragment {
    /**
     * Used only as the Context for reading the stored ADAS toggle.
     */
    private final ForegroundService service;
    private OnAdasSetListener listener;

    public interface OnAdasSetListener {
        void adasAdjust(boolean isChecked);

        void adasToggle(boolean isChecked);
    }

    public DialogAdasSetting(ForegroundService service) {
        this.service = service;
    }

    public void setOnAdasSetListener(OnAdasSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean on = SharedPreferencesUtil.getAdasToggle(service);
        // When ADAS is stored as on, the second item reads "ADAS" plus the off string, offering to
        // turn it off.
        String[] items = {getString(R.string.check), "ADAS " + getString(on ? R.string.off : R.string.on)};
        return new AlertDialog.Builder(getActivity()).setTitle("ADAS")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        if (which == 0) {
                            listener.adasAdjust(true);
                        } else {
                            // on was read when the dialog was built, so a toggle change made while
                            // the list is open is not seen here; the value passed is the state to
                            // switch to.
                            listener.adasToggle(!on);
                        }
                    }
                }).create();
    }
}
