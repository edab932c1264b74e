/*
 * Builds a single full-screen ImageView in code, with no layout resource, scaled to fit while
 * keeping its aspect ratio.
 */
package com.telrilia.camera.view.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the photo whose path is in the "current_photo" extra; a tap closes it.
 */
public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing file or unreadable image, which leaves the view
        // blank; the file is decoded at full size.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("current_photo")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
