/*
 * Holds the string constants shared across the camera code: camera tags, directory names,
 * file-type tags, setting keys, setting values and default value lists. HIDevUtil switches on the
 * setting keys and values to pick display labels, so each string must equal, character for
 * character, the text it is compared against. The class has only static final fields and no
 * behaviour.
 */
package com.telrilia.camera.utils;

public class HiDevConst {
	/**
	 * Name of the camera device to connect to,
	 * to identify front and rear
	 */
	public static final String CAMERA_TAG_SINGLE_FRONT = "single_front";
	/**
	 * Single mode has only a front tag, while dual mode has a front tag and an "after" tag.
	 */
	public static final String CAMERA_TAG_DOUBLE_FRONT = "double_front";
	public static final String CAMERA_TAG_DOUBLE_AFTER = "double_after";
	/**
	 * Directory name
	 */
	public static final String DIR_SINGLE_NORMAL = "norm";
	/**
	 * Dual-camera directories are the single names with a "front_" or "back_" prefix, e.g. "emr"
	 * becomes "front_emr" and "back_emr"; the second prefix is "back" although the matching tag
	 * says "after".
	 */
	public static final String DIR_SINGLE_EVENT = "emr";
	public static final String DIR_SINGLE_PHOTO = "photo";
	public static final String DIR_DOUBLE_FRONT_EVENT = "front_emr";
	public static final String DIR_DOUBLE_FRONT_PHOTO = "front_photo";
	public static final String DIR_DOUBLE_FRONT_NORMAL = "front_norm";
	public static final String DIR_DOUBLE_AFTER_NORMAL = "back_norm";
	public static final String DIR_DOUBLE_AFTER_EVENT = "back_emr";
	public static final String DIR_DOUBLE_AFTER_PHOTO = "back_photo";
	/**
	 * File type tags
	 */
	public static final String FILE_TYPE_TAG_NORMAL = "normal";
	/**
	 * "photo" is also the value of DIR_SINGLE_PHOTO, so a comparison against the string alone
	 * cannot tell the two apart.
	 */
	public static final String FILE_TYPE_TAG_EVENT = "event";
	public static final String FILE_TYPE_TAG_PHOTO = "photo";
	
	/**
	 * Setting item keys
	 */
	public static final String HI_SET_KEY_MIRROR = "MIRROR";
	/**
	 * Keys are compared with case-sensitive equals, so the mixed-case "Rec_Split_Time" must be
	 * matched exactly.
	 */
	public static final String HI_SET_KEY_AUDIO = "AUDIO";
	public static final String HI_SET_KEY_WIFI_SWITCH = "WIFI";
	public static final String HI_SET_KEY_ENC_PAYLOAD_TYPE = "ENC_PAYLOAD_TYPE";
	public static final String HI_SET_KEY_LOW_POWER_PROTECT = "LOW_POWER_PROTECT";
	public static final String HI_SET_KEY_GSR_SENSITIVITY = "GSR_SENSITIVITY";
	public static final String HI_SET_KEY_MD_SENSITIVITY = "MD_SENSITIVITY";
	public static final String HI_SET_KEY_MEDIAMODE = "MEDIAMODE";
	public static final String HI_SET_KEY_REC_SPLIT_TIME = "Rec_Split_Time";
	public static final String HI_SET_KEY_GSR_PARKING = "GSR_PARKING";
	public static final String HI_SET_KEY_ANTIFLICKER = "ANTIFLICKER";
	public static final String HI_SET_KEY_SCREEN_DORMANT = "SCREEN_DORMANT";
	public static final String HI_SET_KEY_LOW_FPS_REC = "LOW_FPS_REC";
	public static final String HI_SET_KEY_LOW_FPS_REC_TIME = "LOW_FPS_REC_TIME";
	public static final String HI_SET_KEY_FLIP = "FLIP";
	/**
	 * Four keys end in ".cgi?" and "format" is lower case; the reset, getwifi and getdeviceattr
	 * keys get titles in getTranslateTitle, while getwifissid does not.
	 */
	public static final String HI_SET_KEY_RESTORE_FACTORY = "reset.cgi?";
	public static final String HI_SET_KEY_FORMAT = "format";
	public static final String HI_SET_KEY_MODIFY_WIFI_PWD = "getwifissid.cgi?";
	public static final String HI_SET_KEY_WIFI_INFO = "getwifi.cgi?";
	public static final String HI_SET_KEY_VOLUME = "VOLUME";
	public static final String HI_SET_KEY_PAR_SUR_VID = "PAR_SUR_VID";
	public static final String HI_SET_KEY_ADAS_BACK_PLAY = "adas_back_play";
	public static final String HI_SET_KEY_EDOG_BACK_PLAY = "edog_back_play";
	public static final String HI_SET_KEY_EDOG_TOGGLE = "edog_toggle";
	public static final String HI_SET_KEY_ABOUT_CAMERA = "getdeviceattr.cgi?";
	public static final String HI_SET_KEY_ABOUT_AR = "about_ar";
	public static final String HI_SET_KEY_ABOUT_APP = "about_app";
	public static final String HI_SET_KEY_DEBUG_INFO = "debug_info";
	public static final String HI_SET_KEY_LOAD_LOG = "devlog";
	/**
	 * getTranslateEntrie reads the "0" family for this key as the metric label and the "1" family
	 * as "mph".
	 */
	public static final String HI_SET_KEY_SPEED_UNIT_SWITCH = "speed_unit_switch";
	
	/**
	 * Values of the setting list items
	 */
	public static final String HI_ENTRIE_LOW = "LOW";
	/**
	 * "LOW", "MIDDLE" and "HIGH" map to the same labels that "1", "2" and "3" get under
	 * GSR_SENSITIVITY.
	 */
	public static final String HI_ENTRIE_MIDDLE = "MIDDLE";
	public static final String HI_ENTRIE_HIGH = "HIGH";
	/**
	 * On and off each come in four spellings plus a digit, and getTranslateEntrie lists each set
	 * as one fallthrough group; every value used as a case label there must stay distinct or that
	 * switch will not compile.
	 */
	public static final String HI_ENTRIE_OFF = "OFF";
	public static final String HI_ENTRIE_off = "off";
	public static final String HI_ENTRIE_close = "close";
	public static final String HI_ENTRIE_CLOSE = "CLOSE";
	public static final String HI_ENTRIE_ON = "ON";
	public static final String HI_ENTRIE_on = "on";
	public static final String HI_ENTRIE_open = "open";
	public static final String HI_ENTRIE_OPEN = "OPEN";
	/**
	 * Digit values carry meaning only with their setting key, e.g. "1" is one minute for
	 * "Rec_Split_Time" but low for "GSR_SENSITIVITY".
	 */
	public static final String HI_ENTRIE_1 = "1";
	public static final String HI_ENTRIE_0 = "0";
	public static final String HI_ENTRIE_2 = "2";
	public static final String HI_ENTRIE_3 = "3";
	public static final String HI_ENTRIE_5 = "5";
	public static final String HI_ENTRIE_4 = "4";
	public static final String HI_ENTRIE_LPR = "LPR";
	public static final String HI_ENTRIE_PAR = "PAR";
	public static final String HI_ENTRIE_NONE = "NONE";
	public static final String HI_ENTRIE_MUTE = "MUTE";
	/**
	 * These strings are short numeric codes rather than the numbers in their names, and
	 * getTranslateEntrie has no case for them, so they come back as the fallback.
	 */
	public static final String HI_ENTRIE_1080P = "6";
	public static final String HI_ENTRIE_1296P = "10";
	public static final String HI_ENTRIE_1440P = "13";
	public static final String HI_ENTRIE_1MIN = "1MIN";
	public static final String HI_ENTRIE_3MIN = "3MIN";
	public static final String HI_ENTRIE_5MIN = "5MIN";
	public static final String HI_ENTRIE_15MIN = "15MIN";
	//Low voltage protection
	public static final String HI_ENTRIE_12_2 = "12.2V";
	public static final String HI_ENTRIE_12 = "12.0V";
	public static final String HI_ENTRIE_11_8 = "11.8V";
	/**
	 * Hour values are upper case with an "H" suffix, and each has its own resource label.
	 */
	public static final String HI_ENTRIE_12H = "12H";
	public static final String HI_ENTRIE_24H = "24H";
	public static final String HI_ENTRIE_48H = "48H";
	
	
	/**
	 * Comma-separated lists whose items are the digit values above; "0,1" uses only the off and on
	 * digits.
	 */
	public static final String AUDIO_VALUES_DEFAULT = "0,1";
	//Low voltage protection
	public static final String LOW_VOLL_PROTECT_VALUES_DEFAULT = "0,1,2";
	//Low frame rate recording
	public static final String LOW_FPS_REC_VALUES_DEFAULT = "0,1";
	/**
	 * Under a key other than "Rec_Split_Time" or "GSR_SENSITIVITY", getTranslateEntrie returns "2"
	 * and "3" untranslated, so the items of this list after "1" keep the caller's fallback label.
	 */
	public static final String LOW_FPS_REC_TIME_VALUES_DEFAULT = "0,1,2,3";
	
	
	
	
}
