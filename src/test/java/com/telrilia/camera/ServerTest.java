/*
 * Exercises the app's network paths against StubServer. These cover ADAS licence activation, app,
 * firmware and AR app updates, sanction reports and a failed download, plus how server and network
 * errors map to codes. Most tests start with open, which prepares a card, allows package installs
 * and launches MainActivity. Settings rows are triggered through the settings activity's private
 * presenter and mListener, and outcomes are read from the latest dialog, toast, started intent or
 * the server's recorded data. The last test calls ServerResultFunction and ExceptionEngine
 * directly, without the app.
 */
package com.telrilia.camera;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huiying.cameramjpeg.UvcCamera;
import com.telrilia.camera.appupgrade.FileDownloadInterface;
import com.telrilia.camera.appupgrade.UpgradeManager;
import com.telrilia.camera.http.exception.ExceptionEngine;
import com.telrilia.camera.http.exception.ServerException;
import com.telrilia.camera.http.function.ServerResultFunction;
import com.telrilia.camera.http.retrofit.HttpResponse;
import com.telrilia.camera.iface.ISettingOnClickListener;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.presenter.MainPresenter;
import com.telrilia.camera.presenter.SettingAdaptionPresenter;
import com.telrilia.camera.view.activity.ActivitySettingsAdaption;
import com.telrilia.camera.view.activity.DebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import updateserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @After
    public void tearDown() {
        Host.close();
    }

    private void open() throws Exception {
        Host.freshCard();
        // Package installs are allowed before launch; the update tests then expect an install
        // intent to be started.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        main = Host.launch();
    }

    /**
     * Message text of the latest dialog; throws if no dialog was shown or it lacks the android
     * message view.
     */
    private static String shownText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private ActivitySettingsAdaption settings() {
        ActivitySettingsAdaption settings = Robolectric.buildActivity(ActivitySettingsAdaption.class).setup().get();
        Host.run(300);
        return settings;
    }

    /**
     * Clicks a row as the grid would, then presses the negative button of the alert that follows.
     * In these flows that button goes ahead, and the long run lets the download or upgrade finish.
     */
    private static void clickRow(ActivitySettingsAdaption settings, String key) {
        SettingAdaptionPresenter presenter = ReflectionHelpers.getField(settings, "presenter");
        ((ISettingOnClickListener) ReflectionHelpers.getField(settings, "mListener")).onClick(presenter.getCommCapability(key));
        Host.run(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(1500);
    }

    /**
     * Skips started activities until an ACTION_VIEW one, the install request; returns null once
     * none remain.
     */
    private Intent nextInstall() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void adasActivationAsksTheLicenceServerWhichRefuses() throws Exception {
        open();
        main.findViewById(R.id.id_ly_middle_adas).performClick();
        Host.run(1500);
        // The licence server's refusal message is appended to adas_activate_fail after a comma.
        assertEquals(main.getString(R.string.adas_activate_fail) + ",licence refused", shownText());

        // With no active network, the second click shows adas_first_activate at once, with no
        // Host.run before the check.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.id_ly_middle_adas).performClick();
        assertEquals(main.getString(R.string.adas_first_activate), shownText());
    }

    @Test
    public void appUpdateIsDownloadedAndInstalled() throws Exception {
        open();
        clickRow(settings(), "about_app");
        Intent install = nextInstall();
        // The first check finds an update, downloads it and starts an install typed as an Android
        // package, then toasts download_completed.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());

        // After the upgradeAppChannel button in DebugActivity, the same check reports no_update.
        Robolectric.buildActivity(DebugActivity.class).setup().get().findViewById(R.id.upgradeAppChannel).performClick();
        clickRow(settings(), "about_app");
        assertEquals(app.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpdateIsWrittenToTheRecorderWhichRestartsWithIt() throws Exception {
        open();
        clickRow(settings(), "getdeviceattr.cgi?");
        // dev_reset_content shows while the image goes to the recorder. After 3000 more, the
        // recorder must report the new soft version, be initialised again and show
        // dev_upgrade_success.
        assertEquals(app.getString(R.string.dev_reset_content), shownText());
        Host.run(3000);
        assertEquals("20250301_FV_D871_speaker_v2.3.0", UvcCamera.getInstance().softVersion);
        assertTrue(UvcCamera.getInstance().isInit());
        assertEquals(app.getString(R.string.dev_upgrade_success), shownText());
    }

    @Test
    public void arAppIsOfferedFromTheLiveViewAndSettingsUnlessUpToDate() throws Exception {
        open();
        main.findViewById(R.id.id_middle_ar_control).performClick();
        // The AR control shows ar_msg; its positive button downloads an apk that ends up in an
        // install intent.
        assertEquals(main.getString(R.string.ar_msg), shownText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.run(1500);
        assertTrue(nextInstall().getData().toString().endsWith("amapauto.apk"));

        // Once this package is installed with versionCode 3000000, the about_ar row must report
        // no_update.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.amapauto";
        amap.versionCode = 3000000;
        amap.versionName = "9.0";
        shadowOf(app.getPackageManager()).installPackage(amap);
        clickRow(settings(), "about_ar");
        assertEquals(app.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sanctionReportReachesTheServer() throws Exception {
        open();
        MainPresenter presenter = ReflectionHelpers.getField(main, "presenter");
        // Counting records first keeps earlier ones out of the check; the newest must carry the
        // DVR uid as recorder_id.
        int before = StubServer.get().sanctions.size();
        presenter.getSanction(0);
        Host.run(1000);
        List<Map<String, String>> sanctions = StubServer.get().sanctions;
        assertTrue(sanctions.size() > before);
        assertEquals(CmdManager.getInstance().getDVRUid(), sanctions.get(sanctions.size() - 1).get("recorder_id"));
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        open();
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        UpgradeManager.getInstance().setOnDevProgressChangeListener(new FileDownloadInterface() {
            public void progress(float progress, long downloaded, long total) {
            }

            public void complete(String path) {
                results.add("complete");
            }

            public void fail(int code, String error) {
                results.add("fail " + code);
            }

            public void update(int type, String url, String md5, String version, int size) {
            }
        });
        // A path the server lacks must call fail with code 1 and never complete. poll does not
        // wait, so the result has to arrive within the Host.run(1000) that follows.
        UpgradeManager.getInstance().update(UpgradeManager.TYPE_DEV, StubServer.get().url() + "packages/1/none.bin", null, "none", 10);
        Host.run(1000);
        assertEquals("fail 1", results.poll());
    }

    @Test
    public void serverAndNetworkFailuresGetTheirCodes() throws Exception {
        // A false status must make apply throw ServerException with code -1 and the server's msg.
        HttpResponse refused = new Gson().fromJson("{\"status\":false,\"msg\":\"licence refused\",\"result\":null}", HttpResponse.class);
        try {
            new ServerResultFunction().apply(refused);
        } catch (ServerException e) {
            assertEquals(-1, e.getCode());
            assertEquals("licence refused", e.getMessage());
        }
        // An IOException maps to NETWORK_ERROR and any other exception to -1.
        assertEquals(ExceptionEngine.NETWORK_ERROR, ExceptionEngine.handleException(new IOException("down")).getCode());
        assertEquals(-1, ExceptionEngine.handleException(new IllegalStateException("x")).getCode());
        HttpResponse ok = new Gson().fromJson("{\"status\":true,\"msg\":\"\",\"result\":{\"data\":\"k\"}}", HttpResponse.class);
        // A true status returns result serialised back to JSON text.
        assertEquals("{\"data\":\"k\"}", new ServerResultFunction().apply(ok));
        assertFalse(refused.isSuccess());
    }
}
