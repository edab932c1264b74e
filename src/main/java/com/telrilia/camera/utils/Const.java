/*
 * Gives the utils package the value App.JPG_PATH holds when Const loads.
 */
package com.telrilia.camera.utils;

import com.telrilia.camera.App;

public class Const {
    public static final String JPG_PATH = App.JPG_PATH;
}
