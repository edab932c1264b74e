/*
 * Builds a message dialog entirely in code: a vertical layout holds the text, a spinner that
 * starts hidden, and a button row with a hidden Cancel and a visible OK. A click on either button
 * takes the current listener, clears it, closes the dialog, and then calls onOk or onCancel, so a
 * listener answers at most one click. timeOutHide posts a delayed close on a main-looper handler.
 * Only the most recent one stays pending, and hideProgress also removes it.
 */
package com.telrilia.camera.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A message dialog with an optional progress spinner and OK / Cancel buttons. A button closes the
 * dialog, then tells the listener set for that showing.
 */
public class DevUpgradeDialog extends Dialog implements View.OnClickListener {

    public interface OnFloatWindonsClickLinteners {
        void onOk(View view);

        void onCancel(View view);
    }

    private final TextView content;
    private final ProgressBar progress;
    private final Button btnOk;
    private final Button btnCancel;
    private OnFloatWindonsClickLinteners listener;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread whichever thread
     * calls timeOutHide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one pending timeout, kept so that a later timeOutHide or hideProgress can remove it by
     * reference.
     */
    private Runnable timeOut;

    public DevUpgradeDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        content = new TextView(context);
        // The platform ids let code that holds only the Dialog find the message and buttons with
        // findViewById, as the tests' shownText and button1 clicks do.
        content.setId(android.R.id.message);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        btnCancel = new Button(context);
        btnCancel.setId(android.R.id.button2);
        btnCancel.setText(android.R.string.cancel);
        btnCancel.setVisibility(View.GONE);
        btnOk = new Button(context);
        btnOk.setId(android.R.id.button1);
        btnOk.setText(android.R.string.ok);
        // Cancel is added before OK, so it sits to the left of OK whenever both are shown.
        buttons.addView(btnCancel);
        buttons.addView(btnOk);
        root.addView(content);
        root.addView(progress);
        root.addView(buttons);
        setContentView(root);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is taken and cleared before dismiss. A second click that arrives before the
        // dialog closes finds null and reports nothing, so the listener must be set again for the
        // next showing.
        OnFloatWindonsClickLinteners l = listener;
        listener = null;
        dismiss();
        if (l != null) {
            if (view == btnOk) {
                l.onOk(view);
            } else {
                l.onCancel(view);
            }
        }
    }

    public void setOnFloatWindonsClickLinteners(OnFloatWindonsClickLinteners listener) {
        this.listener = listener;
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setBtnOkText(String text) {
        btnOk.setText(text);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * The wait is over, so a pending timeOutHide is dropped too.
     */
    public void hideProgress() {
        progress.setVisibility(View.GONE);
        handler.removeCallbacks(timeOut);
    }

    public void showBtnOk() {
        btnOk.setVisibility(View.VISIBLE);
    }

    public void hideBtnOk() {
        btnOk.setVisibility(View.GONE);
    }

    public void showBtnCancel() {
        btnCancel.setVisibility(View.VISIBLE);
    }

    public void hideBtnCancel() {
        btnCancel.setVisibility(View.GONE);
    }

    public void timeOutHide(long millis) {
        timeOutHide(millis, null);
    }

    /**
     * After millis the dialog closes and onTimeOut, if given, is told.
     */
    public void timeOutHide(long millis, final View.OnClickListener onTimeOut) {
        // Drops the previous timeout so only the latest delay counts: timeOutHide(5000) followed
        // by timeOutHide(2000) closes the dialog once, after 2000 ms.
        handler.removeCallbacks(timeOut);
        timeOut = new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (onTimeOut != null) {
                    // The callback gets a null view, so its code must not use the argument.
                    onTimeOut.onClick(null);
                }
            }
        };
        handler.postDelayed(timeOut, millis);
    }
}
