/*
 * Turns raw setting keys and setting values, as held in the HiDevConst constants, into localized
 * labels from the app's string resources. getTranslateTitle maps a setting key on its own.
 * getTranslateEntrie maps a value, and uses the key to choose between meanings when the same value
 * string means different things for different settings. Both are static, keep no state, and take a
 * fallback string that is returned unchanged whenever no case applies, so a caller can pass the
 * raw key or value to have it shown as is.
 */
package com.telrilia.camera.utils;

import android.content.Context;

import com.telrilia.camera.R;

/**
 * Both methods match case-sensitively through String switch and equals, so a key or value that
 * differs from a constant only in letter case falls through to the caller's fallback.
 */
public class HIDevUtil {
	/**
	 * Returns the resource string for a known setting key, or default_string untouched; for
	 * example "FLIP" yields R.string.flip_state, while "PAR_SUR_VID" has no case and returns the
	 * fallback.
	 */
	public static String getTranslateTitle(String oldTitle, Context context, String default_string) {
		// A null oldTitle makes the String switch throw NullPointerException rather than reach
		// default.
		switch (oldTitle) {
			case HiDevConst.HI_SET_KEY_MIRROR:
				default_string = context.getString(R.string.mirror);
				break;
			case HiDevConst.HI_SET_KEY_AUDIO:
				default_string = context.getString(R.string.audio_codec);
				break;
			case HiDevConst.HI_SET_KEY_WIFI_SWITCH:
				default_string = context.getString(R.string.wifi_toggle);
				break;
			case HiDevConst.HI_SET_KEY_ENC_PAYLOAD_TYPE:
				default_string = context.getString(R.string.video_codec);
				break;
			case HiDevConst.HI_SET_KEY_LOW_POWER_PROTECT:
				default_string = context.getString(R.string.low_voltage_protection_parameters);
				break;
			case HiDevConst.HI_SET_KEY_GSR_SENSITIVITY:
				default_string = context.getString(R.string.gsr_sensitivity);
				break;
			case HiDevConst.HI_SET_KEY_MD_SENSITIVITY:
				default_string = context.getString(R.string.md_sensitivity);
				break;
			case HiDevConst.HI_SET_KEY_MEDIAMODE:
				default_string = context.getString(R.string.video_resolution);
				break;
			case HiDevConst.HI_SET_KEY_REC_SPLIT_TIME:
				default_string = context.getString(R.string.split_time);
				break;
			case HiDevConst.HI_SET_KEY_GSR_PARKING:
				default_string = context.getString(R.string.screen_stop_car);
				break;
			case HiDevConst.HI_SET_KEY_FLIP:
				default_string = context.getString(R.string.flip_state);
				break;
			case HiDevConst.HI_SET_KEY_LOW_FPS_REC:
				default_string = context.getString(R.string.low_fps_rec);
				break;
			case HiDevConst.HI_SET_KEY_LOW_FPS_REC_TIME:
				default_string = context.getString(R.string.low_fps_rec_time);
				break;
			case HiDevConst.HI_SET_KEY_ANTIFLICKER:
				default_string = context.getString(R.string.anti_flicker);
				break;
			case HiDevConst.HI_SET_KEY_SCREEN_DORMANT:
				default_string = context.getString(R.string.screen_dormant);
				break;
			case HiDevConst.HI_SET_KEY_VOLUME:
				default_string = context.getString(R.string.video_volume);
				break;
			case HiDevConst.HI_SET_KEY_WIFI_INFO:
				default_string = context.getString(R.string.wifi_info);
				break;
			case HiDevConst.HI_SET_KEY_RESTORE_FACTORY:
				default_string = context.getString(R.string.restore_settings);
				break;
			case HiDevConst.HI_SET_KEY_FORMAT:
				default_string = context.getString(R.string.format_sd_card);
				break;
			case HiDevConst.HI_SET_KEY_ABOUT_CAMERA:
				default_string = context.getString(R.string.about_camera);
				break;
			case HiDevConst.HI_SET_KEY_SPEED_UNIT_SWITCH:
			    //Set speed unit
                default_string = context.getString(R.string.set_speed_unit);
                break;
			default:
				break;
		}
		// default_string is reassigned only inside a matching case, so this returns either one
		// resource string or the caller's own argument.
		return default_string;
	}

	/**
	 * Translated list item
	 */
	public static String getTranslateEntrie(String oldTitle, String entriValue, Context context, String default_string) {
		// entriValue selects the branch and oldTitle is read only inside some branches, so a null
		// entriValue always throws here, while a null oldTitle throws only when one of those
		// branches is reached.
		switch (entriValue) {
			case HiDevConst.HI_ENTRIE_OFF:
			case HiDevConst.HI_ENTRIE_close:
			case HiDevConst.HI_ENTRIE_0:
			case HiDevConst.HI_ENTRIE_CLOSE:
			case HiDevConst.HI_ENTRIE_off:
				// The speed-unit setting reads the off family as the metric unit and returns a
				// hard-coded label that skips the string resources; every other key gets
				// hi_entrie_off.
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_SPEED_UNIT_SWITCH)) {
					return "км/ч";
				}
				default_string = context.getString(R.string.hi_entrie_off);
				break;
			case HiDevConst.HI_ENTRIE_ON:
			case HiDevConst.HI_ENTRIE_open:
			case HiDevConst.HI_ENTRIE_on:
			case HiDevConst.HI_ENTRIE_OPEN:
			case HiDevConst.HI_ENTRIE_1:
				// The on family, including "1", depends on the key: "Rec_Split_Time" gives the
				// one-minute label, "speed_unit_switch" gives "mph", "GSR_SENSITIVITY" gives the
				// low label, "MEDIAMODE" keeps the fallback, and any other key gets hi_entrie_on.
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_REC_SPLIT_TIME)) {
					return context.getString(R.string.hi_entrie_1min);
				} else {
				    if (oldTitle.equals(HiDevConst.HI_SET_KEY_MEDIAMODE)) {
				        // the given default is kept for the resolution
                    } else {
                        if (oldTitle.equals(HiDevConst.HI_SET_KEY_SPEED_UNIT_SWITCH)) {
                            return "mph";
                        }
                        if (oldTitle.equals(HiDevConst.HI_SET_KEY_GSR_SENSITIVITY)) {
                            return context.getString(R.string.hi_entrie_low);
                        }
                        default_string = context.getString(R.string.hi_entrie_on);
                    }
                }
                break;
			// Equals HiDevConst.HI_ENTRIE_MUTE; it and "NONE" below map to different resources,
			// speaker_volume_off and mute.
			case "MUTE":
				default_string = context.getString(R.string.speaker_volume_off);
				break;
			case HiDevConst.HI_ENTRIE_5MIN:
				default_string = context.getString(R.string.hi_entrie_5min);
				break;
			case HiDevConst.HI_ENTRIE_15MIN:
				default_string = context.getString(R.string.hi_entrie_15min);
				break;
			case "NONE":
				default_string = context.getString(R.string.mute);
				break;
			case HiDevConst.HI_ENTRIE_12_2:
				default_string = context.getString(R.string.hi_entrie_12_2);
				break;
			case HiDevConst.HI_ENTRIE_12:
				default_string = context.getString(R.string.hi_entrie_12);
				break;
			case HiDevConst.HI_ENTRIE_11_8:
				default_string = context.getString(R.string.hi_entrie_11_8);
				break;
			case HiDevConst.HI_ENTRIE_LOW:
				default_string = context.getString(R.string.hi_entrie_low);
				break;
			case HiDevConst.HI_ENTRIE_MIDDLE:
				default_string = context.getString(R.string.hi_entrie_middle);
				break;
			case HiDevConst.HI_ENTRIE_HIGH:
				default_string = context.getString(R.string.hi_entrie_high);
				break;
			case HiDevConst.HI_ENTRIE_1MIN:
				default_string = context.getString(R.string.hi_entrie_1min);
				break;
			case HiDevConst.HI_ENTRIE_3MIN:
				default_string = context.getString(R.string.hi_entrie_3min);
				break;
			// "3" is three minutes for "Rec_Split_Time" but the high level for "GSR_SENSITIVITY",
			// matching "1" as low and "2" as middle.
			case HiDevConst.HI_ENTRIE_3:
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_REC_SPLIT_TIME)) {
					return context.getString(R.string.hi_entrie_3min);
				}
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_GSR_SENSITIVITY)) {
					return context.getString(R.string.hi_entrie_high);
				}
				// Digits 2, 3 and 5 translate only under specific keys; with any other key they
				// break out and return the fallback, so "3" under "MIRROR" comes back unchanged.
				break;
			case HiDevConst.HI_ENTRIE_2:
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_GSR_SENSITIVITY)) {
					return context.getString(R.string.hi_entrie_middle);
				}
				break;
			// "5" means five minutes only for "Rec_Split_Time"; there is no case for "4".
			case HiDevConst.HI_ENTRIE_5:
				if (oldTitle.equals(HiDevConst.HI_SET_KEY_REC_SPLIT_TIME)) {
					return context.getString(R.string.hi_entrie_5min);
				}
				break;
			case HiDevConst.HI_ENTRIE_12H:
				default_string = context.getString(R.string.hi_entrie_12h);
				break;
			case HiDevConst.HI_ENTRIE_24H:
				default_string = context.getString(R.string.hi_entrie_24h);
				break;
			case HiDevConst.HI_ENTRIE_48H:
				default_string = context.getString(R.string.hi_entrie_48h);
				break;
			// Values without a case, such as "4", "LPR", "PAR" or "6", "10" and "13", return
			// default_string as passed.
			default:
				break;
		}
		return default_string;
	}
}
