/*
 * Integer codes 1 to 8 for the operations a TestBean step can carry, used by TestManager when it
 * builds its step script.
 */
package com.telrilia.camera.test;

public class TestConst {
    public static final int OPER_GO_BACKPLAY = 1;
    public static final int OPER_GO_SETTING = 2;
    public static final int OPER_TAKE = 3;
    public static final int OPER_LOCK = 4;
    public static final int OPER_PLAY_VIDEO_NOR = 5;
    public static final int OPER_PLAY_VIDEO_LOCK = 6;
    public static final int OPER_PLAY_PHOTO = 7;
    public static final int OPER_FINISH = 8;
}
