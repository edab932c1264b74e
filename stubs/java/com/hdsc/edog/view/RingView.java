/*
 * Stand-in for the e-dog library's speed ring view (outside code that cannot be had here).
 */
package com.hdsc.edog.view;

import android.content.Context;

public class RingView {

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
