/*
 * Robolectric tests of features around the live view: the floating window, AR launch through the
 * map app, broadcasts exchanged with the map app and an external sender, sound playback, and ADAS
 * controls. Each test first calls open(), which copies a fresh card and launches the app through
 * Host; tearDown then resets the recorder singletons. Host.run lets time pass so that posted work
 * and the recorder's threads finish before a check. Results are read from the card's folders, the
 * latest dialog's message view, recorded broadcasts, and private fields reached by reflection.
 */
package com.telrilia.camera;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.amapauto.GaoDeBroastCast;
import com.telrilia.camera.manager.AdasSoundManager;
import com.telrilia.camera.manager.SoundManager;
import com.telrilia.camera.service.MediaService;
import com.telrilia.camera.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File card;
    private MainActivity main;

    @After
    public void tearDown() {
        Host.close();
    }

    private void open() throws Exception {
        card = Host.freshCard();
        main = Host.launch();
    }

    /**
     * Relies on the dialog's text view having android.R.id.message, as DevUpgradeDialog sets it. A
     * dialog without such a view would fail here.
     */
    private static String shownText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Down time and event time are the same instant and metaState is 0; only the action and
     * position matter to the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Scans from the end so the newest matching broadcast wins, and returns null when none was
     * sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void floatWindowAsksForOverlayThenShowsMovesTakesPhotosAndOpensTheLiveView() throws Exception {
        open();
        // Without overlay permission, the toggle shows the float_window_permission dialog instead
        // of opening the window.
        ShadowSettings.setCanDrawOverlays(false);
        main.findViewById(R.id.id_menu_toggle_popuwindow_layout).performClick();
        assertEquals(main.getString(R.string.float_window_permission), shownText());

        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.id_menu_toggle_popuwindow_layout).performClick();
        // After 300 ms the activity is finishing and the service holds the window.
        Host.run(300);
        assertTrue(main.isFinishing());
        ViewGroup window = ReflectionHelpers.getField(Host.service, "floatWindow");
        assertNotNull(window);

        // A drag from (10,10) to (60,40) moves the window 50 right and 30 down, which is stored as
        // "50&30".
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 60, 40);
        touch(window, MotionEvent.ACTION_UP, 60, 40);
        assertEquals("50&30", SharedPreferencesUtil.getFloatPos(app));

        // Child 1 of the window takes a photo; afterwards the Photo folder of the fresh card holds
        // three files.
        window.getChildAt(1).performClick();
        Host.run(500);
        assertEquals(3, new File(card, "Photo").list().length);

        // A down and an up at the same point, with no move, count as a tap: the window is removed
        // and MainActivity is started.
        touch(window, MotionEvent.ACTION_DOWN, 5, 5);
        touch(window, MotionEvent.ACTION_UP, 5, 5);
        assertNull(ReflectionHelpers.getField(Host.service, "floatWindow"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A new MainActivity toggles the window again. The show broadcast carries the stored x of
        // 50, and the service holds a window once more.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
        again.findViewById(R.id.id_menu_toggle_popuwindow_layout).performClick();
        Host.run(300);
        assertEquals(50, lastBroadcast("android.action.show.floatwindow.sm").getIntExtra("float_window_x", 0));
        assertNotNull(ReflectionHelpers.getField(Host.service, "floatWindow"));
    }

    @Test
    public void arButtonPromptsForAnOldAmapThenLaunchesTheNewOneAfterItsTips() throws Exception {
        open();
        // versionCode 2000000 is refused with ar_version_too_low, while 2005970 below is accepted.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.amapauto";
        amap.versionCode = 2000000;
        shadowOf(app.getPackageManager()).installPackage(amap);
        main.findViewById(R.id.id_middle_ar_control).performClick();
        assertEquals(main.getString(R.string.ar_version_too_low), shownText());

        amap.versionCode = 2005970;
        shadowOf(app.getPackageManager()).installPackage(amap);
        // Registers a launcher activity for the package so that the app's launch intent resolves.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = amap.packageName;
        launcher.activityInfo.name = "com.autonavi.auto.MainMapActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(amap.packageName), launcher);
        main.findViewById(R.id.id_middle_ar_control).performClick();
        assertEquals(main.getString(R.string.first_open_ar_tips), shownText());
        // OK on the first-time tips starts the map app, and the next tap on the AR button starts
        // it again.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(amap.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        main.findViewById(R.id.id_middle_ar_control).performClick();
        assertEquals(amap.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void amapAndExternalBroadcastsAreAnswered() throws Exception {
        open();
        // A map broadcast with KEY_TYPE 12116 is answered with the same KEY_TYPE, and one with
        // 12113 is answered with EXTRA_CAMERA_STATE 1.
        main.sendBroadcast(new Intent("AUTONAVI_STANDARD_BROADCAST_SEND").putExtra("KEY_TYPE", 12116));
        Host.run(200);
        assertEquals(12116, lastBroadcast(GaoDeBroastCast.ACTION).getIntExtra("KEY_TYPE", 0));
        main.sendBroadcast(new Intent("AUTONAVI_STANDARD_BROADCAST_SEND").putExtra("KEY_TYPE", 12113));
        Host.run(200);
        assertEquals(1, lastBroadcast(GaoDeBroastCast.ACTION).getIntExtra("EXTRA_CAMERA_STATE", 0));

        // The external command "snapshot" takes a photo just as the button does.
        main.sendBroadcast(new Intent("HUIYING_BROADCAST_SEND").putExtra("command", "snapshot"));
        Host.run(500);
        assertEquals(3, new File(card, "Photo").list().length);
    }

    @Test
    public void soundsPlayOnTheirBroadcasts() throws Exception {
        open();
        // Every media source is reported as 400 ms long with no preparation delay, so players can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Intent edog = new Intent("android.action.sm.edog.play.sound")
                .putIntegerArrayListExtra("raws", new ArrayList<>(Arrays.asList(R.raw.warning_lane)));
        main.sendBroadcast(edog);
        Host.run(200);
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        // Reporting the load as done lets the pool play. The second broadcast, with the sound
        // already loaded, must add exactly one playback.
        shadowOf(pool).notifyResourceLoaded(R.raw.warning_lane, true);
        int plays = shadowOf(pool).getResourcePlaybacks(R.raw.warning_lane).size();
        assertTrue(plays > 0);
        main.sendBroadcast(edog);
        Host.run(200);
        assertEquals(plays + 1, shadowOf(pool).getResourcePlaybacks(R.raw.warning_lane).size());

        main.sendBroadcast(new Intent("android.action.sm.adas.play.sound")
                .putIntegerArrayListExtra("raws", new ArrayList<>(Arrays.asList(R.raw.camera_click))));
        Host.run(200);
        // ADAS sounds go through AdasSoundManager's MediaPlayer, not the edog SoundPool.
        MediaPlayer player = ReflectionHelpers.getField(AdasSoundManager.getInstance(), "player");
        assertTrue(player.isPlaying());

        // A newly created MediaService is already playing its AudioTrack.
        MediaService media = Robolectric.buildService(MediaService.class).create().get();
        AudioTrack track = ReflectionHelpers.getField(media, "track");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
    }

    @Test
    public void adasNeedsTheServiceAndShowsOnlyWhenEnabled() throws Exception {
        open();
        // Enabling shows tv_adas_check; disabling hides it and hides svdraw as well.
        main.setAdasEnable(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_adas_check).getVisibility());
        main.setAdasEnable(false);
        assertEquals(View.GONE, main.findViewById(R.id.tv_adas_check).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.svdraw).getVisibility());

        // With no ADAS service, the ADAS button answers with server_is_not_start.
        main.mAdasService = null;
        main.findViewById(R.id.id_ly_middle_adas).performClick();
        assertEquals(main.getString(R.string.server_is_not_start), shownText());
    }
}
