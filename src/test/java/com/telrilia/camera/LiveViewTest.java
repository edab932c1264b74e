/*
 * Robolectric tests of the live view driving a recorder that writes onto a copied card. They cover
 * permissions at first start, menu timing, record, photo, mute and lock, resolution, camera and
 * preview switching, brightness, formatting, unplugging, clock sync, closing, and refusal without
 * a card or recorder. Most tests open through Host, tap a view and let 600 ms pass, then check the
 * recorder state from CmdManager, files on the card, the latest toast, or view visibility.
 * tearDown resets the singletons with Host.close so that no recorder carries over between tests.
 */
package com.telrilia.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hdsc.edog.TuZhiService;
import com.huiying.cameramjpeg.UvcCamera;
import com.telrilia.camera.base.BaseActivity;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.MainPresenter;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.utils.GlobalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private File card;
    private MainActivity main;

    private void open() throws Exception {
        card = Host.freshCard();
        main = Host.launch();
    }

    /**
     * Read fresh on each call from the manager's current state, so every check sees the latest
     * answer.
     */
    private CameraStateBean state() {
        return CmdManager.getInstance().getCurrentState();
    }

    /**
     * The 600 ms wait lets the command reach the recorder and its answer update the state and
     * views.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        Host.run(600);
    }

    /**
     * Only resolves a string id; tests compare the result with the latest toast's text.
     */
    private String toast(int id) {
        return main.getString(id);
    }

    /** The one file in a folder of the card whose name starts so. */
    private String file(String folder, String start) {
        // Fails the test when no file, or more than one, starts with the prefix.
        String[] names = new File(card, folder).list((dir, name) -> name.startsWith(start));
        assertEquals(1, names.length);
        return names[0];
    }

    @After
    public void tearDown() {
        Host.close();
    }

    @Test
    public void permissionsAskedAtFirstStartThenRefusedOrGranted() throws Exception {
        card = Host.freshCard();
        // Launched without permissions, the app requests all of MainPresenter.PERMISSIONS in one
        // request.
        main = Host.launch(false);
        assertEquals(MainPresenter.PERMISSIONS.length, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);

        // A denied result shows request_rejected.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE, MainPresenter.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(toast(R.string.request_rejected), ShadowToast.getTextOfLatestToast());

        // The log folder is deleted first, so the checks prove the granted path recreates it and
        // starts ForegroundService. The toast is compared with startsWith because it may carry
        // more text after the string.
        new File(App.LOG_PATH).delete();
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE, MainPresenter.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast(R.string.request_granted)));
        assertTrue(new File(App.LOG_PATH).isDirectory());
        assertEquals(ForegroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tapShowsTheMenusAndTheyHideAfterTenSeconds() throws Exception {
        open();
        // Tapping the preview shows the menu. Ten seconds of idle on the main looper alone hide it
        // again.
        tap(R.id.h264_no_single_layout);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
    }

    @Test
    public void recordButtonStopsRecordingAndTheClipIsOnTheCard() throws Exception {
        open();
        // The recorder starts out recording. Stopping closes the clip, so the front folder holds 4
        // files, with NORF0004 ending _F_A.MP4, and the rear has NORR0003.
        assertTrue(state().isCam_rec_state());
        tap(R.id.id_menu_record_layout);
        assertFalse(state().isCam_rec_state());
        assertEquals(4, new File(card, "Normal/F").list().length);
        assertTrue(file("Normal/F", "NORF0004_").endsWith("_F_A.MP4"));
        assertTrue(file("Normal/R", "NORR0003_").endsWith("_R_A.MP4"));
        tap(R.id.id_menu_record_layout);
        assertTrue(state().isCam_rec_state());
    }

    @Test
    public void photoButtonPutsANewPhotoOnTheCard() throws Exception {
        open();
        // The shutter pool is captured first. Two snaps must reuse that same pool and play the
        // click once each, giving 2 playbacks.
        SoundPool shutter = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "presenter"), "mSoundPool");
        tap(R.id.id_menu_snap_layout);
        assertEquals(toast(R.string.capture_success), ShadowToast.getTextOfLatestToast());
        // After one snap the Photo folder holds 3 files, the new one being PHOT0003 ending
        // _F_A.JPG.
        assertEquals(3, new File(card, "Photo").list().length);
        assertTrue(file("Photo", "PHOT0003_").endsWith("_F_A.JPG"));
        tap(R.id.id_menu_snap_layout);
        assertSame(shutter, ReflectionHelpers.getField(ReflectionHelpers.getField(main, "presenter"), "mSoundPool"));
        assertEquals(2, shadowOf(shutter).getResourcePlaybacks(R.raw.camera_click).size());
    }

    @Test
    public void muteAndLockFollowTheRecorder() throws Exception {
        open();
        // The card's state starts muted. The voice tap unmutes it, and the lock tap locks and
        // shows the lock icon.
        assertTrue(state().isCam_mute_state());
        tap(R.id.id_menu_voice_layout);
        assertFalse(state().isCam_mute_state());
        tap(R.id.id_menu_lock_layout);
        assertTrue(state().isCam_lock_state());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_lock_icon).getVisibility());
    }

    @Test
    public void resolutionByRadioAndByPopup() throws Exception {
        open();
        main.findViewById(R.id.radioHD).performClick();
        // The resolution change gets 4500 ms, far more than tap's 600 ms. It ends with
        // videoResolving 1, a set_success toast, and recording resumed.
        Host.run(4500);
        assertEquals(1, state().getVideoResolving());
        assertEquals(toast(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(state().isCam_rec_state());

        tap(R.id.id_1080p_icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Picking row 2 of the resolution popup list leaves videoResolving at 10.
        list.performItemClick(list, 2, 2);
        Host.run(4500);
        assertEquals(10, state().getVideoResolving());
    }

    @Test
    public void cameraAndPreviewModelToggle() throws Exception {
        open();
        // The preview is tapped first to show the menu. Toggling the camera gives preview model 1,
        // then 2, with the toggle_camera_after label.
        tap(R.id.h264_no_single_layout);
        tap(R.id.id_menu_toggle_camera_layout);
        assertEquals(1, state().getPreviewModel());
        tap(R.id.id_menu_toggle_camera_layout);
        assertEquals(2, state().getPreviewModel());
        assertEquals(main.getString(R.string.toggle_camera_after), ((TextView) main.findViewById(R.id.id_tv_toggle_camera)).getText());

        // Backplay switches the preview model to 0, then back to 1, leaving glsurfaceview shown
        // and h264_preview gone.
        tap(R.id.id_middle_backplay);
        assertEquals(0, state().getPreviewModel());
        tap(R.id.id_middle_backplay);
        assertEquals(1, state().getPreviewModel());
        assertEquals(View.VISIBLE, main.findViewById(R.id.glsurfaceview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.h264_preview).getVisibility());
    }

    @Test
    public void brightnessBarSetsIqItemZero() throws Exception {
        open();
        tap(R.id.id_middle_brightness_control);
        SeekBar bar = main.findViewById(R.id.id_brightness_seek_bar);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_rl_brightness_adjust).getVisibility());
        // The value is sent only on stop-tracking, called here by hand; a progress of 40 ends as
        // 120 in IQ item 0.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.run(300);
        assertEquals(120, state().getIqItem(0));
    }

    @Test
    public void unformattedCardIsOfferedFormatting() throws Exception {
        card = Host.freshCard();
        // Clips are deleted before their folders because File.delete fails on a non-empty folder.
        // Without Normal, the card looks unformatted and launch offers formatting.
        for (String folder : new String[]{"Normal/F", "Normal/R"}) {
            for (File clip : new File(card, folder).listFiles()) {
                clip.delete();
            }
            new File(card, folder).delete();
        }
        new File(card, "Normal").delete();
        main = Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_format_tfcard), shadowOf(dialog).getMessage());
        // Confirming recreates Normal/F, empties Photo, and toasts format_successfully.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(500);
        assertTrue(new File(card, "Normal/F").isDirectory());
        assertEquals(0, new File(card, "Photo").list().length);
        assertEquals(toast(R.string.format_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpluggingShowsNoSignal() throws Exception {
        open();
        // The detach broadcast releases the camera, and the preview gets a background.
        main.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Host.run(300);
        assertFalse(UvcCamera.getInstance().isInit());
        assertNotNull(main.findViewById(R.id.glsurfaceview).getBackground());
    }

    @Test
    public void syncTimeBroadcastSetsTheRecorderClock() throws Exception {
        open();
        // Recording is stopped first, and syncTimeLog is cleared so that a non-null value proves
        // the sync ran.
        tap(R.id.id_menu_record_layout);
        GlobalData.syncTimeLog = null;
        main.sendBroadcast(new Intent("broadcast.sync.time"));
        Host.run(500);
        assertNotNull(GlobalData.syncTimeLog);
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
        // A start and a stop after the sync close clip 5. Clip 4 was recorded before the sync and
        // lacks today's date; clip 5 starts with it.
        tap(R.id.id_menu_record_layout);
        tap(R.id.id_menu_record_layout);
        assertFalse(file("Normal/F", "NORF0004_").contains(today));
        assertTrue(file("Normal/F", "NORF0005_").startsWith("NORF0005_" + today));
    }

    @Test
    public void backFinishesAndStopsTheEdogService() throws Exception {
        open();
        // The back key finishes the activity and stops TuZhiService.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(TuZhiService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void closedLiveViewStopsItsLoopsTimeoutAndLocationUpdates() throws Exception {
        open();
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // One location listener is registered while open. The snap click comes before destroy,
        // which must then clear message 30, the base timeout, and the location listener.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
        main.findViewById(R.id.id_menu_snap_layout).performClick();
        Host.destroy(main);
        Handler loops = ReflectionHelpers.getField(main, "mHandler");
        assertFalse(loops.hasMessages(30));
        // BaseActivity's own mHandler and timeOutCloseLoadThread are read through its declared
        // fields, so the base class's handler is checked, not the field found by name on main
        // above.
        Field base = BaseActivity.class.getDeclaredField("mHandler");
        Field timeout = BaseActivity.class.getDeclaredField("timeOutCloseLoadThread");
        base.setAccessible(true);
        timeout.setAccessible(true);
        assertFalse(((Handler) base.get(main)).hasCallbacks((Runnable) timeout.get(main)));
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void commandsAreRefusedWithoutCardOrRecorder() throws Exception {
        // There is no freshCard here, so the recorder reports no SD card: record shows
        // please_insert_tf_card and snapShot returns false.
        main = Host.launch();
        assertFalse(state().isCam_sd_state());
        tap(R.id.id_menu_record_layout);
        assertEquals(toast(R.string.please_insert_tf_card), ShadowToast.getTextOfLatestToast());
        assertFalse(CmdManager.getInstance().snapShot());

        // After Host.close the recorder is gone, and snap shows undetected_device; tearDown closes
        // again afterwards.
        Host.close();
        Host.run(200);
        tap(R.id.id_menu_snap_layout);
        assertEquals(toast(R.string.undetected_device), ShadowToast.getTextOfLatestToast());
    }
}
