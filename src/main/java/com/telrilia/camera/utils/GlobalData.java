package com.telrilia.camera.utils;

public class GlobalData {
	/**
	 * Unsynchronized shared static state; -1 and the dashed speed texts hold until something
	 * assigns them.
	 */
	public static long gpsTime = -1;
	
	public static float speed = -1;
	public static String speedKM = "--- км/ч";
	public static String speedMI = "--- mph ";
	
	public static boolean isHavePermission;
	public static boolean takeIsSmallSystem = true;//Is the DV system in charge of taking photos small?
	
	public static String alignHorizon;
	public static String alignFrontCenter;
	
	public static String syncTimeLog;
	public static boolean isActiviteAr;
}
