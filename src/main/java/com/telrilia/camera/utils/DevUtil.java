package com.telrilia.camera.utils;

import android.os.Build;

public class DevUtil {
	/**
	 * Determine whether to use a fixed value for 'Usb's Endpoint'
	 * @return true: use fixed value   false:param is valid.
	 */
	public static boolean isDefultUsbEndpoint() {
		// Checks run in order: API 30 and above always returns true, so the model and brand rules
		// only apply below it.
		if (Build.VERSION.SDK_INT >= 30) {
			return true;
		}
		if (Build.MODEL.equals("8227L_demo") && Build.VERSION.SDK_INT == 27)
			return true;
		if (Build.MODEL.equals("mt8163p3_bsp") && Build.VERSION.SDK_INT == 27)
			return true;
		if (Build.BRAND.toUpperCase().contains("X9") && Build.VERSION.SDK_INT == 29)
			return true;
		if (Build.MODEL.equals("911")) {
			if (Build.VERSION.SDK_INT == 27) {
				return true;
			}
		}
		return false;
	}
}
