package com.telrilia.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.huiying.cameramjpeg.UvcCamera;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.presenter.MainPresenter;
import com.telrilia.camera.service.ForegroundService;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.activity.GuideActivity;

import org.robolectric.Robolectric;
import updateserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that Robolectric only records: starts started services and activities,
 * hands the service's binder to bindService, and lets time pass for the looper and the recorder.
 */
public final class Host {
    public static ForegroundService service;

    private Host() {
    }

    /**
     * A fresh copy of the recorder's card in target/, put in the recorder.
     */
    public static File freshCard() throws IOException {
        Path card = Files.createTempDirectory(new File("target").toPath(), "card");
        Path source = new File("stubs/sdcard").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, card.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty("recorder.card", card.toString());
        return card.toFile();
    }

    /**
     * Opens the app from the launcher with its permissions granted; returns the live view.
     */
    public static MainActivity launch() {
        return launch(true);
    }

    public static MainActivity launch(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(MainPresenter.PERMISSIONS);
        }
        try {
            SharedPreferencesUtil.saveData(app, "server_url", StubServer.get().url());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ForegroundService.class, serviceIntent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ForegroundService.class),
                new ComponentName(app, ForegroundService.class), service.onBind(serviceIntent));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        run(1500);
        return main;
    }

    /**
     * Lets ms pass, for the main looper and for the recorder's own threads alike.
     */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Closes an activity as the host does: onDestroy, then its window is removed.
     */
    public static void destroy(Activity activity) {
        shadowOf(Looper.getMainLooper()).runPaused(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        });
    }

    /**
     * Unplugs the recorder and puts a new one in its place, so the next test starts afresh.
     */
    public static void close() {
        UvcCamera.getInstance().releaseUvccamera();
        ReflectionHelpers.setStaticField(UvcCamera.class, "instance", null);
        ReflectionHelpers.setStaticField(CmdManager.class, "_instance", null);
        ReflectionHelpers.setStaticField(VideoDownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        System.clearProperty("recorder.card");
    }
}
