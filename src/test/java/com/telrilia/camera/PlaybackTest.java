/*
 * Drives the recorder's playback screens end to end under Robolectric. Each UI test prepares a
 * card with Host.freshCard and launches MainActivity with Host.launch. It then follows each
 * activity the app starts via getNextStartedActivity, rebuilding it with Robolectric before
 * asserting. openPlayback fills the shared card and playback fields that tab, shown, files and
 * tapItem read, so it must run before them. Private fields such as mFileList and the grid's
 * listeners are reached by reflection, and Host.run is called after each action before checking
 * results. The last three tests call VideoDownloadManager and CmdManager directly instead of going
 * through the screens.
 */
package com.telrilia.camera;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.iface.ISmallVideoBack;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.view.activity.PhotoActivity;
import com.telrilia.camera.view.activity.PlaybackActivityNew;
import com.telrilia.camera.view.activity.VideoPlayActivity;
import com.telrilia.camera.view.fragment.FileListFragment;
import com.telrilia.camera.view.h264.CameraPreview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the card from Host.freshCard; tests check files under its Normal/F, Lock and Photo
     * folders.
     */
    private File card;
    /**
     * Set only by openPlayback, so it stays null in tests that never open the playback screen.
     */
    private PlaybackActivityNew playback;

    @After
    public void tearDown() {
        Host.close();
    }

    /**
     * Takes the activity the app last recorded as started, checks it is of the expected class,
     * then builds and sets it up with that same Intent so it gets the caller's extras. If nothing
     * was started, intent is null and the getComponent call throws, ending the test.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.run(800);
        return activity;
    }

    /**
     * Opens playback the way a user would: fresh card, launch, click the playback menu item, then
     * pick up the started PlaybackActivityNew.
     */
    private void openPlayback() throws Exception {
        card = Host.freshCard();
        MainActivity main = Host.launch();
        main.findViewById(R.id.id_menu_play_back_layout).performClick();
        Host.run(1000);
        playback = next(PlaybackActivityNew.class);
    }

    /**
     * Clicks a tab header; the tab swaps what sits in content_layout, so files() afterwards reads
     * from whichever fragment that tab shows.
     */
    private void tab(int id) {
        playback.findViewById(id).performClick();
        Host.run(800);
    }

    /**
     * The cast throws if the current tab put any other fragment type in content_layout.
     */
    private FileListFragment shown() {
        return (FileListFragment) playback.getFragmentManager().findFragmentById(R.id.content_layout);
    }

    /**
     * Reads the fragment's private mFileList by reflection, so it shows the list as it stands
     * after each tab change or delete.
     */
    private List<FileBean> files() {
        return ReflectionHelpers.getField(shown(), "mFileList");
    }

    /**
     * Fires the grid's stored listener directly, picked by the private field name in listener,
     * instead of simulating a touch. The parent and view passed are null and id equals position,
     * so the listener can only use position and id.
     */
    private void tapItem(int position, String listener) {
        Object grid = playback.findViewById(R.id.id_Headrs_GridView);
        Object l = ReflectionHelpers.getField(grid, listener);
        // Anything that isn't an item-click listener is cast to a long-click listener; a field of
        // another type makes that cast throw.
        if (l instanceof AdapterView.OnItemClickListener) {
            ((AdapterView.OnItemClickListener) l).onItemClick(null, null, position, position);
        } else {
            ((AdapterView.OnItemLongClickListener) l).onItemLongClick(null, null, position, position);
        }
        Host.run(800);
    }

    @Test
    public void playbackStopsRecordingAndListsTheCardInFourTabsOldestFirst() throws Exception {
        openPlayback();
        assertFalse(CmdManager.getInstance().getCurrentState().isCam_rec_state());
        assertTrue(CmdManager.getInstance().getCurrentState().isCam_mode_state());
        assertEquals(4, files().size());
        // Order is checked by name prefix: the NORF0004 entry must come before NORF0003.
        assertTrue(files().get(0).fileName.startsWith("NORF0004_2024_11_05"));
        assertTrue(files().get(1).fileName.startsWith("NORF0003_2026_11_29"));
        // The remaining tabs must list three, one and two files, counts that have to match what
        // Host.freshCard writes to the card.
        tab(R.id.id_rl_layout_video_after);
        assertEquals(3, files().size());
        tab(R.id.id_rl_layout_lock);
        assertEquals(1, files().size());
        tab(R.id.id_rl_layout_pictrue);
        assertEquals(2, files().size());
    }

    @Test
    public void longPressDeletesAfterConfirming() throws Exception {
        openPlayback();
        tapItem(0, "mOnItemLongClickListener");
        // Long-pressing position 0 opens a confirm dialog; button1 is its positive button, which
        // performs the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        Host.run(300);
        assertEquals(3, files().size());
        // Checks the card folder itself, not just the list, so the delete must remove the file
        // from Normal/F as well.
        assertEquals(3, new File(card, "Normal/F").list().length);
        assertEquals(playback.getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysPausesSeeksAndIsLockedOnTheWayBack() throws Exception {
        openPlayback();
        // The name is taken before tapping so the clip can be looked up in Lock afterwards.
        String name = files().get(2).fileName;
        tapItem(2, "mOnItemClickListener");
        VideoPlayActivity video = next(VideoPlayActivity.class);
        CameraPreview preview = video.findViewById(R.id.id_sv_camera_backplay);
        // The shadow view's fake holder does not report a surface on its own, so each registered
        // callback gets surfaceCreated by hand to start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Host.run(1500);
        SeekBar bar = video.getSeekBar();
        // Back state reads 1 while playing, 2 after the play button is pressed and 0 after leaving
        // with Back; progress of at least 1 shows playback advanced during the run.
        assertEquals(20, bar.getMax());
        assertEquals(1, CmdManager.getInstance().getCurrentState().getBackState());
        assertTrue(bar.getProgress() >= 1);

        video.findViewById(R.id.iv_play).performClick();
        Host.run(300);
        assertEquals(2, CmdManager.getInstance().getCurrentState().getBackState());
        // The seek is sent from onStopTrackingTouch, which setProgress does not invoke, so the
        // test calls it as if the user let go at 10.
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.run(1300);
        assertEquals(10, CmdManager.getInstance().getCurrentState().getCurrentPlayDuration());

        // After lock the clip must exist under Lock with the same name. On return the current tab
        // must drop to three files and the lock tab must grow from one to two.
        video.findViewById(R.id.lock).performClick();
        Host.run(300);
        assertTrue(new File(card, "Lock/" + name).exists());
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.run(300);
        assertEquals(0, CmdManager.getInstance().getCurrentState().getBackState());
        // The video screen's result code and intent are handed to playback through receiveResult,
        // as a caller gets them on return.
        shadowOf(playback).receiveResult(new Intent(playback, VideoPlayActivity.class),
                shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertEquals(3, files().size());
        tab(R.id.id_rl_layout_lock);
        assertEquals(2, files().size());

        // Destroying the video screen must remove it from CameraStateIml's private listeners list.
        // The same result is then delivered to a fresh playback built without an intent; there is
        // no assertion, so it only has to not throw.
        Host.destroy(video);
        assertFalse(((List<?>) ReflectionHelpers.getField(CameraStateIml.getInstance(), "listeners")).contains(video));
        PlaybackActivityNew recreated = Robolectric.buildActivity(PlaybackActivityNew.class).setup().get();
        shadowOf(recreated).receiveResult(new Intent(recreated, VideoPlayActivity.class),
                shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    }

    @Test
    public void photoIsDownloadedThenShown() throws Exception {
        openPlayback();
        tab(R.id.id_rl_layout_pictrue);
        String name = files().get(0).fileName;
        // Deleting the local copy under App.JPG_PATH means opening the photo has to download it
        // again.
        new File(App.JPG_PATH, name).delete();
        tapItem(0, "mOnItemClickListener");
        PhotoActivity photo = next(PhotoActivity.class);
        // The current_photo extra holds the local path PhotoActivity was opened with; its length
        // must equal the card original's.
        File local = new File(photo.getIntent().getStringExtra("current_photo"));
        assertEquals(new File(card, "Photo/" + name).length(), local.length());
    }

    @Test
    public void downloadOfAFileAlreadyThereOrMissingFails() throws Exception {
        Host.freshCard();
        Host.launch();
        VideoDownloadManager downloads = VideoDownloadManager.getInstance();
        downloads.setDownloadDir(App.XML_PATH);
        // Results arrive on another thread, so the callback puts them in a queue and each poll
        // waits up to five seconds.
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(3);
        IProgressBack back = new IProgressBack() {
            public void onProgress(float progress) {
            }

            public void onFail(int errorCode, String msg) {
                results.add("fail " + errorCode);
            }

            public void onSuccess(String msg) {
                results.add("ok");
            }
        };
        // The target is removed first so the first download starts from nothing and succeeds.
        // Repeating it fails with code 0 because the file now exists, and a name the recorder
        // lacks fails with code 1 and leaves no file behind.
        new File(App.XML_PATH, "cammenu_usb.json").delete();
        downloads.downloadFileThread("app/bin/cammenu_usb.json", 0, back);
        assertEquals("ok", results.poll(5, TimeUnit.SECONDS));
        downloads.downloadFileThread("app/bin/cammenu_usb.json", 0, back);
        assertEquals("fail 0", results.poll(5, TimeUnit.SECONDS));
        downloads.downloadFileThread("app/bin/none.json", 0, back);
        assertEquals("fail 1", results.poll(5, TimeUnit.SECONDS));
        assertFalse(new File(App.XML_PATH, "none.json").exists());
    }

    @Test
    public void smallVideoRecordsTheLiveFrames() throws Exception {
        Host.freshCard();
        Host.launch();
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        // recordSmallVideo(500) must be accepted. After the run the callback must give a path to a
        // non-empty file; a fail message yields a path with no such file, whose length is 0.
        assertTrue(CmdManager.getInstance().recordSmallVideo(500, new ISmallVideoBack() {
            public void success(String path) {
                results.add(path);
            }

            public void fail(int errorCode, String msg) {
                results.add("fail " + msg);
            }
        }));
        Host.run(1000);
        assertTrue(new File(results.poll(5, TimeUnit.SECONDS)).length() > 0);
    }

    @Test
    public void namesAreFetchedInBatchesOfAHundred() throws Exception {
        card = Host.freshCard();
        // Adds 150 empty front clips on top of what the fresh card already has.
        for (int i = 0; i < 150; i++) {
            new FileOutputStream(new File(card, "Normal/F/NORF" + (1000 + i) + "_2026_12_03_101010_F_A.MP4")).close();
        }
        Host.launch();
        // 153 is these 150 plus three others that getVideoFront reports from the fresh card, so
        // every name must be gathered across however many fetches it takes.
        assertEquals(153, CmdManager.getInstance().getVideoFront(null).size());
    }
}
