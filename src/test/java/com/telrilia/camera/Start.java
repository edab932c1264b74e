/*
 * Clicks through the launched MainActivity, draws its decor view into an ARGB bitmap saved as a
 * PNG, then prints an indented outline of the visible views and any toasts. Host supplies the
 * card, the launch and the wait, and Host.close() is called only after all printing.
 */
package com.telrilia.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app from the launcher with Robolectric as its host and the recorder
 * stand-in plugged in, lets it run, writes the screen to target/screen.png and prints what it
 * shows. Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("card: " + Host.freshCard());
        MainActivity main = Host.launch();
        // The order matters: StartTest expects the first click to make id_menu_main_layout
        // visible, and only after it comes the camera-select click.
        main.findViewById(R.id.h264_no_single_layout).performClick();
        main.findViewById(R.id.id_menu_camera_select).performClick();
        Host.run(3000);
        View root = main.getWindow().getDecorView();
        // The size comes from the laid-out decor view under the 800x480dp landscape qualifier; a
        // width or height of zero would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + main.getTitle() + " (" + main.getClass().getSimpleName() + "), picture " + png);
        print(root, "");
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        }
        Host.close();
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE hides its whole subtree, and each
     * level is printed two spaces further in.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text prints no line, but its children are still walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                    + (view.hasOnClickListeners() ? " [button]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
