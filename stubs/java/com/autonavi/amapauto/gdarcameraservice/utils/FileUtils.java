/*
 * Stand-in for the AMap AR camera service's file helper (outside code that cannot be had here).
 */
package com.autonavi.amapauto.gdarcameraservice.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Makes dir and the file in it (emptied when overwrite); the file's absolute path, or "".
     */
    public static String createMkdirsAndFiles(String dir, String name, boolean overwrite) {
        File file = new File(dir, name);
        try {
            file.getParentFile().mkdirs();
            if (overwrite) {
                file.delete();
            }
            file.createNewFile();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
