/*
 * Two Robolectric checks of how the app starts. One launches through Host, where one click reveals
 * the menus and UvcCamera ends up open. The other sends a USB-attached start, where GuideActivity
 * starts ForegroundService each time but hands over to MainActivity only when auto-open is set.
 */
package com.telrilia.camera;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;

import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.activity.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // As an @After method this runs even when an assertion fails, so each test ends with
        // Host.close().
        Host.close();
    }

    @Test
    public void launcherOpensLiveViewWithItsMenus() throws Exception {
        Host.freshCard();
        MainActivity main = Host.launch();

        assertEquals(View.GONE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
        main.findViewById(R.id.h264_no_single_layout).performClick();
        // UvcCamera delivers its listener events through a Handler on the main looper, so the
        // checks come after Host.run(300) rather than straight after the click.
        Host.run(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu_left_layout).getVisibility());
        assertNotNull(main.findViewById(R.id.id_menu_record_layout));
        assertTrue(com.huiying.cameramjpeg.UvcCamera.getInstance().isInit());
    }

    @Test
    public void pluggedRecorderOpensTheLiveViewOnlyWithAutoOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps resolution inside this app; if no activity matched, resolveActivity
        // would return null and the next line would throw.
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName());
        Intent start = new Intent(attached).setClassName(app, app.getPackageManager()
                .resolveActivity(attached, 0).activityInfo.name);
        assertEquals(GuideActivity.class.getName(), start.getComponent().getClassName());
        // Off runs first, then on; the getNextStarted calls take entries off the shadow's queues,
        // so each pass reads only what its own setup started, and with auto-open off no activity
        // is queued, hence the expected null.
        for (boolean autoOpen : new boolean[]{false, true}) {
            SharedPreferencesUtil.setAutoOpen(app, autoOpen);
            Robolectric.buildActivity(GuideActivity.class, start).setup();
            assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(autoOpen ? MainActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
        }
    }
}
