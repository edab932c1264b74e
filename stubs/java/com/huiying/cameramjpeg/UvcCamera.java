/*
 * Stand-in for the USB dash-cam recorder and its native driver (a device: it cannot be had here).
 * Nothing is drawn and no real video is made, but it keeps a recorder's state and answers every
 * command the app sends from that state, as the recorder does:
 * - requests are CmdManager's codes; a set command stores its value and writes "Success" into the
 *   reply buffer, a getter fills the buffer as CmdManager parses it;
 * - after each change, and each second while a file plays, a fresh 512-byte state frame goes to
 *   the state callback (byte map in CameraStateBean);
 * - its card is the folder named by the system property "recorder.card" (Normal/F, Normal/R,
 *   Lock, Photo, app/bin); with no such folder there is no card (byte 3 = 0) and card commands
 *   are refused, and a card without the Normal folder needs formatting (byte 3 = 2). On this
 *   card a clip lasts one second per 1000 bytes;
 * - it keeps its own clock, which runs from its firmware's date until the time sync (request 28)
 *   sets it; a stopped recording leaves a front and a rear clip (NORF/NORR in Normal/F and
 *   Normal/R, or EVNF/EVNR in Lock when locked while recording) and a photo PHOT in Photo, named
 *   as the card's files: the next number for the prefix, then the clock's time;
 * - while previewing, and while a file plays, it sends H.264-like frames (start code 00 00 00 01,
 *   a key frame 0x67 each second) to the video callback and PCM silence to the audio callback.
 */
package com.huiying.cameramjpeg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.serenegiant.usb.IFrameCallback;
import com.telrilia.camera.iface.ICoreClientCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class UvcCamera {
    private static final String SUCCESS = "Success";
    private static final int BYTES_PER_SECOND = 1000;
    /** How long flashing new firmware takes before the recorder restarts. */
    private static final long FLASH_MILLIS = 2000;
    private static final String[] FOLDERS = {"Normal/F", "Normal/R", "Lock", "Photo"};
    private static UvcCamera instance;

    public String cmd_fd_error = "No such device";
    public String fd_error = "No such device";

    /** Firmware version reply, kept as the device's own settings. */
    public String softVersion = "20241105_FV_D871_speaker_v2.2.5";
    public String boardVersion = "FV.D871.BOARD";
    public String wifiName = "DashCam_D871";
    public String wifiPassword = "12345678";

    private final List<ICoreClientCallback> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** State frames travel in order, apart from the command that caused them. */
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "recorder-state");
        thread.setDaemon(true);
        return thread;
    });
    private final byte[] state = new byte[512];
    private final Map<Integer, Integer> settings = new ConcurrentHashMap<>();
    private volatile boolean init;
    private volatile boolean previewing;
    private volatile boolean mainRuning = true;
    private int usbProtocol = 100;
    private String serachDevpath = "/dev/";
    private IFrameCallback stateCallback;
    private IFrameCallback videoCallback;
    private IFrameCallback audioCallback;
    private Thread worker;
    private String folder = FOLDERS[0];
    private int folderDir;
    private final byte[] uid;
    private File playing;
    /** When the recording started, by the phone's time (for its length) and the recorder's (for its names). */
    private long recordStart;
    private long recordTime;
    /** The recorder's clock read clockTime when the phone's read clockSetAt. */
    private long clockTime = new GregorianCalendar(2024, Calendar.NOVEMBER, 5).getTimeInMillis();
    private long clockSetAt = System.currentTimeMillis();
    private RandomAccessFile openFile;
    private File writeFile;
    private byte[] uuid = new byte[8];

    public static synchronized UvcCamera getInstance() {
        if (instance == null) {
            instance = new UvcCamera();
        }
        return instance;
    }

    private UvcCamera() {
        state[2] = 1;
        state[10] = 6;
        for (int i = 11; i < 16; i++) {
            state[i] = (byte) 128;
        }
        state[16] = 1;
        byte[] dvrUid = new byte[16];
        for (int i = 0; i < dvrUid.length; i++) {
            dvrUid[i] = (byte) (0x30 + i);
        }
        uid = dvrUid;
    }

    public void addListener(ICoreClientCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ICoreClientCallback listener) {
        listeners.remove(listener);
    }

    /** The 512-byte state frames go here. */
    public void setStateCallback(IFrameCallback callback) {
        stateCallback = callback;
    }

    public void setAdasFrameCallback(IFrameCallback callback) {
        videoCallback = callback;
    }

    public void setFrameCallback(IFrameCallback callback) {
        audioCallback = callback;
    }

    /**
     * Opens the recorder at the given USB protocol; listeners get onInit.
     */
    public synchronized boolean open(int protocol) {
        if (!init) {
            usbProtocol = protocol;
            init = true;
            cmd_fd_error = SUCCESS;
            fd_error = SUCCESS;
            state[3] = (byte) (card() == null ? 0 : new File(card(), "Normal").isDirectory() ? 1 : 2);
            worker = new Thread(this::run, "recorder");
            worker.setDaemon(true);
            worker.start();
            tell(l -> l.onInit(true, 0, SUCCESS));
        }
        pushState();
        return true;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isInsertDevice() {
        return init;
    }

    public boolean isOpenCmd() {
        return init;
    }

    public int getUsbProtocol() {
        return usbProtocol;
    }

    public String getDevpath() {
        return serachDevpath + "fv0";
    }

    public void setSerachDevpath(String path) {
        serachDevpath = path;
    }

    public void setMainRuning(boolean runing) {
        mainRuning = runing;
    }

    /**
     * Starts the live preview; listeners get OnInitPreview.
     */
    public void startPreview() {
        previewing = init;
        mainRuning = true;
        final boolean open = init;
        final String error = cmd_fd_error;
        tell(l -> l.OnInitPreview(open, open ? 0 : -1, open ? SUCCESS : error));
    }

    /**
     * Closes the recorder; listeners get onDeviceDetached.
     */
    public synchronized void releaseUvccamera() {
        if (!init) {
            return;
        }
        init = false;
        previewing = false;
        cmd_fd_error = "No such device";
        fd_error = "No such device";
        worker.interrupt();
        tell(l -> l.onDeviceDetached(null));
    }

    public void initGles(int width, int height) {
    }

    public void changeESLayout(int width, int height) {
    }

    /** Nothing is drawn here; 0 while previewing. */
    public int drawESFrame() {
        return previewing ? 0 : -1;
    }

    /** Writes the current picture as a JPEG. */
    public boolean takeSnapshot(String path) {
        return previewing && writeJpeg(new File(path));
    }

    /**
     * One control transfer: returns the bytes moved, or -1 when the recorder is not open.
     */
    public synchronized int sendCmd(int requestType, int request, int value, int index, int length, byte[] buffer) {
        if (!init) {
            return -1;
        }
        String payload = new String(buffer, StandardCharsets.UTF_8).trim();
        int ret = requestType == 194 ? get(request, value, index, length, buffer, payload)
                : set(request, value, index, length, buffer, payload);
        pushState();
        return ret;
    }

    private int set(int request, int value, int index, int length, byte[] buffer, String payload) {
        boolean ok = true;
        switch (request) {
            case 1:
                state[0] = (byte) value;
                break;
            case 8:
                ok = play(payload);
                break;
            case 9:
                ok = playing != null;
                state[8] = (byte) (ok ? 2 : state[8]);
                break;
            case 12:
                ok = playing != null;
                state[8] = (byte) (ok ? 1 : state[8]);
                break;
            case 10:
                playing = null;
                state[8] = 0;
                setShort(20, 0);
                break;
            case 50:
                ok = playing != null;
                setShort(20, ok ? Math.min(value, getShort(18)) : getShort(20));
                break;
            case 15:
            case 16:
                state[request == 15 ? 10 : 16] = (byte) value;
                break;
            case 160:
                state[10 + index] = (byte) value;
                break;
            case 161:
                state[7] = (byte) value;
                break;
            case 20:
                ok = card() != null && writeJpeg(new File(card(), FOLDERS[3] + "/" + name("PHOT", now(), "F_A.JPG")));
                break;
            case 21:
                ok = card() != null;
                if (ok && state[1] == 0) {
                    recordStart = System.currentTimeMillis();
                    recordTime = now();
                    state[1] = 1;
                }
                break;
            case 22:
                ok = stopRecording();
                break;
            case 23:
                if (index == 170) {
                    releaseUvccamera();
                } else {
                    state[2] = (byte) value;
                }
                break;
            case 69:
                state[5] = (byte) value;
                break;
            case 70:
                state[4] = (byte) value;
                break;
            case 72:
                ok = lock(value);
                break;
            case 192:
                state[17] = (byte) value;
                break;
            case 193:
                Arrays.fill(buffer, (byte) 0);
                System.arraycopy(wifiName.getBytes(StandardCharsets.UTF_8), 0, buffer, 0, wifiName.length());
                System.arraycopy(wifiPassword.getBytes(StandardCharsets.UTF_8), 0, buffer, 32, wifiPassword.length());
                return length;
            case 24:
                ok = format();
                break;
            case 33:
                File file = find(payload);
                ok = file != null && file.delete();
                break;
            case 80:
                ok = openFile(payload, index);
                break;
            case 83:
                ok = closeFile();
                break;
            case 84:
                return writeFile(buffer, length);
            case 85:
                ok = value == 0 ? writeFile != null && writeFile.length() > 0 : upgrade();
                break;
            case 147:
                uuid = Arrays.copyOf(buffer, 8);
                break;
            case 28:
                clockTime = new GregorianCalendar(low16(buffer, 0), low16(buffer, 2) - 1, low16(buffer, 4),
                        low16(buffer, 6), low16(buffer, 8), low16(buffer, 10)).getTimeInMillis();
                clockSetAt = System.currentTimeMillis();
                break;
            default:
                // 52 G-sensor, 54 time-lapse, 56 speed text, 132 volume,
                // 209 low voltage, 211 parking.
                settings.put(request, value);
                if (request == 52) {
                    state[12] = (byte) value;
                }
                break;
        }
        Arrays.fill(buffer, (byte) 0);
        text(buffer, ok ? SUCCESS : "Fail");
        return length;
    }

    private int get(int request, int value, int index, int length, byte[] buffer, String payload) {
        Arrays.fill(buffer, (byte) 0);
        switch (request) {
            case 5:
                if (card() == null) {
                    return -1;
                }
                folderDir = value;
                folder = folder(value, index);
                text(buffer, "count=" + list(folder).size() + ";");
                return length;
            case 6:
                if (card() == null) {
                    return -1;
                }
                List<File> files = list(value == folderDir ? folder : folder(value, 0));
                StringBuilder names = new StringBuilder();
                for (int i = index >> 16; i <= (index & 0xffff) && i < files.size(); i++) {
                    names.append(files.get(i).getName()).append(';');
                }
                text(buffer, names.toString());
                return length;
            case 81:
                try {
                    intLow(buffer, 0, openFile == null ? -1 : (int) openFile.length());
                } catch (IOException e) {
                    return -1;
                }
                return openFile == null ? -1 : length;
            case 82:
                try {
                    return openFile == null ? -1 : Math.max(openFile.read(buffer, 0, Math.min(value, length)), 0);
                } catch (IOException e) {
                    return -1;
                }
            case 146:
                System.arraycopy(uuid, 0, buffer, 0, Math.min(8, length));
                return length;
            case 162:
                System.arraycopy(uid, 0, buffer, 0, Math.min(16, length));
                return length;
            case 163:
                text(buffer, "softversion=" + softVersion + ";boardversion=" + boardVersion + ";");
                return length;
            default:
                return -1;
        }
    }

    /** Picks the folder the file-list commands work on: dir 0 with index 1 is the rear camera. */
    private String folder(int dir, int index) {
        switch (dir) {
            case 1:
                return FOLDERS[2];
            case 3:
                return FOLDERS[3];
            default:
                return FOLDERS[index == 1 ? 1 : 0];
        }
    }

    private File card() {
        String path = System.getProperty("recorder.card");
        File card = path == null ? null : new File(path);
        return card != null && card.isDirectory() ? card : null;
    }

    private List<File> list(String name) {
        File[] files = card() == null ? null : new File(card(), name).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            list.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return list;
    }

    /** A bare name is looked up in the four folders, a path under the card root. */
    private File find(String name) {
        if (card() == null || name.isEmpty()) {
            return null;
        }
        File file = new File(card(), name);
        if (file.isFile()) {
            return file;
        }
        for (String f : FOLDERS) {
            file = new File(card(), f + "/" + name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private boolean play(String name) {
        playing = find(name);
        if (playing == null) {
            return false;
        }
        state[0] = 1;
        state[8] = 1;
        setShort(18, (int) (playing.length() / BYTES_PER_SECOND));
        setShort(20, 0);
        return true;
    }

    /** A locked file in playback moves to Lock; while recording the clip is kept as locked. */
    private boolean lock(int value) {
        if (card() == null) {
            return false;
        }
        if (playing != null && value == 1) {
            File locked = new File(card(), FOLDERS[2] + "/" + playing.getName());
            if (!playing.getParentFile().getName().equals(FOLDERS[2]) && !playing.renameTo(locked)) {
                return false;
            }
            playing = locked;
        }
        state[6] = (byte) value;
        return true;
    }

    private boolean stopRecording() {
        if (state[1] == 0) {
            return true;
        }
        state[1] = 0;
        long seconds = Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
        boolean locked = state[6] == 1;
        state[6] = 0;
        for (String camera : new String[]{"F", "R"}) {
            String name = name((locked ? "EVN" : "NOR") + camera, recordTime, camera + "_A.MP4");
            String folder = locked ? FOLDERS[2] : "Normal/" + camera;
            try (FileOutputStream out = new FileOutputStream(new File(card(), folder + "/" + name))) {
                out.write(new byte[(int) seconds * BYTES_PER_SECOND]);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** The recorder's clock. */
    private long now() {
        return clockTime + System.currentTimeMillis() - clockSetAt;
    }

    /**
     * A new file's name: the prefix, one more than the highest 4-digit number the card holds
     * under it, the time, then the ending.
     */
    private String name(String prefix, long time, String ending) {
        int number = 0;
        for (String folder : FOLDERS) {
            for (File file : list(folder)) {
                if (file.getName().matches(prefix + "\\d{4}_.*")) {
                    number = Math.max(number, Integer.parseInt(file.getName().substring(4, 8)));
                }
            }
        }
        return String.format(Locale.US, "%s%04d_%s_%s", prefix, number + 1, time(time), ending);
    }

    private boolean format() {
        if (card() == null) {
            return false;
        }
        playing = null;
        for (String name : FOLDERS) {
            for (File file : list(name)) {
                file.delete();
            }
            new File(card(), name).mkdirs();
        }
        state[3] = 1;
        return true;
    }

    private boolean openFile(String name, int handle) {
        closeFile();
        try {
            if (handle == 233) {
                writeFile = new File(card() == null ? new File(System.getProperty("java.io.tmpdir")) : card(), name);
                writeFile.delete();
                openFile = new RandomAccessFile(writeFile, "rw");
                return true;
            }
            File file = find(name);
            openFile = file == null ? null : new RandomAccessFile(file, "r");
            return openFile != null;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean closeFile() {
        try {
            if (openFile != null) {
                openFile.close();
            }
            openFile = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private int writeFile(byte[] data, int length) {
        try {
            openFile.write(data, 0, length);
            return length;
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * Runs the firmware written last: after flashing, the recorder restarts with the version its
     * name gives (the name up to ".bin").
     */
    private boolean upgrade() {
        if (writeFile == null || writeFile.length() == 0) {
            return false;
        }
        softVersion = writeFile.getName().replace(".bin", "");
        new Thread(() -> {
            try {
                Thread.sleep(FLASH_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            releaseUvccamera();
            open(usbProtocol);
            startPreview();
        }).start();
        return true;
    }

    private boolean writeJpeg(File file) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void run() {
        long tick = 0;
        while (init) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            tick++;
            boolean play = playing != null && state[8] == 1;
            if (play && tick % 10 == 0) {
                synchronized (this) {
                    int current = getShort(20) + 1;
                    setShort(20, current);
                    if (current >= getShort(18)) {
                        state[8] = 0;
                    }
                    pushState();
                }
            }
            IFrameCallback video = videoCallback;
            if (video != null && (play || previewing && mainRuning && state[0] == 0)) {
                byte[] frame = new byte[64];
                frame[3] = 1;
                frame[4] = (byte) (tick % 10 == 1 ? 0x67 : 0x41);
                video.onFrame(frame);
                IFrameCallback audio = audioCallback;
                if (play && audio != null) {
                    audio.onFrame(new byte[640]);
                }
            }
        }
    }

    /** Device events reach the listeners on the main thread. */
    private void tell(Consumer<ICoreClientCallback> event) {
        main.post(() -> {
            for (ICoreClientCallback l : listeners) {
                event.accept(l);
            }
        });
    }

    private void pushState() {
        IFrameCallback callback = stateCallback;
        byte[] version = softVersion.getBytes(StandardCharsets.UTF_8);
        Arrays.fill(state, 28, 44, (byte) 0);
        System.arraycopy(version, 0, state, 28, Math.min(16, version.length));
        if (callback != null && init) {
            final byte[] frame = state.clone();
            events.execute(() -> callback.onFrame(frame));
        }
    }

    private static void text(byte[] buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, buffer.length));
    }

    private static void intLow(byte[] buffer, int pos, int value) {
        for (int i = 0; i < 4; i++) {
            buffer[pos + i] = (byte) (value >> (8 * i));
        }
    }

    private void setShort(int pos, int value) {
        state[pos] = (byte) value;
        state[pos + 1] = (byte) (value >> 8);
    }

    private int getShort(int pos) {
        return low16(state, pos);
    }

    private static int low16(byte[] bytes, int pos) {
        return (bytes[pos] & 0xFF) | (bytes[pos + 1] & 0xFF) << 8;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.US).format(new Date(millis));
    }
}
