/*
 * Covers the settings screen built from the recorder's menu JSON. Tests open it from MainActivity,
 * choose list values, flip switches, run format, reset and info rows, use the DebugActivity
 * options and parse odd menu shapes. openSettings fills settings, presenter and rows, which every
 * helper uses, so each test calls it first. Rows are looked up by key through the presenter and
 * clicked through the private mListener as the grid would. Results are read from CmdManager's
 * current state, SharedPreferencesUtil, toasts or the latest AlertDialog.
 */
package com.telrilia.camera;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.TextView;

import com.huiying.cameramjpeg.UvcCamera;
import com.telrilia.camera.bean.CommCapability;
import com.telrilia.camera.iface.ISettingOnClickListener;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.SettingAdaptionPresenter;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.activity.ActivitySettingsAdaption;
import com.telrilia.camera.view.activity.DebugActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivitySettingsAdaption settings;
    private SettingAdaptionPresenter presenter;
    private ISettingOnClickListener rows;

    @After
    public void tearDown() {
        Host.close();
    }

    private void openSettings() throws Exception {
        Host.freshCard();
        // Deleting the cached menu means opening settings has to produce cammenu_usb.json again,
        // which the first test checks.
        new File(App.XML_PATH, "cammenu_usb.json").delete();
        MainActivity main = Host.launch();
        main.findViewById(R.id.id_middle_set).performClick();
        Host.run(1000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Built from the intent MainActivity started, so any extras it passes reach the settings
        // screen.
        settings = Robolectric.buildActivity(ActivitySettingsAdaption.class, intent).setup().get();
        presenter = ReflectionHelpers.getField(settings, "presenter");
        rows = ReflectionHelpers.getField(settings, "mListener");
        Host.run(500);
    }

    /**
     * Null when the presenter has no row with that key.
     */
    private CommCapability row(String key) {
        return presenter.getCommCapability(key);
    }

    private void click(String key) {
        rows.onClick(row(key));
        Host.run(300);
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsButtonBuildsTheGridFromTheRecordersMenu() throws Exception {
        openSettings();
        assertTrue(new File(App.XML_PATH, "cammenu_usb.json").exists());
        // The grid must hold LOW_POWER_PROTECT, show hi_entrie_1min for Rec_Split_Time and leave
        // out edog_toggle.
        assertNotNull(row("LOW_POWER_PROTECT"));
        assertEquals(settings.getString(R.string.hi_entrie_1min), row("Rec_Split_Time").getNoteValue());
        assertNull(row("edog_toggle"));
        // Back must finish the screen. Destroying it must remove it from both CameraStateIml's and
        // UvcCamera's private listener lists.
        settings.findViewById(R.id.id_btn_back).performClick();
        assertTrue(settings.isFinishing());
        Host.destroy(settings);
        assertFalse(((List<?>) ReflectionHelpers.getField(CameraStateIml.getInstance(), "listeners")).contains(settings));
        assertFalse(((List<?>) ReflectionHelpers.getField(UvcCamera.getInstance(), "listeners")).contains(settings));
    }

    @Test
    public void eachChoiceReachesTheRecorderAndShowsItsValue() throws Exception {
        openSettings();
        String[] keys = {"MEDIAMODE", "Rec_Split_Time", "GSR_SENSITIVITY", "VOLUME", "LOW_POWER_PROTECT", "LOW_FPS_REC",
                "GSR_PARKING", "speed_unit_switch"};
        // Each click opens a single-choice dialog; choosing the last entry must make that entry's
        // value the row's value.
        for (String key : keys) {
            click(key);
            assertNotNull(key, row(key).getEntryValues());
            int last = row(key).getEntryValues().length - 1;
            shadowOf(dialog()).clickOnItem(last);
            Host.run(400);
            // The assertion message is the key, so a failure names the row that broke.
            assertEquals(key, row(key).getEntryValues()[last], row(key).getValue());
        }
        // The final picks must leave resolving at 10, duration at 5 and G-sensor state at 3 on the
        // recorder, and mph stored as the speed unit.
        assertEquals(10, CmdManager.getInstance().getCurrentState().getVideoResolving());
        assertEquals(5, CmdManager.getInstance().getCurrentState().getVideoDuration());
        assertEquals(3, CmdManager.getInstance().getCurrentState().getGsenserState());
        assertEquals("mph", SharedPreferencesUtil.getSpeedUnit(app));
    }

    @Test
    public void switchesReachTheRecorderOrTheSettings() throws Exception {
        openSettings();
        // FLIP, MIRROR, AUDIO and WIFI must reach the recorder's state; adas_back_play is kept in
        // app preferences.
        rows.onChecked(row("FLIP"), true);
        rows.onChecked(row("MIRROR"), true);
        rows.onChecked(row("AUDIO"), false);
        rows.onChecked(row("WIFI"), true);
        rows.onChecked(row("adas_back_play"), true);
        Host.run(500);
        assertTrue(CmdManager.getInstance().getCurrentState().isCam_flip_state());
        assertTrue(CmdManager.getInstance().getCurrentState().isCam_mirror_state());
        // Turning AUDIO off must leave the mute state false.
        assertFalse(CmdManager.getInstance().getCurrentState().isCam_mute_state());
        assertEquals(1, CmdManager.getInstance().getCurrentState().getWifiState());
        assertTrue(SharedPreferencesUtil.getAdasBackPlay(app));
    }

    @Test
    public void formatResetAboutAndWifiInfo() throws Exception {
        openSettings();
        // Format and reset both confirm with the negative button and report success through a
        // toast.
        click("format");
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(500);
        assertEquals(settings.getString(R.string.format_successfully), ShadowToast.getTextOfLatestToast());
        click("reset.cgi?");
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(500);
        assertEquals(settings.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        // Device attributes end with the soft version, and about_app with the app's version text.
        click("getdeviceattr.cgi?");
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(UvcCamera.getInstance().softVersion));
        click("about_app");
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("1010_v6.1.4_silver"));
        click("about_ar");
        // about_ar shows gd_not_installed when that app is absent, and getwifi.cgi? includes the
        // recorder's wifi name.
        assertEquals(settings.getString(R.string.gd_not_installed), shadowOf(dialog()).getMessage().toString());
        click("getwifi.cgi?");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(UvcCamera.getInstance().wifiName));
    }

    @Test
    public void developerOptions() throws Exception {
        openSettings();
        // debug_info opens DebugActivity, whose info text must include the soft version after "dev
        // packagename:".
        click("debug_info");
        Intent intent = shadowOf(app).getNextStartedActivity();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertTrue(((TextView) debug.findViewById(R.id.debugInfo)).getText().toString()
                .contains("dev packagename:" + UvcCamera.getInstance().softVersion));

        Button log = debug.findViewById(R.id.logToggle);
        // The log toggle creates today's file named by yyyy-MM-dd under App.LOG_PATH, and
        // switching it off removes that file.
        log.performClick();
        assertTrue(log.getText().toString().endsWith(debug.getString(R.string.on)));
        String today = android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        assertTrue(new File(App.LOG_PATH, "log" + today + ".txt").exists());
        log.performClick();
        assertFalse(new File(App.LOG_PATH, "log" + today + ".txt").exists());

        debug.findViewById(R.id.autoOpen).performClick();
        assertTrue(SharedPreferencesUtil.isAutoOpen(app));

        debug.findViewById(R.id.testBtn).performClick();
        TextToSpeech tts = ReflectionHelpers.getField(debug, "tts");
        // Speech waits for the engine, so onInit is called by hand with SUCCESS before checking
        // that warn_ldw was spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(debug.getString(R.string.warn_ldw), shadowOf(tts).getLastSpokenText());

        // toggleUsbProtocol must store 200 and finish the screen; after the 2000 run, UvcCamera is
        // no longer initialised.
        debug.findViewById(R.id.toggleUsbProtocol).performClick();
        assertEquals(200, SharedPreferencesUtil.getUsbProtocol(app));
        assertTrue(debug.isFinishing());
        Host.run(2000);
        assertFalse(UvcCamera.getInstance().isInit());
    }

    @Test
    public void menuJsonItemsAreArraysSingleObjectsOrMissing() throws Exception {
        openSettings();
        // The item field is given as an array for VOLUME, a single object for GSR_PARKING and left
        // out for format; the second argument is null.
        presenter.setData(new JSONArray("[{\"menu\":[{\"id\":\"VOLUME\",\"title\":\"v\",\"item\":[{\"id\":\"0\",\"content\":\"MUTE\"},"
                + "{\"id\":\"1\",\"content\":\"LOW\"}]},{\"id\":\"GSR_PARKING\",\"title\":\"p\",\"item\":{\"id\":\"1\",\"content\":\"ON\"}},"
                + "{\"id\":\"format\",\"title\":\"f\"}]}]"), null);
        List<CommCapability> list = presenter.getSetingList();
        // VOLUME gets two entries and GSR_PARKING one, with ON shown as hi_entrie_on. format gets
        // no entries and type 3.
        assertEquals(2, row("VOLUME").getEntries().length);
        assertEquals(settings.getString(R.string.hi_entrie_on), row("GSR_PARKING").getEntries()[0]);
        assertNull(row("format").getEntries());
        assertEquals(3, row("format").getType());
        // The list starts with the first JSON row and still ends with speed_unit_switch, which the
        // JSON never names.
        assertEquals("VOLUME", list.get(0).getKey());
        assertEquals("speed_unit_switch", list.get(list.size() - 1).getKey());
    }
}
