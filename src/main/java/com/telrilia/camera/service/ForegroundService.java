/*
 * Keeps a foreground notification up and, in onCreate, registers the broadcast receiver, routes
 * recorder state frames to CameraStateIml and video frames into frameCallback, then opens the
 * recorder. Each video frame fans out to the current h264FrameCallback (the floating window's
 * preview while it is shown), to VideoDownloadManager for small videos, and to the ADAS engine
 * while a client is bound and ADAS is both enabled and started. FroegroundIface methods cover USB
 * attach and detach, time sync, sounds and remote commands; bound clients reach the service
 * through ForegroundBinder and set the drawing, connection and key-result listeners. The fields
 * the frame callback reads are volatile, so setters on other threads are seen by the next frame.
 */
package com.telrilia.camera.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adas.engine.AdasEngine;
import com.autonavi.amapauto.GaoDeBroastCast;
import com.huiying.cameramjpeg.UvcCamera;
import com.serenegiant.usb.IFrameCallback;
import com.telrilia.camera.MainActivity;
import com.telrilia.camera.R;
import com.telrilia.camera.adas.IAdasService;
import com.telrilia.camera.adas.bean.DrawInfo;
import com.telrilia.camera.external.External;
import com.telrilia.camera.iface.FloatWindowIface;
import com.telrilia.camera.iface.FroegroundIface;
import com.telrilia.camera.manager.AdasSoundManager;
import com.telrilia.camera.manager.CameraStateIml;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.manager.SoundManager;
import com.telrilia.camera.manager.VideoDownloadManager;
import com.telrilia.camera.receiver.FroegroundReceiver;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.utils.GlobalData;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.h264.CacheQueueManager;
import com.telrilia.camera.view.h264.CameraPreview;
import com.telrilia.camera.view.iface.IResult;

/**
 * The app's core: runs in the foreground, opens the recorder, hands its state frames to
 * CameraStateIml and its video frames to the screen that shows them, serves the receiver's
 * broadcasts, the ADAS engine and the floating window.
 */
public class ForegroundService extends Service implements FroegroundIface, FloatWindowIface {
    private static final String CHANNEL_ID = "camera";
    private final ForegroundBinder binder = new ForegroundBinder();
    private FroegroundReceiver receiver;
    private volatile boolean isBindService;
    /**
     * Where each frame goes for display; null means no screen is showing it. showPopuWindow sets
     * it and hidePopuWindow clears it.
     */
    private volatile IFrameCallback h264FrameCallback;
    private final AdasEngine adasEngine = new AdasEngine();
    /**
     * adasEnable is the user switch and adasRunning says the engine started; frames reach the
     * engine only while both are true.
     */
    private volatile boolean adasEnable;
    private volatile boolean adasRunning;
    private volatile IAdasService.IDrawInfoListener drawInfoListener;
    private IAdasService.IDVRConnectListener dvrConnectListener;
    private IResult adasKeyResult;
    private FrameLayout floatWindow;

    public class ForegroundBinder extends Binder {
        public ForegroundService getService() {
            return ForegroundService.this;
        }
    }

    /**
     * The service's frame path: the count CacheQueueManager holds is dropped, the rest goes to
     * the preview, to a small video being recorded and, while ADAS runs for a bound live view or
     * in back play, to the engine, whose results go to the draw-info listener.
     */
    private final IFrameCallback frameCallback = new IFrameCallback() {
        @Override
        public void onFrame(byte[] frame) {
            // A true from filter() drops the frame before any consumer sees it.
            if (CacheQueueManager.getInstance().filter()) {
                return;
            }
            // Read once into a local, so a concurrent setOnH264FrameCallback(null) between the
            // check and the call can't cause a null call.
            IFrameCallback callback = h264FrameCallback;
            if (callback != null) {
                callback.onFrame(frame);
            }
            // Every frame that passes the filter goes here; VideoDownloadManager ignores it unless
            // a small video is recording.
            VideoDownloadManager.getInstance().onFrame(frame);
            if (isBindService && getAdasState()) {
                DrawInfo drawInfo = adasEngine.process(frame);
                IAdasService.IDrawInfoListener listener = drawInfoListener;
                // A null result means nothing to draw; the listener is also read once, like the
                // display callback.
                if (drawInfo != null && listener != null) {
                    listener.onDraw(drawInfo);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // Notification channels exist from Android O on; older releases build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        // Id 1 names the foreground notification that keeps the service in the foreground.
        startForeground(1, builder.setSmallIcon(R.mipmap.synmoon_menu_record_on)
                .setContentTitle(getString(R.string.app_name)).build());
        receiver = new FroegroundReceiver(this, this);
        receiver.registerReceiver();
        // Both frame callbacks are registered before pushUsb opens the recorder.
        UvcCamera.getInstance().setStateCallback(new IFrameCallback() {
            @Override
            public void onFrame(byte[] frame) {
                CameraStateIml.getInstance().onStateFrame(frame);
            }
        });
        setAdasFrame();
        pushUsb();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay and takes its preview off the frame path if a window is shown.
        hidePopuWindow();
        receiver.unregisterReceiver();
        // true also removes the notification.
        stopForeground(true);
    }

    public void setIsBindService(boolean isBindService) {
        this.isBindService = isBindService;
    }

    public void setOnH264FrameCallback(IFrameCallback callback) {
        h264FrameCallback = callback;
    }

    /**
     * Takes the recorder's video frames back into the service's frame path.
     */
    public void setAdasFrame() {
        UvcCamera.getInstance().setAdasFrameCallback(frameCallback);
    }

    /**
     * Opens the recorder once, saves where it was found and starts its preview.
     */
    @Override
    public void pushUsb() {
        UvcCamera camera = UvcCamera.getInstance();
        // Once the camera reports it is initialized, further calls return here, so repeated calls
        // don't reopen it.
        if (camera.isInit()) {
            return;
        }
        // The protocol saved in preferences picks how to open; on failure nothing is saved and no
        // listener is told.
        if (camera.open(SharedPreferencesUtil.getUsbProtocol(this))) {
            SharedPreferencesUtil.saveData(this, "usb_path", camera.getDevpath());
            camera.startPreview();
            if (dvrConnectListener != null) {
                dvrConnectListener.onConnect();
            }
        }
    }

    @Override
    public void pullUsb() {
        // Releases and reports a disconnect whether or not the recorder was open.
        UvcCamera.getInstance().releaseUvccamera();
        if (dvrConnectListener != null) {
            dvrConnectListener.onDisConnect();
        }
    }

    @Override
    public void syncTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread; the outcome is only kept as text in
                // GlobalData.syncTimeLog, stamped with the phone's time in the default pattern.
                boolean success = CmdManager.getInstance().syncTime();
                GlobalData.syncTimeLog = "sync time " + CameraStateUtil.longToString(System.currentTimeMillis(), null)
                        + (success ? " success" : " not synced");
            }
        }).start();
    }

    @Override
    public void sendGdBroadcast() {
        GaoDeBroastCast.sendCameraId2Gd(this);
    }

    @Override
    public void killProcess() {
        // The recorder is released first, because killProcess ends the process at once and nothing
        // after it runs.
        UvcCamera.getInstance().releaseUvccamera();
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void remotecmd(Intent intent) {
        External.getInstance(this).receiver(intent);
    }

    @Override
    public void playAdasSound(int type) {
        AdasSoundManager.getInstance().playSound(this, type);
    }

    @Override
    public void playEdogSound(int sound) {
        SoundManager.getInstance().edogPlay(sound);
    }

    /********************************* ADAS *********************************/

    public void setAdasEnable(boolean enable) {
        // Turning this off stops frames reaching the engine at once without stopping the engine;
        // turning it back on resumes them if startADAS had succeeded.
        adasEnable = enable;
    }

    public void setDrawInfoListener(IAdasService.IDrawInfoListener listener) {
        drawInfoListener = listener;
    }

    public void setDVRConnectListener(IAdasService.IDVRConnectListener listener) {
        dvrConnectListener = listener;
    }

    public void setAdasKeyResult(IResult result) {
        adasKeyResult = result;
    }

    public IAdasService getAdasInterfaceImp() {
        return adasEngine;
    }

    /**
     * True once the engine has a calibration.
     */
    public boolean getAdasInit() {
        return adasEngine.getAdasConfig() != null;
    }

    public boolean getAdasState() {
        return adasRunning && adasEnable;
    }

    public void startADAS(String uuid) {
        // Start is only tried while enabled; with ADAS disabled the engine isn't started and
        // adasRunning becomes false.
        adasRunning = adasEnable && adasEngine.start(uuid);
    }

    /**
     * Gives the engine the activation key; the result goes to the key result listener.
     */
    public void activiteAdas(String code) {
        // The listener is read before activating, and activation runs even with no listener, in
        // which case the result is dropped.
        IResult result = adasKeyResult;
        boolean success = adasEngine.activate(code);
        if (result == null) {
            return;
        }
        if (success) {
            result.onSuccess();
        } else {
            result.onFail(-1, getString(R.string.adas_activate_fail));
        }
    }

    /********************************* floating window *********************************/

    /**
     * An overlay with the live preview at x, y; a tap opens the live view, a drag moves it and
     * keeps the place, the button takes a photo.
     */
    @Override
    public void showPopuWindow(int width, int height, int x, int y) {
        // Only one overlay at a time; a second call while one is shown is ignored and keeps the
        // old size and place.
        if (floatWindow != null) {
            return;
        }
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, older releases use
        // TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input to the window behind.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With LEFT and TOP gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        floatWindow = new FrameLayout(this);
        CameraPreview preview = new CameraPreview(this);
        floatWindow.addView(preview);
        Button photo = new Button(this);
        photo.setText(R.string.photo);
        floatWindow.addView(photo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        floatWindow.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The window's place at touch-down is the base each move adds the finger's
                        // travel to.
                        startX = params.x;
                        startY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at raw (100, 200) with the window at (10, 20), then a move
                        // to (130, 260), puts the window at (40, 80).
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        windowManager.updateViewLayout(floatWindow, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up with the window where it started counts as a tap and opens the
                        // live view, even after a drag that came back to the start; any other
                        // place is saved as the new position.
                        if (params.x == startX && params.y == startY) {
                            onClick();
                        } else {
                            SharedPreferencesUtil.setFloatPos(ForegroundService.this, params.x, params.y);
                        }
                        break;
                }
                // Returning true keeps the whole gesture for this listener.
                return true;
            }
        });
        windowManager.addView(floatWindow, params);
        // The preview is put on the frame path only after its window is added.
        setOnH264FrameCallback(preview.getIFrameCallback());
    }

    @Override
    public void hidePopuWindow() {
        if (floatWindow != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatWindow);
            floatWindow = null;
            // Cleared so frames stop going to the removed preview.
            setOnH264FrameCallback(null);
        }
    }

    @Override
    public void onClick() {
        // Hiding first also takes the preview off the frame path; a service needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        hidePopuWindow();
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void takePicture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The snapshot command runs off the thread that delivered the click.
                CmdManager.getInstance().snapShot();
            }
        }).start();
    }
}
