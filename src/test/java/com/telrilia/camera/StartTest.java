package com.telrilia.camera;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Host.close();
    }

    @Test
    public void launcherOpensLiveViewWithItsMenus() throws Exception {
        Host.freshCard();
        MainActivity main = Host.launch();

        assertEquals(View.GONE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
        main.findViewById(R.id.h264_no_single_layout).performClick();
        Host.run(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu_main_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu_left_layout).getVisibility());
        assertNotNull(main.findViewById(R.id.id_menu_record_layout));
        assertTrue(com.huiying.cameramjpeg.UvcCamera.getInstance().isInit());
    }
}
