/*
 * Sends commands to a camera device through UvcCamera.sendCmd and turns the replies into booleans,
 * numbers, strings and beans, from one shared instance. Most methods fill a byte buffer, pass it
 * to the six-argument sendCommand, which logs the call and forwards it, and then let isSuccess
 * accept the result only when the return value is positive and the text left in the same buffer
 * contains "Success". Read requests decode their reply as key=value text through StringParser, as
 * little-endian integers, or as hex strings. Firmware details from the version query are cached in
 * mDevInfo and devVersion, and the feature checks (park monitor, volume, time-lapse, gsensor,
 * WiFi) search that cache. File listing fetches names in batches of MAX_FILES, and the playback
 * and resolution switches register a CameraStateIml listener so their later steps run only after
 * the recording state changes.
 */
package com.telrilia.camera.manager;

import android.text.TextUtils;
import android.util.Log;

import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.bean.DataPaket;
import com.telrilia.camera.bean.FileInfo;
import com.telrilia.camera.bean.ParkMonitorTimeBean;
import com.telrilia.camera.iface.DevInfo;
import com.telrilia.camera.iface.ICameraStateChange;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.iface.IProgressFileList;
import com.telrilia.camera.iface.ISmallVideoBack;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.util.StringParser;
import com.huiying.cameramjpeg.UvcCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 命令封装
 */
public class CmdManager {

    /**
     * File-folder selectors: getFiles passes one of these as the value argument of the file count
     * and file name requests.
     */
    public final static int VIDEO_TYPE_DCIM = 0;//全部视频
    public final static int VIDEO_TYPE_LOCK = 1;//锁定视频
    public final static int VIDEO_TYPE_JPEG = 3; // 拍照文件

    /**
     * 传输数据包大小
     */
    public final static int DATA_SIZE = 64;
    /**
     * Padding character that setUUIDCode appends twice; it is public and not final, so a caller
     * can change what the padding becomes.
     */
    public static String SPACE = "0";
    private static final String TAG = "CmdManager";
    /**
     * Created lazily by getInstance; every caller of getInstance shares this one object and its
     * cached state.
     */
    private static CmdManager _instance;
    /**
     * Source of the current recording, mode, lock, mute, SD and WiFi flags; many commands return
     * false without sending anything while this is null, but getCurrentState creates an empty bean
     * here on first use.
     */
    private CameraStateBean cameraState;
    private boolean isSyncTimeSuccess = false;
    /**
     * Wall-clock millis of the last successful syncTime; it starts at 0, so the first call is
     * never throttled.
     */
    private long lastSyncTime = 0; // 上次同步时间
    private boolean enableCmd = true;//是否可以发送命令

    /**
     * Whole trimmed reply of the last successful version query; isSupperSSLY and isSupperGsersor
     * search it for tokens that are not among the parsed fields.
     */
    private String devVersion = null;
    /**
     * Cached firmware info; getDevVersionInfo reuses it only while its version name is non-empty,
     * otherwise the device is queried again.
     */
    private DevInfo mDevInfo = null;
    /**
     * Largest number of names requested in one getFileName call; getFiles splits bigger folders
     * into batches of this size.
     */
    private int MAX_FILES = 100;
    /**
     * Bytes reserved per file name when sizing the reply buffer of a batched name request.
     */
    private int FILE_LENTH = 64;

    /**
     * Lazily creates the instance on first call and returns that same object afterwards.
     */
    public static CmdManager getInstance() {
        if (_instance == null) {
            _instance = new CmdManager();
        }
        return _instance;
    }

    public boolean isEnableCmd() {
        return enableCmd;
    }

    /**
     * 设置可以发送命令
     *
     * @param enableCmd 否
     */
    public void setEnableCmd(boolean enableCmd) {
        this.enableCmd = enableCmd;
    }

    /**
     * 获取相机状态
     *
     * @return
     */
    public CameraStateBean getCurrentState() {
        // Creates and stores an empty bean, so after the first call the null checks in the command
        // methods no longer block sending.
        if (cameraState == null) {
            cameraState = new CameraStateBean();
        }
        return cameraState;
    }

    /**
     * 设置相机状态
     *
     * @param cameraState
     */
    public void setCurrentState(CameraStateBean cameraState) {
        this.cameraState = cameraState;
    }

    /**
     * 是否同步时间成功
     *
     * @return
     */
    public boolean getIsSyncTimeSuccess() {
        return isSyncTimeSuccess;
    }


    /**
     * 打开，关闭wifi热点
     *
     * @param on 开关
     * @return true 命令发送成功，false 命令发送失败
     */
    public boolean wifiHotSpotSwitch(int on) {
        // Without a state bean the command is not sent at all and false is returned.
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // The on argument goes straight through as the value of request 192; the same buffer
        // receives the reply that isSuccess reads.
        return isSuccess(sendCommand(66, 192, on, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 获取WiFi名称和密码
     *
     * @return 数组第1位是名称，第二位是密码，长度2
     */
    public String[] getWiFiNameAndPwd() {
        // The buffer is 256 bytes but only 96 are requested: 32 bytes of name followed by 64 bytes
        // of password.
        byte[] buffer = new byte[256];
        // Success here is only a positive transfer result; the reply is not checked for "Success"
        // because it carries the data itself.
        if (sendCommand(66, 193, 0, 0, 96, buffer) > 0) {
            byte[] name = new byte[32];
            byte[] pwd = new byte[64];
            System.arraycopy(buffer, 0, name, 0, 32);
            System.arraycopy(buffer, 32, pwd, 0, 64);
            LogUtils.d(TAG, "指令返回 " + new String(buffer).trim() + " isSuccess " + true);
            // String.trim drops characters up to U+0020, which includes the zero bytes padding
            // each field.
            return new String[]{new String(name).trim(), new String(pwd).trim()};
        }
        return null;
    }

    /**
     * 录音开关
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean recSoundToggle() {
        if (cameraState == null) {
            return false;
        }
        // The mute flag is passed as the open argument, so a true mute state sends value 0 and a
        // false one sends value 1 to request 23.
        return recSound(cameraState.isCam_mute_state());
    }

    /**
     * 录音开关
     *
     * @param open true 打开  false 关闭
     */
    public boolean recSound(boolean open) {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // true is encoded as 0 and false as 1, the reverse of the park-monitor enable command.
        return isSuccess(sendCommand(66, 23, open ? 0 : 1, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 图像翻转
     *
     * @param on true 开，false关
     * @return
     */
    public boolean flipOver(boolean on) {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // Same inverted encoding as recSound: on sends 0 and off sends 1, here on request 69.
        return isSuccess(sendCommand(66, 69, on ? 0 : 1, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 图像镜像
     *
     * @param on true 开，false关
     * @return
     */
    public boolean mirror(boolean on) {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // Request 70 with the same encoding: on sends 0, off sends 1.
        return isSuccess(sendCommand(66, 70, on ? 0 : 1, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 录像开关
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean recToggle() {
        if (cameraState == null) {
            return false;
        }
        // 如果当前是录像,则关闭录像
        boolean start = cameraState.isCam_rec_state();
        byte[] buffer = new byte[DATA_SIZE];
        boolean res = isSuccess(sendCommand(66, start ? 22 : 21, 0, 0, DATA_SIZE, buffer), buffer);
        LogUtils.d(TAG, "small video 发送" + (start ? "关闭" : "打开") + "录像指令 " + res);
        return res;
    }

    /**
     * 录像开关
     *
     * @param request 要发送的命令
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean recToggle(int request) {
        // Sends whatever request code the caller gives, with no state check, value 0 and index 0.
        byte[] buffer = new byte[DATA_SIZE];
        return isSuccess(sendCommand(66, request, 0, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * led状态切换
     *
     * @param led led状态
     * @return
     */
    public boolean setLedStatus(int led) {
        byte[] buffer = new byte[DATA_SIZE];
        return isSuccess(sendCommand(66, 55, led, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 加锁开关
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean lockToggle() {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // A locked state sends 0 and an unlocked state sends 1 on request 72, so the flag chooses
        // the opposite of the current lock.
        return isSuccess(sendCommand(66, 72, cameraState.isCam_lock_state() ? 0 : 1, 0, DATA_SIZE, buffer),
                buffer);
    }

    /**
     * 加锁
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean lock_playback() {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // Always sends value 1 on request 72, whatever the current lock flag is.
        return isSuccess(sendCommand(66, 72, 1, 0, DATA_SIZE, buffer),
                buffer);
    }

    /**
     * 模式切换开关 通常录像 与回放模式切换
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean modelToggle() {
        if (cameraState == null) {
            return false;
        }
        byte[] buffer = new byte[DATA_SIZE];
        // Sends 0 when the mode flag is true and 1 when it is false on request 1; goPlayBackModel
        // sends 1 when the flag is false and treats a true flag as playback.
        return isSuccess(sendCommand(66, 1, cameraState.isCam_mode_state() ? 0 : 1, 0, DATA_SIZE, buffer), buffer);

    }


    /**
     * 模式切换
     *
     * @param model
     * @return
     */
    public boolean modelToggle(int model) {
        byte[] buffer = new byte[DATA_SIZE];
        // Passes the mode straight as the value of request 1, without reading or needing the state
        // bean.
        if (!isSuccess(sendCommand(66, 1, model, 0, DATA_SIZE, buffer), buffer)) {
            return false;
        }
        return true;
    }

    /**
     * 模式切换
     *
     * @param model 1 playback  0 preview
     * @return
     */
    public boolean previewModelToggle(int model) {
        byte[] buffer = new byte[DATA_SIZE];
        // Uses request 161, which cmdToString logs as setting the data mode, with the model number
        // as value.
        return isSuccess(sendCommand(66, 161, model, 0, DATA_SIZE, buffer), buffer);
    }

    /**
     * 同步时间
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public synchronized boolean syncTime() {
        long nowTime = System.currentTimeMillis();
        // Throttle: a call within 10 000 ms of the last successful sync returns false without
        // sending, e.g. a success at t followed by a call at t + 9 s is refused.
        if (nowTime - lastSyncTime < 1000 * 10) {
            return false;
        }
        // A second System.currentTimeMillis read is used for the fields; it can differ from
        // nowTime by the time spent in the check above.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        if (year < 2024) {
            // 年如果小于2024年,不进行时间同步
            return false;
        }
        // Calendar.MONTH counts from 0, so March is 2 and is sent as 3.
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Each of the six fields is sent as two bytes, low byte first, giving the 12 bytes
        // announced in the send call; e.g. hour 14 becomes 0x0E, 0x00.
        byte[] buffer = new byte[]{((byte) (year & 0xFF)), (byte) (year >> 8 & 0xFF),
                ((byte) (month & 0xFF)), (byte) (month >> 8 & 0xFF),
                ((byte) (date & 0xFF)), (byte) (date >> 8 & 0xFF),
                ((byte) (hour & 0xFF)), (byte) (hour >> 8 & 0xFF),
                ((byte) (minute & 0xFF)), (byte) (minute >> 8 & 0xFF),
                ((byte) (second & 0xFF)), (byte) (second >> 8 & 0xFF)};

        // The same 12-byte array is handed over for the reply, so isSuccess can only find
        // "Success" if it fits in those 12 bytes.
        int ret = sendCommand(66, 28, 0, 0, 12, buffer);
        LogUtils.writeCmd("同步时间 " + CameraStateUtil.longToString(System.currentTimeMillis(), null));
        boolean success = isSuccess(ret, buffer);
        // Only a success moves lastSyncTime, so a failed sync can be retried immediately.
        if (success) {
            lastSyncTime = nowTime;
        }
        return success;
    }

    /**
     * Also synchronized on the instance; Java monitors are reentrant, so calling syncTime from
     * here does not block itself.
     */
    public synchronized boolean syncTime1() {
        return syncTime();
    }

    /**
     * 获取指定文件夹内文件个数
     *
     * @return
     */
    public int getFileCount(int dir, int index) {
        byte[] buffer = new byte[256];
        // Request 5 with dir as value and index as index; the reply is read as text rather than
        // checked by isSuccess.
        if (sendCommand(194, 5, dir, index, 256, buffer) > 0) {
            String str = new String(buffer);
            Map map = new HashMap();
            // Fills map from the key=value text and returns the number of entries; zero or less
            // means nothing parsable, reported as 0 files.
            int ret = StringParser.getKeyValueMap(str, map);
            LogUtils.d(TAG, "文件列表 获取文件数成功 mapSize " + ret + " map " + map.toString());
            if (ret <= 0) {
                return 0;
            }
            // The file count is read from the entry named "count".
            return Integer.parseInt((String) map.get("count"));
        } else {
            LogUtils.d(TAG, "文件列表 获取文件数失败 ");
            // -1 separates a failed transfer from an empty folder, which gives 0.
            return -1;
        }
    }

    /**
     * 获取指定文件夹内文件个数
     *
     * @return
     */
    public int getFileCount1(int dir, int index) {
        byte[] buffer = new byte[DATA_SIZE];
        // Same request as getFileCount, but the reply must pass isSuccess and is read as binary
        // instead of text.
        if (isSuccess(sendCommand(194, 5, dir, index, DATA_SIZE, buffer), buffer)) {
            LogUtils.d(TAG, "文件列表 获取文件数成功 " + bytesToHexString(buffer));
            // Four bytes read low byte first; e.g. 0x2C, 0x01, 0x00, 0x00 gives 0x012C = 300. Each
            // mask removes the sign extension of the shifted byte.
            return (0xff & buffer[0]) + ((0xff << 8) & (buffer[1] << 8))
                    + ((0xff << 16) & (buffer[2] << 16))
                    + ((0xff << 24) & (buffer[3] << 24));
        } else {
            LogUtils.d(TAG, "文件列表 获取文件数失败 ");
            return -1;
        }
    }

    /**
     * 获取文件名
     *
     * @return 文件名
     */
    public String getFileName(int dir, int index) {
        byte[] buffer = new byte[256];
        // Request 6 for one name; on success the trimmed reply text is returned as is, without
        // checking for "Success".
        if (sendCommand(194, 6, dir, index, 256, buffer) > 0) {
            return new String(buffer).trim();
        } else {
            return null;
        }
    }

    /**
     * 获取文件信息
     *
     * @return 文件信息 FileInfo
     */
    public FileInfo getFileInfo(int dir, int index) {
        byte[] buffer = new byte[16];
        // Request 7 with a 16-byte reply holding four 4-byte integers.
        if (sendCommand(194, 7, dir, index, 16, buffer) > 0) {
            FileInfo fileInfo = new FileInfo();

            // temp is reused for all four fields; each copy overwrites all four bytes, so no value
            // leaks into the next.
            byte[] temp = new byte[4];
            System.arraycopy(buffer, 0, temp, 0, 4);
            // Fields are read low byte first at offsets 0, 4, 8 and 12: resolution, frame rate,
            // length, size.
            fileInfo.resolution = byte2int(temp);

            System.arraycopy(buffer, 4, temp, 0, 4);
            fileInfo.framerate = byte2int(temp);

            System.arraycopy(buffer, 8, temp, 0, 4);
            fileInfo.filelength = byte2int(temp);

            System.arraycopy(buffer, 12, temp, 0, 4);
            fileInfo.filesize = byte2int(temp);
            return fileInfo;
        } else {
            return null;
        }
    }

    /**
     * 播放视频
     *
     * @param path     文件路径
     * @param selector 播放图标 0 前置，1 后置
     * @return
     */
    public boolean playVideo(String path, int selector) {
        if (cameraState == null) {
            return false;
        }
        byte[] buff = new byte[DATA_SIZE];
        // getBytes uses the platform default charset, so the limit below counts encoded bytes, not
        // characters.
        byte[] temp = path.getBytes();
        // The path must fit in the 64-byte buffer; a path of exactly 64 bytes fills it with no
        // zero byte after it.
        if (temp.length > 64) {
            return false;
        }
        System.arraycopy(temp, 0, buff, 0, temp.length);
        // The zero-filled buffer carries the path and the selector goes as the value of request 8.
        return isSuccess(sendCommand(66, 8, selector, 0, DATA_SIZE, buff), buff);
    }

    public boolean seekPlayTime(int time) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 50, logged as seek; the time argument is the value, and no state check is made.
        return isSuccess(sendCommand(66, 50, time, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 暂停播放
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean pauseVideo() {
        if (cameraState == null) {
            return false;
        }
        byte[] buff = new byte[DATA_SIZE];
        // Request 9, logged as pause playback.
        return isSuccess(sendCommand(66, 9, 0, 0, DATA_SIZE, buff), buff);

    }

    /**
     * 恢复播放
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean recoveryPlayVideo() {
        if (cameraState == null) {
            return false;
        }
        byte[] buff = new byte[DATA_SIZE];
        // Request 12, logged as resume playback.
        return isSuccess(sendCommand(66, 12, 0, 0, DATA_SIZE, buff), buff);

    }

    /**
     * 删除文件
     *
     * @param path  文件路径
     * @param index 视频位置 0 前置，1 后置摄像头
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean deleteVideo(String path, int index) {
        if (cameraState == null) {
            return false;
        }
        byte[] buff = new byte[DATA_SIZE];
        byte[] temp = path.getBytes();
        // The path is copied into a zero-filled 64-byte buffer; the camera index goes as the value
        // of request 33.
        System.arraycopy(temp, 0, buff, 0, temp.length);

        return isSuccess(sendCommand(66, 33, index, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 停止视频播放
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean stopVideo() {
        if (cameraState == null) {
            return false;
        }
        byte[] buff = new byte[DATA_SIZE];
        // Request 10, logged as stop playback.
        return isSuccess(sendCommand(66, 10, 0, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 拍照
     *
     * @return true set 命令发送成功，false 命令发送失败
     */
    public boolean snapShot() {
        byte[] buff = new byte[DATA_SIZE];
        // Request 20, logged as snapshot; unlike the playback commands it does not require the
        // state bean.
        return isSuccess(sendCommand(66, 20, 0, 0, DATA_SIZE, buff), buff);

    }

    /**
     * 打开文件
     *
     * @param filetype 文件类型
     * @param filename 文件名
     * @return
     */
    public boolean openReadFile(int filetype, String filename) {
        // Reading opens the file with 0 as the index argument.
        return openFile(filetype, filename, 0);
    }

    public boolean openWriteFile(String filename) {
        // Writing opens with file type 0 and 233 as the index argument of the same open request.
        return openFile(0, filename, 233);
    }

    /**
     * 固件升级 （软件校验）
     *
     * @return
     */
    public boolean checkUpgradeFile() {
        byte[] buff = new byte[256];
        // Request 85 with value 0; startUpgrade uses the same request with value 1.
        int sendCommand = sendCommand(66, 85, 0, 0, 256, buff);
        LogUtils.d(TAG, "固件升级 校验结果 " + new String(buff));
        return isSuccess(sendCommand, buff);
    }

    /**
     * 获取固件版本信息
     *
     * @return 版本信息
     */
    public DevInfo getDevVersionInfo() {
        // Returns the cache only when it holds a non-empty version name; any other case queries
        // the device again.
        if (mDevInfo != null && !TextUtils.isEmpty(mDevInfo.getVersionName())) {
            LogUtils.d("VersionName2 " + mDevInfo.getVersionName() + " VersionCode2 " + mDevInfo.getVersionCode());
            return mDevInfo;
        }
        return getDeviceVersionAgain();
    }

    /**
     * 开始升级
     *
     * @return 是否发送成功
     */
    public boolean startUpgrade() {
        byte[] buff = new byte[DATA_SIZE];
        // Request 85 with value 1, the same request checkUpgradeFile sends with value 0.
        return isSuccess(sendCommand(66, 85, 1, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 打开文件
     *
     * @param filetype 文件类型
     * @param filename 文件名
     * @return 是否打开成功
     */
    private boolean openFile(int filetype, String filename, int handle) {
        byte[] buff = new byte[DATA_SIZE];
        byte[] temp = filename.getBytes();
        try {
            // System.arraycopy throws when the name is longer than 64 bytes; that is caught and
            // false is returned before anything is sent.
            System.arraycopy(temp, 0, buff, 0, temp.length);
        } catch (Exception e) {
            return false;
        }
        // File type goes as the value and handle as the index of request 80.
        int sendCommand = sendCommand(66, 80, filetype, handle, DATA_SIZE, buff);
        LogUtils.d("VideoDownloadManager", "固件升级 打开文件返回 " + new String(buff));
        return isSuccess(sendCommand, buff);
    }

    /**
     * 获取读取文件长度
     *
     * @return 文件长度
     */
    public int getReadFileLenght() {
        byte[] buff = new byte[4];
        // Request 81 returns exactly four bytes, read without checking for "Success".
        int ret = sendCommand(194, 81, 0, 0, 4, buff);
        LogUtils.d("VideoDownloadManager", "文件大小 " + bytesToHexString(buff));
        if (ret > 0) {
            // Decoded low byte first, e.g. 00 10 00 00 gives 0x1000 = 4096; -1 signals a failed
            // transfer.
            return bytesToInt_hight2low(buff, 0);
        }
        return -1;
    }

    /**
     * 获取当前文件长度
     *
     * @param filename 文件名
     * @return 文件长度
     */
    public int getReadFileInfo(String filename) {
        byte[] buff = new byte[256];
        byte[] temp = filename.getBytes();
        // The file name is sent in the buffer that also receives the reply.
        System.arraycopy(temp, 0, buff, 0, temp.length);
        // Request 7 with value 3; the reply is key=value text.
        int ret = sendCommand(194, 7, 3, 0, 256, buff);
        LogUtils.d("VideoDownloadManager", "文件信息 " + new String(buff));
        if (ret > 0) {
            Map map = new HashMap();
            StringParser.getKeyValueMap(new String(buff), map);
            // The length comes from the entry named "size" in the parsed reply.
            return Integer.parseInt((String) map.get("size"));
        }
        return -1;
    }

    /**
     * 读文件文件数据
     *
     * @param offset 偏移量
     * @param length 读取长度
     */
    public DataPaket getFileData(int offset, int length) {
        LogUtils.e("VideoDownloadManager", "length " + length);
        byte[] buff = new byte[length];
        // The requested length is sent both as the value and as the transfer length.
        int ret = sendCommand(194, 82, length, 0, length, buff);
        LogUtils.e("VideoDownloadManager", "读取 buffer " + bytesToHexString(buff));
        if (ret > 0) {
            DataPaket dataPaket = new DataPaket();
            // The packet keeps the whole buffer and the requested length, not the count that
            // sendCommand returned.
            dataPaket.data = buff;
            dataPaket.length = length;
            return dataPaket;
        } else {
            LogUtils.e("VideoDownloadManager", "读取失败 ret " + ret);
            return null;
        }
    }

    /**
     * 写入文件数据
     *
     * @param dataPaket 数据包
     * @param timeOut   超时 单位 毫秒
     * @return 返回实际发送的大小， 发送失败 返回-1
     */
    public int writeFileData(byte[] dataPaket, int timeOut) {
        // Returns the raw transfer result so the caller can compare it with the packet size; the
        // data length is also sent as the value.
        return sendCommand(66, 84, dataPaket.length, 0, dataPaket.length, dataPaket);
    }

    /**
     * 关闭文件,关闭已经打开的文件
     *
     * @return
     */
    public boolean closeReadFile() {
        byte[] buff = new byte[DATA_SIZE];
        // Request 83, logged as close file.
        return isSuccess(sendCommand(66, 83, 0, 0, DATA_SIZE, buff), buff);
    }


    /**
     * 格式化TF卡
     *
     * @return
     */
    public boolean formatTf() {
        // Only 16 bytes are requested and searched for "Success".
        byte[] buff = new byte[16];
        return isSuccess(sendCommand(66, 24, 0, 0, 16, buff), buff);
    }

    /**
     * 重置
     *
     * @return
     */
    public boolean reset() {
        byte[] buff = new byte[DATA_SIZE];
        // Request 211 with value 0 and index 0; setParkingMonitoring sends the same request code
        // with its own value.
        return isSuccess(sendCommand(66, 211, 0, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 设置IQ参数
     *
     * @param index
     * @param value
     * @return
     */
    public boolean setIQ(int index, int value) {
        byte[] buff = new byte[DATA_SIZE];
        // The arguments are swapped on the way out: value is sent as the value and index as the
        // index, although index is the first parameter.
        return isSuccess(sendCommand(66, 160, value, index, DATA_SIZE, buff), buff);
    }


    /**
     * 获取固件版本
     *
     * @return
     */
    public String getDeviceVersion() {
        // Queries the device only when nothing is cached; if that query fails the field stays null
        // and null is returned.
        if (mDevInfo == null) {
            getDeviceVersionAgain();
        }
        if (mDevInfo == null) {
            return null;
        }
        return mDevInfo.getVersionName();
    }

    /**
     * 获取固件版本
     *
     * @return
     */
    public DevInfo getDeviceVersionAgain() {
        byte[] buff = new byte[512];
        // Request 163 with a 512-byte reply holding key=value text.
        int ret = sendCommand(194, 163, 0, 0, 512, buff);
        String result = new String(buff).trim();
        if (ret > 0) {
            Map map = new HashMap();
            StringParser.getKeyValueMap(result, map);
            // The raw text is kept for the feature checks that search tokens outside the parsed
            // fields.
            devVersion = result;
            mDevInfo = new DevInfo();
            mDevInfo.setVersionName((String) map.get("softversion"));

            // The version code is the first eight characters of the version name with dots
            // removed, e.g. "10.20.30..." gives "102030", parsed as 102030; the name needs at
            // least eight characters.
            mDevInfo.setVersionCode(
                    Integer.parseInt(mDevInfo.getVersionName().substring(0, 8).replace(".", "")));

            // The board version is stored as the package name, which isSupperWifi reads.
            mDevInfo.setPackageName((String) map.get("boardversion"));
            LogUtils.d("固件升级 获取固件版本成功" + devVersion);
        } else {
            LogUtils.d("固件升级 获取固件版本失败 fd:" + UvcCamera.getInstance().fd_error + " cmd:" +
                    UvcCamera.getInstance().cmd_fd_error + " result:" + result + " ret " + ret);
            LogUtils.writeCmd("指定返回:" + result);
        }
        LogUtils.writeCmd("指令返回:" + result);
        // On failure the previously cached object, possibly null, is returned unchanged.
        return mDevInfo;
    }

    /**
     * 是否是双录机
     *
     * @return true 是   false 不是
     */
    public boolean isDoubleCamera() {
        String version = getDeviceVersion();
        // The 13th character of the version name marks the dual-recording model when it is 'D';
        // shorter names count as not dual.
        if (version != null && version.length() >= 13) {
            if (version.charAt(12) == 'D') {
                return true;
            }
        }
        return false;
    }

    /**
     * 获WiFi型号
     *
     * @return true 是   false 不是
     */
    public boolean isSupperWifi() {
        // The first call may query and cache; the second then hits the cache whenever the version
        // name is non-empty.
        if (getDevVersionInfo() == null) {
            return false;
        }
        String packageName = getDevVersionInfo().getPackageName();
        // Both tokens must appear in the upper-cased board version, so the match ignores letter
        // case.
        if (packageName != null && packageName.toUpperCase().contains(".W.") && packageName.toUpperCase().contains("U50W")) {
            return true;
        }
        return false;
    }

    /**
     * 拿到DVR UID
     *
     * @return UID，失败返回null
     */
    public String getDVRUid() {
        byte[] buff = new byte[16];
        if (sendCommand(194, 162, 0, 0, 16, buff) > 0) {
            // 16 reply bytes become 32 hex characters; bytesToHexString adds no spaces, so the
            // replace changes nothing.
            return bytesToHexString(buff).replace(" ", "");
        } else {
            return null;
        }
    }

    /**
     * 拿到UUID
     *
     * @return UUID，失败返回null
     */
    public String getUUIDCode() {
        String code = null;
        byte[] buff = new byte[8];
        // Request 146 returns eight bytes, which become 16 hex characters on success; null is
        // returned on failure.
        int ret = sendCommand(194, 146, 0, 0, 8, buff);
        if (ret > 0) {
            code = bytesToHexString(buff).replace(" ", "");
            LogUtils.d(TAG, "UUID获取 获取激活码成功 ret " + ret + " uid " + code);
        } else {
            LogUtils.e(TAG, "UUID获取 获取激活码失败 ret " + ret + " buffer " + new String(buff));
        }
        return code;
    }

    /**
     * 存入UUID
     *
     * @return true 是   false 不是
     */
    public boolean setUUIDCode(String code) {
        // A 14-character code starting with "511" gets SPACE twice, reaching 16 characters, i.e.
        // eight bytes.
        if (code != null && code.startsWith("511") && code.length() == 14) {
            code += SPACE + SPACE;
        }
        // Null codes and codes longer than 21 characters are refused before any parsing.
        if (code == null || code.length() / 2 > 10) {
            return false;
        }
        byte[] buff = new byte[8];
        int index = 0;
        // Each pair of characters becomes one byte, e.g. "0A1B" gives 10 and 27; an odd final
        // character is ignored by the integer division.
        for (int i = 0; i < code.length() / 2; i++) {
            buff[i] = (byte) strToInt(code.substring(index, index + 2));
            index += 2;
        }
        return isSuccess(sendCommand(66, 147, 0, 0, 8, buff), buff);
    }

    /**
     * 字符串转换为2个十六进制数字
     *
     * @param str 1-15
     * @return 返回数值
     */
    private int strToInt(String str) {
        // Maps each of the two characters to its hex digit value; only 0-9 and upper-case A-F are
        // recognised, e.g. "1F" becomes "1,15," and then 1 * 16 + 15 = 31.
        char[] chars = str.toCharArray();
        String s = "";
        for (char aChar : chars) {
            switch (aChar) {
                case '0':
                    s += "0,";
                    break;
                case '1':
                    s += "1,";
                    break;
                case '2':
                    s += "2,";
                    break;
                case '3':
                    s += "3,";
                    break;
                case '4':
                    s += "4,";
                    break;
                case '5':
                    s += "5,";
                    break;
                case '6':
                    s += "6,";
                    break;
                case '7':
                    s += "7,";
                    break;
                case '8':
                    s += "8,";
                    break;
                case '9':
                    s += "9,";
                    break;
                case 'A':
                    s += "10,";
                    break;
                case 'B':
                    s += "11,";
                    break;
                case 'C':
                    s += "12,";
                    break;
                case 'D':
                    s += "13,";
                    break;
                case 'E':
                    s += "14,";
                    break;
                case 'F':
                    s += "15,";
                    break;
            }
        }
        // Only the first two recognised digits are used; a pair with fewer than two recognised
        // characters leaves split too short.
        String[] split = s.split(",");
        return Integer.valueOf(split[0]) * 16 + Integer.valueOf(split[1]) * 1;
    }

    /**
     * 存入阻码
     *
     * @return true 是   false 不是
     */
    public boolean writeKeyStore(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // The code bytes are sent as the buffer with DATA_SIZE as the length; success is judged
        // only by a positive result.
        return sendCommand(66, 145, 0, 0, DATA_SIZE, code.getBytes()) > 0;
    }

    /**
     * 读取阻码
     *
     * @return 授权码 为null，表示没有激活
     */
    public String readKeyStore() {
        byte[] buff = new byte[DATA_SIZE];
        // The trimmed reply text is returned only when isSuccess passes, otherwise null.
        return isSuccess(sendCommand(194, 144, 0, 0, DATA_SIZE, buff), buff) ? new String(buff).trim() : null;
    }

    /**
     * 设置厂商编码
     *
     * @return true 是   false 不是
     */
    public boolean setVendor(int value) {
        // The value is laid out low byte first and padded with zeros to 64 bytes, e.g. 258 becomes
        // 02 01 00 00 followed by 60 zeros.
        byte[] temp = Arrays.copyOf(intToBytes_hight2low(value), DATA_SIZE);
        return isSuccess(sendCommand(66, 149, 0, 0, DATA_SIZE, temp), temp);
    }

    /**
     * 获取当前厂商编码
     *
     * @return 厂商编码 不支持返回-1
     */
    public int getVendor() {
        // Always returns -1, the documented result for unsupported.
        return -1;
    }

    /**
     * 是否支持开翼Adas
     *
     * @return true 支持  不支持
     */
    public boolean isSupportKaiYiAdas() {
        if (getDeviceVersion() == null) {
            return false;
        }
        String deviceVersion = getDeviceVersion();
        if (TextUtils.isEmpty(deviceVersion)) {
            return false;
        }
        // Takes the five characters after "_v" and compares them as strings, e.g. "_v2.1.9" yields
        // "2.1.9", which lies in [2.1.8, 3.0.0) and returns true.
        int i = deviceVersion.indexOf("_v");
        if (i >= 0 && deviceVersion.length() >= i + 7) {
            String substring = deviceVersion.substring(i + 2, i + 7);
            if (substring.compareTo("2.1.8") >= 0 && substring.compareTo("3.0.0") < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是的支持固件升级
     *
     * @return true 是  false 仅仅支持升级包升级
     */
    public boolean isSupperDevUpgrade() {
        // Always true, so callers always take the device-upgrade path.
        return true;
    }

    /**
     * 设置分段录像时长
     *
     * @param seconds
     * @return
     */
    public boolean setVideoDuration(int seconds) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 16 with the segment length in seconds as the value.
        return isSuccess(sendCommand(66, 16, seconds, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 设置视频分辨率
     *
     * @param width
     * @return
     */
    public boolean setVideoResolving(int width) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 15 with the width as the value.
        return isSuccess(sendCommand(66, 15, width, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 是否支持小视频
     *
     * @return true 等于小视频    false 不等于小视频
     */
    public boolean isSupperSmallVideo() {
        // Always true, so recordSmallVideo never reaches its unsupported-firmware branch.
        return true;
    }

    /**
     * 是否支持马甲
     *
     * @return true 支持    false 不支持
     */
    public boolean isSupportSanction() {
        if (getDeviceVersion() == null) {
            return false;
        }
        String deviceVersion = getDeviceVersion();
        // The five characters after "_v" are compared with two ranges, [1.2.1, 2.0.0) and [2.2.1,
        // 3.0.0); without "_v", indexOf gives -1 and the slice starts at index 1.
        int index = deviceVersion.indexOf("_v");
        String vserion = deviceVersion.substring(index + 2, index + 7);
        return (vserion.compareTo("1.2.1") >= 0 && vserion.compareTo("2.0.0") < 0) || (vserion.compareTo("2.2.1") >= 0 && vserion.compareTo("3.0.0") < 0);
    }

    /**
     * 设置停车监控开始时间
     *
     * @param bean
     * @return
     */
    public boolean setParkMonitorStartTime(ParkMonitorTimeBean bean) {
        byte[] buff = new byte[DATA_SIZE];
        // Hour and minute are each cut to one byte at positions 0 and 1.
        buff[0] = (byte) (bean.getHour());
        buff[1] = (byte) (bean.getMin());
        return isSuccess(sendCommand(66, 176, 0, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 获取停车监控开始时间
     *
     * @return
     */
    public ParkMonitorTimeBean getParkMonitorStartTime() {
        byte[] buff = new byte[DATA_SIZE];
        // The read goes through request type 66 like the setters; on success bytes 0 and 1 hold
        // hour and minute.
        if (isSuccess(sendCommand(66, 177, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 停车监控开始时间 " + bytesToHexString(buff));
            return new ParkMonitorTimeBean(buff[0], buff[1]);
        } else {
            return null;
        }
    }

    /**
     * 设置停车监控时长
     *
     * @param minute
     * @return
     */
    public boolean setParkMonitorDuration(int minute) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 178 with the duration in minutes as the value.
        return isSuccess(sendCommand(66, 178, minute, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 获取停车监控时长
     *
     * @return
     */
    public int getParkMonitorDuration() {
        byte[] buff = new byte[DATA_SIZE];
        if (isSuccess(sendCommand(66, 179, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 停车监控时长 " + bytesToHexString(buff));
            // The duration is the first reply byte as a signed Java byte.
            return buff[0];
        } else {
            return 0;
        }
    }

    /**
     * 设置停车监控使能
     *
     * @return
     */
    public boolean setParkMonitorEnable(boolean enable) {
        byte[] buff = new byte[DATA_SIZE];
        // Enabled is sent as 1 and disabled as 0, the opposite encoding to recSound and flipOver.
        return isSuccess(sendCommand(66, 180, enable ? 1 : 0, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 获取停车监控使能
     *
     * @return
     */
    public boolean getParkMonitorEnable() {
        byte[] buff = new byte[DATA_SIZE];
        if (isSuccess(sendCommand(66, 181, 0, 0, DATA_SIZE, buff), buff)) {
            Log.e("CmdDebug", "buffer[0] " + buff[0]);
            // Only a first byte of exactly 1 counts as enabled; a failed request also returns
            // false.
            return buff[0] == 1;
        } else {
            Log.e("CmdDebug", "获取停车监控始能失败");
            return false;
        }
    }

    /**
     * 是否支持停车监控
     *
     * @return true 支持   false 不支持
     */
    public boolean isSupperParkMonitor() {
        // Support is decided by "871" appearing in the firmware version name.
        return pkgIsContain("871");
    }

    /**
     * 是否支持音量调节
     *
     * @return true 支持   false 不支持
     */
    public boolean isSupperVolume() {
        // Support is decided by "speaker" appearing in the firmware version name.
        return pkgIsContain("speaker");
    }


    /**
     * 是否支持低电压保护
     *
     * @return true 支持   false 不支持
     */
    public boolean isSupperLowVoltageProtection() {
        // Shares the "871" check with park monitoring.
        return pkgIsContain("871");
    }

    /**
     * 获取音量
     *
     * @return 音量大小
     */
    public int getVolume() {
        // -3 marks unsupported firmware and -1 a failed read, so callers can tell them apart.
        if (!isSupperVolume()) {
            return -3;
        }
        byte[] buff = new byte[DATA_SIZE];
        if (isSuccess(sendCommand(66, 131, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 获取音量 " + buff[0]);
            return buff[0];
        } else {
            return -1;
        }
    }

    /**
     * 设置音量
     *
     * @param level
     * @return true 成功  false 失败
     */
    public boolean setVolume(int level) {
        byte[] buff = new byte[DATA_SIZE];
        // The raw result is logged before isSuccess checks it.
        int response = sendCommand(66, 132, level, 0, DATA_SIZE, buff);
        Log.d("CmdDebug", " 设置音量 " + level + " 结果:" + response);
        return isSuccess(response, buff);
    }

    /**
     * 获取停车监控
     *
     * @return 停车监控参数 不支持返回-3 失败返回-1
     */
    public int getParkingMonitoring() {
        // -3 unsupported, -1 failed; otherwise the first reply byte of request 210 is returned.
        if (!isSupperParkMonitor()) {
            return -3;
        }
        byte[] buff = new byte[DATA_SIZE];
        if (isSuccess(sendCommand(66, 210, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 获取停车监控 " + new String(buff));
            return buff[0];
        } else {
            return -1;
        }
    }

    /**
     * 设置停车监控
     *
     * @param enable 停车监控参数
     * @return true 成功  false 失败
     */
    public boolean setParkingMonitoring(int enable) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 211 carries the value; reset uses the same request code with value 0.
        int response = sendCommand(66, 211, enable, 0, DATA_SIZE, buff);
        Log.d("CmdDebug", " 设置停车监控 " + enable + " 结果:" + response);
        return isSuccess(response, buff);
    }

    /**
     * 获取低电压保护参数
     *
     * @return 低电压保护参数 不支持返回-3 失败返回-1
     */
    public int getLowVoltageProtection() {
        // -3 unsupported, -1 failed; otherwise the first reply byte of request 208.
        if (!isSupperLowVoltageProtection()) {
            return -3;
        }
        byte[] buff = new byte[DATA_SIZE];
        if (isSuccess(sendCommand(66, 208, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 获取低电压保护参数 " + buff[0]);
            return buff[0];
        } else {
            return -1;
        }
    }

    /**
     * 设置低电压保护参数
     *
     * @param data 低电压保护参数
     * @return true 成功  false 失败
     */
    public boolean setLowVoltageProtection(int data) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 209 with the protection value.
        int response = sendCommand(66, 209, data, 0, DATA_SIZE, buff);
        Log.d("CmdDebug", " 设置低电压保护参数 " + data + " 结果:" + response);
        return isSuccess(response, buff);
    }

    /**
     * 是否支持缩时录影
     *
     * @return true 支持   false 不支持
     */
    public boolean isSupperSSLY() {
        // "871" firmware is always supported; otherwise the raw version reply must contain "DA".
        // pkgIsContain runs first and fills devVersion by querying when nothing is cached.
        if (!pkgIsContain("871")) {
            String devVersion = this.devVersion;
            if (devVersion == null || !devVersion.contains("DA")) {
                Log.e("isSupperSSLY", "不支持缩时录影");
                return false;
            }
        }
        Log.e("isSupperSSLY", "支持缩时录影");
        return true;
    }

    /**
     * 获取缩时录影参数
     *
     * @return 缩时录影参数 不支持返回-3 失败返回-1
     */
    public int getTimelapse_video_recording() {
        if (!isSupperSSLY()) {
            return -3;
        }
        byte[] buff = new byte[DATA_SIZE];
        // Request 53 reads the time-lapse value; the setter uses 54.
        if (isSuccess(sendCommand(66, 53, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 获取缩时录影 " + buff[0]);
            return buff[0];
        } else {
            return -1;
        }
    }

    /**
     * 设置缩时录影参数
     *
     * @param level
     * @return true 成功  false 失败
     */
    public boolean setTimelapse_video_recording(int level) {
        byte[] buff = new byte[DATA_SIZE];
        int response = sendCommand(66, 54, level, 0, DATA_SIZE, buff);
        Log.d("CmdDebug", " 设置缩时录影 " + level + " 结果:" + response);
        return isSuccess(response, buff);
    }

    /**
     * 是否支持 Gseneor
     *
     * @return true 支持   false 不支持
     */
    public boolean isSupperGsersor() {
        // Same pattern as isSupperSSLY, but the fallback searches the raw version reply for a
        // lower-case "g".
        if (!pkgIsContain("871")) {
            String devVersion = this.devVersion;
            if (devVersion == null || !devVersion.contains("g")) {
                LogUtils.d("gsensor", " 不支持 gsensor");
                return false;
            }
        }
        LogUtils.d("gsensor", " 支持 gsensor");
        return true;
    }

    /**
     * 获取 Gseneor
     *
     * @return Gseneor 等级 不支持返回-3 失败返回-1
     */
    public int getGseneorLever() {
        if (!isSupperGsersor()) {
            return -3;
        }
        byte[] buff = new byte[DATA_SIZE];
        // Request 51 reads the gsensor level; the setter uses 52.
        if (isSuccess(sendCommand(66, 51, 0, 0, DATA_SIZE, buff), buff)) {
            Log.d("CmdDebug", " 获取 Gseneor " + buff[0]);
            return buff[0];
        } else {
            return -1;
        }
    }

    /**
     * 设置 Gseneor
     *
     * @return true 成功  false 失败
     */
    public boolean setGseneorLever(int value) {
        byte[] buff = new byte[DATA_SIZE];
        int response = sendCommand(66, 52, value, 0, DATA_SIZE, buff);
        Log.d("CmdDebug", " 设置 Gseneor " + value + " 结果:" + response);
        return isSuccess(response, buff);
    }

    /**
     * 关闭设备
     *
     * @return true 成功  false 失败
     */
    public boolean closeDev() {
        byte[] buff = new byte[DATA_SIZE];
        // Uses request 23, the same code as recSound, with value 0 and index 170 instead of index
        // 0.
        return isSuccess(sendCommand(66, 23, 0, 170, DATA_SIZE, buff), buff);
    }

    /**
     * 设置速度
     *
     * @return true 成功  false 失败
     */
    public boolean setSpeed(int value) {
        byte[] buff = new byte[DATA_SIZE];
        // Request 56 with the numeric speed as the value; the string overload uses the same
        // request.
        return isSuccess(sendCommand(66, 56, value, 0, DATA_SIZE, buff), buff);
    }

    /**
     * 设置速度
     *
     * @return true 成功  false 失败
     */
    public boolean setSpeed(String speed) {
        if (speed == null) {
            return false;
        }
        // Strings shorter than nine characters get three spaces appended once, e.g. "60" becomes
        // "60" plus three spaces, five bytes.
        if (speed.length() < 9) {
            speed += "   ";
        }
        byte[] temp = speed.getBytes();

        // The transfer length is the padded string's byte count, and the reply lands in the same
        // array.
        return isSuccess(sendCommand(66, 56, 0, 0, temp.length, temp), temp);
    }

    /**
     * 判断包名是否包含关键词
     *
     * @return true 包含  false 不包含
     */
    public boolean pkgIsContain(String key) {
        // Searches the firmware version name, not the board version stored as the package name; a
        // failed query or empty name means false.
        DevInfo devInfo = getDevVersionInfo();
        if (devInfo == null) {
            return false;
        }
        String packageName = devInfo.getVersionName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!packageName.contains(key)) {
            LogUtils.e("不支持 " + key);
            return false;
        }
        return true;
    }

    /**
     * 发送指令
     *
     * @param request 请求类型
     * @param value   值
     * @return
     */
    private int sendCommand(int request, int value, byte[] buffer) {
        // Sends only when the camera reports it is initialised, always with request type 0, value
        // 0 and index 0; otherwise -1.
        if (UvcCamera.getInstance().isInit()) {
            return UvcCamera.getInstance().sendCmd(0, request, 0, 0, value, buffer);
        }
        return -1;
    }

    /**
     * 发送指令
     *
     * @param requestType 请求头
     * @param request     要执行的命令
     * @param value       参数 0
     * @param index       附加参数
     * @param length      数据长度 字节
     * @param buffer      buff
     * @return
     */
    private int sendCommand(int requestType, int request, int value, int index, int length, byte[] buffer) {
        // The message is built before sending, so the hex dump shows the outgoing buffer, not the
        // reply.
        String msg = "发送指令:" + cmdToString(requestType, request, value, index, length, buffer);
        LogUtils.d(TAG, msg);
        LogUtils.writeCmd(msg);
        return UvcCamera.getInstance().sendCmd(requestType, request, value, index, length, buffer);
    }

    /**
     * 命令是否执行成功
     *
     * @param result 发送结果
     * @return
     */
    private boolean isSuccess(int result, byte[] buffer) {
        // The reply is the same buffer the command was sent with; trim removes the zero padding
        // before the search.
        String str = new String(buffer).trim();// 返回
        // Both conditions are needed: a positive transfer count and the text "Success" somewhere
        // in the reply.
        boolean res = result > 0 && str.contains("Success");
        String msg = "指令返回 " + str + " isSuccess " + res;
        LogUtils.d(TAG, msg);
        LogUtils.writeCmd(msg);
        return res;
    }

    /**
     * 4位字节转换为int
     */
    private int byte2int(byte[] buffer) {
        // Reads up to four bytes low byte first; shorter arrays use only the bytes they have, e.g.
        // {0x10, 0x27} gives 0x2710 = 10000.
        int tmp = 0;
        if (buffer.length > 0) {
            tmp += buffer[0] & 0xff;
        }
        if (buffer.length > 1) {
            tmp += ((buffer[1] << 8) & 0xffff);
        }
        if (buffer.length > 2) {
            tmp += ((buffer[2] << 16) & 0xffffff);
        }
        if (buffer.length > 3) {
            tmp += ((buffer[3] << 24) & 0xffffffff);
        }
        return tmp;
    }

    /**
     * 从字节数组中取int数 低位在前
     *
     * @param buff 字节数组
     * @param pos  起始位置
     * @return
     */
    public static int bytesToInt_hight2low(byte[] buff, int pos) {
        // Despite the order in the name, the byte at pos is the lowest; e.g. 78 56 34 12 gives
        // 0x12345678.
        int int1 = (buff[pos] & 0xff);
        int int2 = (buff[pos + 1] & 0xff) << 8;
        int int3 = (buff[pos + 2] & 0xff) << 16;
        int int4 = (buff[pos + 3] & 0xff) << 24;
        return int1 | int2 | int3 | int4;
    }

    /**
     * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
     *
     * @param src
     * @return
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF keeps negative bytes as 0..255, and a leading zero is added when
            // needed, e.g. {-1, 10} gives "ff0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + "");
        }
        return stringBuilder.toString();
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }


    public boolean recordSmallVideo(long time, ISmallVideoBack iSmallVideoBack) {
        // Needs a version reply first; without one the callback gets code 4 and false is returned.
        String devVs = getDeviceVersion();
        if (devVs == null) {
            if (iSmallVideoBack != null) {
                iSmallVideoBack.fail(4, "未检测到记录仪");
            }
            return false;
        }
        if (!isSupperSmallVideo()) {
            if (iSmallVideoBack != null) {
                iSmallVideoBack.fail(10, "当前固件版本不支持 " + devVs);
            }
            return false;
        }

        // The recording itself is delegated to VideoDownloadManager with the same callback.
        return VideoDownloadManager.getInstance().startSmallVideo(time, iSmallVideoBack);
    }

    public boolean startSmallVideo(ISmallVideoBack callBack) {
        // Delegates to VideoDownloadManager with no duration.
        return VideoDownloadManager.getInstance().startSmallVideo(callBack);
    }

    /**
     * 结束录制
     **/
    public void endSmallVideo() {
        // Delegates the stop to VideoDownloadManager.
        VideoDownloadManager.getInstance().endSmallVideo();
    }

    /**
     * 比较固件版本
     *
     * @param ver 目标版本
     * @return
     */
    public boolean compareDevVersion(String ver) {
        String buildversion = getDeviceVersion();
        if (TextUtils.isEmpty(buildversion)) {
            return false;
        }
        int i = buildversion.indexOf("_v");
        // Compares the three characters starting four after "_v", e.g. "_v2.1.8" yields "1.8",
        // which is then compared as a string with ver.
        String vserion = buildversion.substring(i + 4, i + 7);
        return vserion.compareTo(ver) >= 0;
    }


    /**
     * 获取指定文件夹文件名
     *
     * @param dir           文件类型
     * @param index         高16位 开始编号 低16位 结束编号
     * @param total         文件总数
     * @param iProgressList
     */
    public ArrayList<String> getFileName(int dir, int index, int total, IProgressFileList iProgressList) {
        // index carries the first position in its high 16 bits and the last in its low 16 bits,
        // e.g. (100 << 16) | 199 gives start 100 and end 199.
        int end = 0xffff & index;
        int start = index >> 16;
        // 64 bytes per requested name: the 100 names from 100 to 199 need a 6400-byte buffer.
        int bufferlength = FILE_LENTH * (end - start + 1);
        byte[] buffer = new byte[bufferlength];
        if (sendCommand(194, 6, dir, index, bufferlength, buffer) > 0) {
            String str = new String(buffer);
            LogUtils.d("文件列表 读到buffer数据 " + str);
            ArrayList<String> fileName = new ArrayList<>();
            str = str.trim();
            // Names are separated by ';'; only entries containing an mp4, jpg or mov extension in
            // lower or upper case are kept.
            String[] names = str.split(";");
            for (String name : names) {
                if (name.contains(".mp4") ||
                        name.contains(".MP4") ||
                        name.contains(".jpg") ||
                        name.contains(".JPG") ||
                        name.contains(".mov") ||
                        name.contains(".MOV")) {
                    fileName.add(name);
                }
            }
            // onSuccess and onProgress fire when at least one name survives the filter. A failed
            // transfer calls onFail and returns null.
            if (fileName.size() > 0 && iProgressList != null) {
                iProgressList.onSuccess(fileName);
                iProgressList.onProgress(100);
            }
            // A successful transfer with no matching names returns an empty list without calling
            // the callback.
            return fileName;
        } else {
            if (iProgressList != null) {
                iProgressList.onFail(0, "文件列表 0，文件获取失败");
            }
            LogUtils.d("文件列表 文件获取失败");
            return null;
        }
    }

    /**
     * @param fileType      文件类型 VIDEO_TYPE_DCIM / VIDEO_TYPE_LOCK / VIDEO_TYPE_JPEG
     * @param filterType    0 前置，1 后置
     * @param iProgressList 进度
     * @return 文件名
     */
    public ArrayList<String> getFiles(int fileType, int filterType, IProgressFileList iProgressList) {
        LogUtils.d(TAG, "文件列表 开始获取...");
        // No SD card means callback code 1 and null.
        if (!getCurrentState().isCam_sd_state()) {
            if (iProgressList != null) {
                iProgressList.onFail(1, "文件列表 没有SD卡");
            }
            return null;
        }
        // filterType is passed as the index of the count request.
        int size = getFileCount(fileType, filterType);
        if (size < 1) {
            if (iProgressList != null) {
                iProgressList.onFail(0, "文件列表 文件数小于1");
            }
            return null;
        }
        int maxFile = MAX_FILES;
        // The first batch covers positions 0 to 99, packed with a high half of 0.
        int heigt = maxFile - 1 + 0;
        int index = (0 << 16) | (heigt & 0xffff);
        ArrayList<String> fns;
        if (size > maxFile) {
            LogUtils.d("文件列表 单次最大获取次数 " + maxFile + " 小于总数 " + size + " 分次获取完 ");
            fns = null;
            int start = 0;
            int startPos = 0;
            // Keeps fetching until the gathered names reach the reported count or a batch returns
            // nothing.
            while (start < size) {
                LogUtils.d("文件列表 文件列表 获取 startPos " + startPos + " endPos " + heigt);
                // A null callback is passed so each batch reports nothing itself; this loop
                // reports progress instead.
                ArrayList<String> bufferFileName = getFileName(fileType, index, -1, null);
                if (bufferFileName == null || bufferFileName.size() < 1) {
                    LogUtils.d("文件列表 未读到数据，结束 " + (fns == null ? 0 : fns.size()));
                    break;
                }
                if (fns == null) {
                    // The first batch list becomes the result and later batches are appended to
                    // it.
                    fns = bufferFileName;
                } else {
                    fns.addAll(bufferFileName);
                }
                LogUtils.d("文件列表 总文件数量 " + size + " 当前 " + fns.size());
                // Progress is measured by names kept after filtering, not by positions requested.
                start = fns.size();
                startPos += maxFile;
                heigt += maxFile;
                // Both ends move by MAX_FILES, e.g. the second request covers 100 to 199, i.e.
                // (100 << 16) | 199.
                index = (startPos << 16) | (heigt & 0xffff);
                if (start >= size) {
                    LogUtils.d("文件列表 全部获取完 结束 ");
                }
                LogUtils.d("文件列表 -----------------------------------");
                // Progress is fetched * 100 / size: with 250 files and 100 fetched it reports 40.
                // The batch that completes the list reports 100 with the whole list.
                if (iProgressList != null) {
                    iProgressList.onProgress(Math.min((start * 100) / size, 100));
                    iProgressList.onSuccess(fns);
                }
            }
        } else {
            LogUtils.d("文件列表 单次最大获取次数 " + maxFile + " 大于等于总数 " + size + " 一次获取完 ");
            // Small folders use one request and let getFileName call the callback.
            fns = getFileName(fileType, index, size, iProgressList);
        }
        return fns;
    }

    // 需要判空
    public ArrayList<String> getVideoFront(IProgressFileList iProgressList) {
        return getFiles(VIDEO_TYPE_DCIM, 0, iProgressList);
    }

    // 需要判空
    public ArrayList<String> getVideoAfter(IProgressFileList iProgressList) {
        return getFiles(VIDEO_TYPE_DCIM, 1, iProgressList);
    }

    // 需要判空
    public ArrayList<String> getVideoLock(IProgressFileList iProgressList) {
        return getFiles(VIDEO_TYPE_LOCK, 0, iProgressList);
    }

    // 需要判空
    public ArrayList<String> getPhoto(IProgressFileList iProgressList) {
        return getFiles(VIDEO_TYPE_JPEG, 0, iProgressList);
    }

    public String getFileNewest() {
        byte[] buffer = new byte[128];
        String fileNameNew = null;
        String fileNameBack = null;
        // Request 6 with value 4 and a 128-byte buffer; the reply must pass isSuccess.
        if (isSuccess(sendCommand(194, 6, 4, 0, buffer.length, buffer), buffer)) {
            String fns = new String(buffer).trim();
            // The front name runs from "ch0" to the first ".mp4" and the rear name from "ch1" to
            // the last ".mp4".
            fileNameNew = fns.substring(fns.indexOf("ch0"), fns.indexOf(".mp4") + 4);
            fileNameBack = fns.substring(fns.indexOf("ch1"), fns.lastIndexOf(".mp4") + 4);
        }
        // Always joined with '|'; after a failed request both parts are null, giving "null|null".
        return fileNameNew + "|" + fileNameBack;
    }


    /**
     * 进入回放模式
     */
    public void goPlayBackModel(IProgressBack iProgressBack) {
        // Without a TF card the callback gets code 0 and nothing else happens.
        if (!getCurrentState().isCam_sd_state()) {
            if (iProgressBack != null) {
                iProgressBack.onFail(0, "未检测到TF卡");
            }
            Log.e("playback", "未检测到TF卡");
            return;
        }
        // On WiFi-capable boards a WiFi state of 1 or 2 blocks playback with code 1.
        if (getInstance().isSupperWifi()) {
            int wifiState = getCurrentState().getWifiState();
            if (wifiState == 2 || wifiState == 1) {
                if (iProgressBack != null) {
                    iProgressBack.onFail(1, "WIFI模式");
                }
                Log.e("playback", "WIFI模式");
                return;
            }
        }

        // Already stopped and in the mode state: success is reported at once and no listener is
        // registered.
        if (!getCurrentState().isCam_rec_state() && getCurrentState().isCam_mode_state()) {
            if (iProgressBack != null) {
                iProgressBack.onSuccess("");
            }
            Log.e("playback", "getCurrentState().isCam_rec_state() " + getCurrentState().isCam_rec_state());
            Log.e("playback", "getCurrentState().isCam_mode_state() " + getCurrentState().isCam_mode_state());
            return;
        }

        ICameraStateChange cameraStateChange = new ICameraStateChange() {
            @Override
            public void stateChange() {
                // Each state change is checked: while still recording nothing happens, once
                // stopped the mode is switched, and once the mode state is set success is
                // reported.
                if (!getCurrentState().isCam_rec_state()) {
                    if (!getCurrentState().isCam_mode_state()) {
                        // 不是回放模式
                        Log.d("playback", "不是回放模式");
                        modelToggle(1);
                        return;
                    }
                    Log.d("playback", "满足进入回放模式条件");
                    if (iProgressBack != null) {
                        iProgressBack.onSuccess("");
                    }
                    // Clearing the listener ends the wait, so later state changes no longer
                    // trigger mode switches.
                    CameraStateIml.getInstance().setOnCameraStateCustomListner(null);
                }
            }
        };
        // The listener must be registered before the thread sends commands so the resulting state
        // change is not missed.
        CameraStateIml.getInstance().setOnCameraStateCustomListner(cameraStateChange);
        // The first command runs off the calling thread; the listener carries out the remaining
        // steps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentState().isCam_rec_state()) {
                    Log.d("playback", "在录像,停止录像中...");
                    // 在录像,停止录像中
                    recToggle();
                } else {
                    Log.d("playback", "不在录像");
                    if (!getCurrentState().isCam_mode_state()) {
                        Log.d("playback", "不是回放模式,切换模式中...");
                        // 不是回放模式
                        modelToggle(1);
                    } else {
                        Log.d("playback", "是回放模式");
                    }
                }
            }
        }).start();
    }

    public void toggleResolving(int value, IProgressBack back) {
        // Not recording: the resolution is set immediately and the callback is told the result.
        if (!getCurrentState().isCam_rec_state()) {
            if (setVideoResolving(value)) {
                if (back != null) back.onSuccess("");
            } else {
                if (back != null) back.onFail(-1, "");
            }
            return;
        }
        ICameraStateChange cameraStateChange = new ICameraStateChange() {
            @Override
            public void stateChange() {
                // Acts only once recording has stopped, then sets the resolution and unregisters
                // itself.
                if (!getCurrentState().isCam_rec_state()) {
                    Log.d("playback", "满足条件");
                    if (setVideoResolving(value)) {
                        if (back != null) back.onSuccess("");
                    } else {
                        if (back != null) back.onFail(-1, "");
                    }
                    CameraStateIml.getInstance().setOnCameraStateCustomListner(null);
                }
            }
        };
        // Registered before the thread starts so the stop-recording change reaches it.
        CameraStateIml.getInstance().setOnCameraStateCustomListner(cameraStateChange);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentState().isCam_rec_state()) {
                    Log.d("playback", "在录像,停止录像中...");
                    // 在录像,停止录像中
                    recToggle();
                } else {
                    // If recording stopped in the meantime, the resolution is sent here directly.
                    setVideoResolving(value);
                }
            }
        }).start();
    }

    public static String parseSocketMeg(String msg, String key, String separator, String end) {
        // Finds key followed by separator; the value starts one character after the key, so a
        // one-character separator is assumed.
        int start = msg.indexOf(key + separator);
        if (start != -1) {
            int stop = msg.indexOf(end, start);
            if (stop != -1) {
                // e.g. msg "a=1;b=2" with key "a", separator "=" and end ";" returns "1".
                return msg.substring(start + key.length() + 1, stop);
            }
            // With no end marker the rest is taken and stripped to letters, digits and
            // underscores, e.g. key "b" on "a=1;b=2" returns "2".
            return msg.substring(start + key.length() + 1).replaceAll("[^a-zA-Z0-9_]", "");
        }
        String error = "解析错误:" + msg + " 不包含 " + key + separator;
        // A missing key gives null.
        return null;
    }

    private String cmdToString(int requestType, int request, int value, int index, int length, byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        // Labels the request code for the log; several cases also append the buffer as hex, which
        // shows the outgoing bytes.
        switch (request) {
            case 0x01:
                sb.append("改变模式")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x05:
                sb.append("获取文件夹下面文件数")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x06:
                sb.append("获取文件名")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x07:
                sb.append("获取文件信息")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x08:
                sb.append("播放文件")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    // Playback logs the buffer both as text and as hex so the path is readable.
                    sb.append(" " + new String(buffer) + " ");
                    sb.append(" : ").append(bytesToHexString(buffer));
                }
                break;
            case 0x09:
                sb.append("暂停播放")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x0A:
                sb.append("停止播放")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x0C:
                sb.append("恢复播放")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x0F:
                sb.append("设置录像分辨率")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x10:
                sb.append("设置录像时长")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x15:
                sb.append("开始录像")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x16:
                sb.append("停止录像")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x17:
                sb.append("设置咪头")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x18:
                sb.append("格式化TF卡")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x1C:
                sb.append("设置时间")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x14:
                sb.append("拍照")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x21:
                sb.append("删除文件")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x32:
                sb.append("设置播放时间 seek")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x38:
                sb.append("设置速度")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x48:
                sb.append("加锁当前视频")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x45:
                sb.append("图像翻转")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x46:
                sb.append("图像镜像")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x50:
                sb.append("打开阅读文件")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0xD1:
                sb.append("设置预览数据状态")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x92:
                sb.append("获取ADAS激活码")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x93:
                sb.append("保存ADAS激活码")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0xA1:
                sb.append("设置数据模式")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0xA3:
                sb.append("获取设备信息")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0xA2:
                sb.append("获取DVR UID")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x52:
                sb.append("获取文件数据")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
            case 0x53:
                sb.append("关闭文件")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x54:
                sb.append("写入文件数据")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            case 0x55:
                sb.append("固件升级")
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                if (buffer != null && buffer.length > 0) {
                    sb.append(": ").append(bytesToHexString(buffer));
                }
                break;
            default:
                // Unlisted codes are logged with their hex value, e.g. request 163 is listed but
                // 192 appears as 0xc0.
                sb.append("Unknown command: 0x").append(Integer.toHexString(request))
                        .append(" value ").append(value)
                        .append(" index ").append(index);
                break;
        }
        return sb.toString();
    }

    public static byte[] intToBytes_hight2low(int value) {
        // Lays out the int low byte first, e.g. 0x12345678 becomes 78 56 34 12, the order
        // bytesToInt_hight2low reads back.
        return new byte[]{(byte) value, (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)};
    }
}
