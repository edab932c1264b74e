/*
 * Checks recorder state without any screens. One test covers how CameraStateIml notifies its three
 * kinds of listener as 512-byte state frames arrive. The other covers how CmdManager command
 * results depend on whether UvcCamera has been opened and on the soft version it reports.
 * Host.close runs after each test.
 */
package com.telrilia.camera;

import com.huiying.cameramjpeg.UvcCamera;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecorderStateTest {

    @After
    public void tearDown() {
        Host.close();
    }

    /**
     * Listener that only counts calls, so each registration's count can be compared after a run of
     * frames.
     */
    private static ICameraStateChange counter(final AtomicInteger count) {
        return new ICameraStateChange() {
            @Override
            public void stateChange() {
                count.incrementAndGet();
            }
        };
    }

    @Test
    public void stateListenersAreToldOfMainChangesOnly() {
        AtomicInteger once = new AtomicInteger();
        AtomicInteger custom = new AtomicInteger();
        AtomicInteger screen = new AtomicInteger();
        CameraStateIml states = CameraStateIml.getInstance();
        states.setOnCameraStateOnlyOnceListner(counter(once));
        states.setOnCameraStateCustomListner(counter(custom));
        states.setOnCameraStateListner(counter(screen));

        // Each frame is a clone, so later edits to frame cannot alter one already delivered; the
        // first two are identical.
        byte[] frame = new byte[512];
        states.onStateFrame(frame.clone());
        states.onStateFrame(frame.clone());
        frame[28] = 'v';
        states.onStateFrame(frame.clone());
        // After the first three frames, the screen listener must have fired exactly once.
        assertEquals(1, screen.get());
        frame[1] = 1;
        states.onStateFrame(frame.clone());
        // The custom listener is cleared before the last frame, so its count stays at 2 while the
        // screen count reaches 3 and the once-listener stays at 1.
        states.setOnCameraStateCustomListner(null);
        frame[6] = 1;
        states.onStateFrame(frame.clone());

        assertEquals(3, screen.get());
        assertEquals(2, custom.get());
        assertEquals(1, once.get());
        assertTrue(CmdManager.getInstance().getCurrentState().isCam_lock_state());
    }

    @Test
    public void commandsSucceedOnlyWhenTheRecorderSaysSo() {
        CmdManager cmd = CmdManager.getInstance();
        // Before UvcCamera.open, setVideoResolving is refused.
        assertFalse(cmd.setVideoResolving(1));

        UvcCamera.getInstance().open(100);
        // After open(100), setVideoResolving succeeds while recToggle(21) and snapShot still fail,
        // and getFileCount returns -1.
        assertTrue(cmd.setVideoResolving(1));
        assertFalse(cmd.recToggle(21));
        assertFalse(cmd.snapShot());
        assertEquals(-1, cmd.getFileCount(CmdManager.VIDEO_TYPE_DCIM, 0));
        assertTrue(cmd.isDoubleCamera());
        assertTrue(cmd.isSupportKaiYiAdas());

        // getDeviceVersionAgain makes CmdManager read the changed softVersion, after which both
        // capability checks turn false.
        UvcCamera.getInstance().softVersion = "20241105_FV_S871_speaker_v3.0.1";
        cmd.getDeviceVersionAgain();
        assertFalse(cmd.isDoubleCamera());
        assertFalse(cmd.isSupportKaiYiAdas());
    }
}
