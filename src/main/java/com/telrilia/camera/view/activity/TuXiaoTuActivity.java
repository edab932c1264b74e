/*
 * Builds its form in code: a five-line text box above a Send button. Tapping Send wraps the text
 * in a plain-text ACTION_SEND intent, lets the user pick a target through a chooser and closes the
 * form.
 */
package com.telrilia.camera.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.h264.Utils;

/**
 * User feedback: the text written here is handed, with the app and recorder versions, to an app
 * that sends it.
 */
public class TuXiaoTuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText feedback = new EditText(this);
        feedback.setHint("Feedback");
        feedback.setMinLines(5);
        Button send = new Button(this);
        send.setText("Send");
        root.addView(feedback);
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text comes first, then a blank line, then "app <version name>,
                // recorder <stored device version>".
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, feedback.getText() + "\n\napp " + Utils.getVersionName(TuXiaoTuActivity.this)
                                + ", recorder " + SharedPreferencesUtil.getLastDevVersion(TuXiaoTuActivity.this));
                startActivity(Intent.createChooser(intent, "Send feedback"));
                // Finishing right after starting the chooser means the typed text is lost if the
                // user backs out of the chooser.
                finish();
            }
        });
    }
}
