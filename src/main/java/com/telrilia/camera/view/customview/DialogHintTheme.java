/*
 * Wraps an AlertDialog.Builder so its calls can be chained. Each setter hands its value to the
 * builder and returns this, and show() builds a new dialog and shows it. Button listeners are
 * View.OnClickListener instances, adapted by forward to the dialog's own click interface.
 */
package com.telrilia.camera.view.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A hint dialog built in a chain: builder().setTitle(..).setMsg(..).setNegativeButton(..).show().
 */
public class DialogHintTheme {
    private final AlertDialog.Builder builder;

    public DialogHintTheme(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Returns this unchanged; it does no setup of its own.
     */
    public DialogHintTheme builder() {
        return this;
    }

    public DialogHintTheme setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogHintTheme setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public DialogHintTheme setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, forward(listener));
        return this;
    }

    public DialogHintTheme setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, forward(listener));
        return this;
    }

    /**
     * Turns the dialog's button click into listener.onClick(null). A null listener still lets the
     * button close the dialog, since AlertDialog buttons dismiss by default.
     */
    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }

    public void show() {
        // Each call creates a fresh dialog from the builder's current settings.
        builder.show();
    }
}
