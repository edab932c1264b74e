/*
 * Copies an app asset to a file path in 8 KB blocks.
 */
package com.telrilia.camera.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies an asset to path. False when the asset is missing or the copy fails.
     */
    public static boolean Assets2Sd(Context context, String assetName, String path) {
        File file = new File(path);
        // Creates missing folders so the output file can be opened.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // A failed copy leaves no partial file behind.
            file.delete();
            return false;
        }
    }
}
