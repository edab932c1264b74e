/*
 * Two jobs share the singleton. downloadFileThread starts a worker that holds the CmdManager.class
 * lock while download opens a card file, reads it in packets through CmdManager and writes them
 * locally, then reports through IProgressBack. Small videos are driven by frames: startSmallVideo
 * opens an output file and sets an end time, onFrame appends each frame and closes the file once
 * that time has passed, and endSmallVideo reports the result. The recording fields are only
 * touched inside synchronized methods, so starts, frames and ends from different threads don't
 * interleave.
 */
package com.telrilia.camera.manager;

import com.telrilia.camera.App;
import com.telrilia.camera.bean.DataPaket;
import com.telrilia.camera.iface.IProgressBack;
import com.telrilia.camera.iface.ISmallVideoBack;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.view.h264.Utils;
import com.huiying.cameramjpeg.UvcCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies files from the recorder's card into the download folder, and records the recorder's
 * live video frames into small video files.
 */
public class VideoDownloadManager {
    private static final String TAG = "VideoDownloadManager";
    private static final int PACKET_SIZE = 16 * 1024;
    private static VideoDownloadManager instance;
    private String downloadDir;
    private FileOutputStream smallVideo;
    private File smallVideoFile;
    /**
     * Wall-clock time at which the next frame ends the recording; Long.MAX_VALUE means no time
     * limit.
     */
    private long smallVideoEnd;
    private ISmallVideoBack smallVideoBack;

    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null) {
            instance = new VideoDownloadManager();
        }
        return instance;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * On a worker thread: opens the card file, reads it in packets into downloadDir and reports
     * progress, then onSuccess with the local path. A file already there gives onFail(0, its
     * path) without asking the recorder; a failed transfer gives onFail(1, the reason).
     */
    public void downloadFileThread(final String fileName, final int fileType, final IProgressBack back) {
        // Read once at call time, so a later setDownloadDir doesn't move a download already
        // started.
        final String dir = downloadDir;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, Utils.getFileName(fileName));
                // The local name comes from Utils.getFileName, so two card files that map to the
                // same name count as one.
                if (file.exists()) {
                    back.onFail(0, file.getAbsolutePath());
                    return;
                }
                String error;
                // The recorder has one open file at a time.
                synchronized (CmdManager.class) {
                    error = download(fileName, fileType, file, back);
                }
                if (error == null) {
                    back.onSuccess(file.getAbsolutePath());
                } else {
                    // Removes the partial file, so a retry isn't stopped by the exists check
                    // above.
                    file.delete();
                    back.onFail(1, error);
                }
            }
        }).start();
    }

    private String download(String fileName, int fileType, File file, IProgressBack back) {
        CmdManager cmd = CmdManager.getInstance();
        // On a failed open, closeReadFile is not called; once open, the finally block closes it on
        // every later return.
        if (!cmd.openReadFile(fileType, fileName)) {
            return "open " + fileName + " " + UvcCamera.getInstance().cmd_fd_error;
        }
        // Creates the download folder before the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            int length = cmd.getReadFileLenght();
            // A length of 0 skips the loop and gives an empty local file reported as success.
            if (length < 0) {
                return "length " + fileName;
            }
            int offset = 0;
            while (offset < length) {
                // Asks for at most one packet. Example: a 40000-byte file is read as 16384, 16384
                // and 7232 bytes, advancing by the length each packet actually returned.
                DataPaket paket = cmd.getFileData(offset, Math.min(PACKET_SIZE, length - offset));
                if (paket == null) {
                    return "read " + fileName + " at " + offset;
                }
                out.write(paket.data, 0, paket.length);
                offset += paket.length;
                // The float multiply avoids int overflow; for the file above the progress runs
                // 40.96, 81.92, then 100.
                back.onProgress(offset * 100f / length);
            }
            return null;
        } catch (IOException e) {
            return e.toString();
        } finally {
            cmd.closeReadFile();
        }
    }

    /**
     * Records the live video for time milliseconds into the app's own folder.
     */
    public synchronized boolean startSmallVideo(long time, ISmallVideoBack back) {
        // Only one recording at a time; a second start fails with code 1 and leaves the running
        // one alone.
        if (smallVideo != null) {
            if (back != null) {
                back.fail(1, "small video is recording");
            }
            return false;
        }
        // The name carries the start time in milliseconds, so each recording gets its own file.
        smallVideoFile = new File(App.ROOT_PATH, "small_" + System.currentTimeMillis() + ".h264");
        smallVideoFile.getParentFile().mkdirs();
        try {
            smallVideo = new FileOutputStream(smallVideoFile);
        } catch (IOException e) {
            if (back != null) {
                back.fail(2, e.toString());
            }
            return false;
        }
        smallVideoBack = back;
        // Example: time 5000 ends at the first frame at or after start plus five seconds; time 0
        // ends after the first frame is written.
        smallVideoEnd = time < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + time;
        return true;
    }

    /**
     * Records the live video until endSmallVideo.
     */
    public boolean startSmallVideo(ISmallVideoBack back) {
        return startSmallVideo(-1, back);
    }

    /**
     * A live video frame from the recorder.
     */
    public synchronized void onFrame(byte[] frame) {
        // Frames are ignored unless a recording is open.
        if (smallVideo == null) {
            return;
        }
        try {
            smallVideo.write(frame);
        } catch (IOException e) {
            LogUtils.e(TAG, "small video " + e);
        }
        // Checked after writing, so the frame that reaches the end time is still in the file;
        // endSmallVideo reenters the same lock.
        if (System.currentTimeMillis() >= smallVideoEnd) {
            endSmallVideo();
        }
    }

    public synchronized void endSmallVideo() {
        if (smallVideo == null) {
            return;
        }
        // Callbacks run while this object's lock is held.
        ISmallVideoBack back = smallVideoBack;
        try {
            smallVideo.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "small video " + e);
        }
        // Cleared before the callback, so the callback may start a new recording.
        smallVideo = null;
        smallVideoBack = null;
        if (back == null) {
            return;
        }
        // An empty file means no frame arrived; it is deleted and reported with code 3.
        if (smallVideoFile.length() > 0) {
            back.success(smallVideoFile.getAbsolutePath());
        } else {
            smallVideoFile.delete();
            back.fail(3, "no video from the recorder");
        }
    }
}
