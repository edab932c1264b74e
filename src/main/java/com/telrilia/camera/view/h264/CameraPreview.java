/*
 * Decodes an H.264 stream that arrives through an IFrameCallback and renders it onto this view's
 * surface with a hardware MediaCodec, with an optional AAC audio path played through an
 * AudioTrack. surfaceCreated configures the video decoder for the static ImageWidth x ImageHeight
 * and sets isRuning; after that, onFrame drops frames until a key frame is seen, then sends video
 * frames to decodeFrame and audio frames to OnEncodeAudio on the caller's thread. Decoded audio
 * PCM goes into mAudioQueue, which PlayAudioThread drains into the AudioTrack once startPlayAudio
 * runs after a successful initAudio. decodeFrame and releaseMediaCodec lock the same monitor, and
 * surfaceDestroyed releases both codecs and resets the key-frame state. A second, queued path
 * (decodeFrame_WYD, pross, task) buffers frames in datalist and can drop stale frames in preview
 * mode.
 */
package com.telrilia.camera.view.h264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.telrilia.camera.utils.LogUtils;
import com.serenegiant.usb.IFrameCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The view registers itself as its own SurfaceHolder callback, so the decoder's lifetime follows
 * the surface: it is built in surfaceCreated and torn down in surfaceDestroyed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
    public static final String TAG = "UVCCameraPreview";
    public static final int SET_PREVIEW_TEXT = 0;
    public static final int SET_RECORD_TEXT = 1;
    private Rect rect;
    private float rate;
    private int dw;
    private int dh;
    private boolean mIsOpened = false;
    private boolean mIsPreview = false;
    private boolean mIsRecording = false;
    private boolean shouldStop = false;
    private int winWidth = 0, winHeight = 0;
    private SurfaceHolder holder;
    private Bitmap mBitmap = null;
    public boolean suspend = false;
    public String control = "";
    private int mCount = 0;
    private int FRAME_RATE = 30;
    private ConcurrentLinkedQueue<byte[]> mVideoQueue = new ConcurrentLinkedQueue<>();
    public MediaCodec mMediaCodec;

    /**
     * 音频
     */
    private AudioTrack mAudioTrack;
    public boolean isInitAudio = false;
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(30);

    /**
     * Bounded to 32 chunks and created anew by each initAudio call; OnEncodeAudio uses offer, so
     * PCM chunks are dropped rather than blocking when playback falls behind.
     */
    private ArrayBlockingQueue<byte[]> mAudioQueue;
    /**
     * Minimum AudioTrack buffer size for 8000 Hz mono 16-bit PCM; the track is opened with four
     * times this value.
     */
    private int buf_size;
    /**
     * Set by initAudio to twice buf_size.
     */
    private int mPrimePlaySize;
    private MediaCodec AudioCodec;
    public boolean isReady = false;  //用来判断当前是否准备就绪，需要收到完整的关键帧才开始解码
    public boolean isPause = false;  //暂停播放



    protected Context context;
    private CompleteCallback mCompleteCallback;

    public interface CompleteCallback {
        void onInitComplete();
        void onPlayComplete();
    }



    /**
     * Performs the same holder setup as init(), which the XML constructor calls instead.
     */
    public CameraPreview(Context context) {
        super(context);
        this.context = context;
        Log.d(TAG, "CameraPreview constructed");
        setFocusable(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.d(TAG, "CameraPreview constructed");
        init();
    }

    public int getFlag_cut() {
        return flag_cut;
    }

    public void setFlag_cut(int flag_cut) {
        this.flag_cut = flag_cut;
    }

    /**
     * Becomes true after the first configure that creates a decoder; no method shown here sets it
     * back to false.
     */
    public boolean isInitVideo() {
        return isInitVideo;
    }

    public void setCompleteCallback(CompleteCallback completeCallback){
        this.mCompleteCallback = completeCallback;
    }

    /**
     * In MODEL_PREVIEW, pross may drop queued frames to catch up; in MODEL_BACKPLAY, every queued
     * frame is decoded.
     */
    public int model = MODEL_PREVIEW;
    public static final int MODEL_PREVIEW = 0;
    public static final int MODEL_BACKPLAY = 1;

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Static, so every instance shares this size; a change made through setVideoSize only takes
     * effect at the next configure, from surfaceCreated or reinitializePlayer.
     */
    public static int ImageWidth  = 1280, ImageHeight = 720;

    /**
     * Arguments are width then height; both are written to the shared static fields.
     */
    public void setVideoSize(int nVideoWidth,int nVideoHeight){
        ImageHeight = nVideoHeight;
        ImageWidth = nVideoWidth;
    }



    /**
     * 判断当前帧是否是视频帧
     * @return 0视频帧 1 音频帧
     */
    private int frametype(byte[] data) {
        // Frames of five bytes or fewer are always classed as video, even if they begin with the
        // audio marker bytes.
        if (data==null || data.length<=5) {
            return 0;
        }
        if ((data[0] & 0xff) == 0xff
                && (data[1] & 0xff) == 0xf1
                && (data[2] & 0xff) == 0x6c) {
            return 1;
        } else {
            return 0;
        }
    }

    private int video_type;
    private int flag_cut = 0;

    /**
     * Counts key frames seen while not ready; with a maximum of 1, the first key frame sets
     * isReady.
     */
    int currnetKeyFrameCount = 0; // 当前关键帧数量
    final int KEY_FRAME_COUNT_MAX = 1; // 达到此关键帧数量后开始解码


    /**
     * pross only considers dropping frames when more than 25 frames are still waiting after the
     * current one is removed.
     */
    final int MAX_CACHE_FRAME_NUM = 25; // 预留25帧播放，缓存范围内不进行丢帧

    /**
     * Scratch buffer reused by every isKeyFrame call; each call overwrites its five bytes.
     */
    byte[] buff = new byte[5]; // 参考关键帧标志

    public IFrameCallback getIFrameCallback() {
        return mIFrameCallback;
    }
    byte[] currentData;
    private IFrameCallback mIFrameCallback = new IFrameCallback() {
        @Override
        public void onFrame(byte[] frame) {
            if (frame==null) return;
            // Frames are ignored until surfaceCreated has configured the decoder, and again after
            // surfaceDestroyed.
            if (!isRuning) return;
            // Frames of exactly this length are discarded before any other check.
            if (frame.length == 345600) return;

            try {
                // The length check keeps isKeyFrame's five-byte arraycopy in bounds.
                if (!isReady && frame.length > 5) {
                    if (isKeyFrame(frame)) {
                        currnetKeyFrameCount++;

                        if (currnetKeyFrameCount >= KEY_FRAME_COUNT_MAX) {
                            isReady = true;
                            if (mCompleteCallback!=null){
                                // onPlayComplete fires each time isReady goes from false to true,
                                // so it can fire again after reset().
                                mCompleteCallback.onPlayComplete();
                            }
                            LogUtils.d(TAG, "获取关键帧成功...");
                        }
                    }
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Because isReady has just been set above, the key frame that unlocked decoding is
            // decoded in this same call.
            int frametype = frametype(frame);
            if (isReady) {
                try {
                    if (frametype == 0) {
                        // Runs on the callback's thread and can block there until the codec has a
                        // free input buffer.
                        decodeFrame(frame);
                    } else {
                        // Audio frames are dropped unless initAudio succeeded and releaseAudio has
                        // not since cleared AudioCodec.
                        if (AudioCodec!=null && isInitAudio){
                            OnEncodeAudio(frame);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d(TAG, "等待关键帧...");
            }
        }
    };

    private boolean isRuning = false;

    LinkedList<byte[]> datalist = new LinkedList<>();
    /**
     * Queues a frame for the asynchronous path. Only one task runs at a time, and pross takes at
     * most one frame per call, so the queue advances one frame for each incoming frame.
     */
    private void decodeFrame_WYD(byte[] data) {
        synchronized ("120"){
            if (data!=null){
                datalist.add(data);
            }
        }

        //启动任务 进行处理
        pross();
    }

    /**
     * True while a task is decoding. It is cleared both in the task's finally block and in
     * onPostExecute, so a later pross call may proceed.
     */
    boolean isProess = false;
    /**
     * Example: with 30 frames queued, removing the head leaves 29, which is more than 25. If that
     * head is a key frame, starJumpFrame discards queued frames up to the next key frame, so
     * decoding resumes from a fresh key frame.
     */
    private void pross() {
        if (isProess){
            return;
        }else{
            isProess = true;
        }

        if (datalist.size()>0){
            synchronized ("120"){
                currentData = datalist.removeFirst();
            }

            if (model== MODEL_PREVIEW){
                //删除操作
                if (datalist.size()>MAX_CACHE_FRAME_NUM){
                    boolean isKEY = isKeyFrame(currentData);
                    if (isKEY){
                        // count is the number of non-key frames taken from an over-full queue
                        // since the last key frame.
                        LogUtils.d(TAG,"关键帧 " + count);
                        count = 0;
                    }else{
                        count++;
                    }

                    if (isKEY){
                        starJumpFrame();
                    }
                }
            }

            // An empty frame or a missing codec (for example, after a task nulled it on error)
            // triggers a full restart: key-frame wait, a new decoder, and an emptied queue.
            if (currentData!=null && currentData.length>=1 && mMediaCodec!=null){
                new task(currentData).execute();
            }else{
                reset();
                reinitializePlayer();
                datalist.clear();
                isProess = false;
                return;
            }
        }else{
            isProess = false;
        }
    }

    int count = 0;

    /**
     * 丢弃上一段帧
     */
    public void starJumpFrame(){

        if (datalist==null){
            LogUtils.d(TAG,"删除 datalist == null");
            return;
        }

        // pross only calls this with more than 25 frames queued, so this guard matters only for
        // direct calls.
        if (datalist.size()<MAX_CACHE_FRAME_NUM){
            LogUtils.d(TAG,"删除 datalist.size() < MAX_CACHE_FRAME_NUM");
            return;
        }

        LogUtils.d(TAG,"删除 开始 " + datalist.size());

        /**
         * 删除缓存中第一个关键帧之前的所有帧
         */
        int deleteCount = 0; //被删除的条目
        LinkedList<byte[]> temp = new LinkedList<>(datalist);
        for (int i = 0; i < temp.size(); i++) {

            if (isKeyFrame(temp.get(i))) {
                LogUtils.d(TAG,"删除 找到关键帧结束 " + deleteCount);
                return;
            }

            datalist.remove(temp.get(i));
            deleteCount++;
        }

        LogUtils.d(TAG,"删除 没有找到关键帧结束 " + deleteCount);
    }








    /**
     * Requires at least five bytes, or arraycopy throws. The first five bytes are turned into hex
     * text and compared with a fixed string.
     */
    public boolean isKeyFrame(byte[] frame){
        System.arraycopy(frame, 0, buff, 0, 5);
        String temp = Utils.bytes2HexString(buff);
        if (temp!=null && temp.equals("0000000167")){
            return true;
        }

        return false;
    }



    /**
     * 重置关键帧状态
     */
    public void reset(){
        isReady = false;
        currnetKeyFrameCount = 0;
    }

    /**
     *  销毁解码器
     */
    public void releasePlayer(){
        try{
            releaseMediaCodec();
            releaseAudio();
            if (fos!=null){
                fos.close();
                fos = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     *  重新初始化解码器
     */
    public void reinitializePlayer(){
        try{
            releasePlayer();
            configure(holder.getSurface(),ImageWidth,ImageHeight);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    boolean isPrintLog = false;

    /**
     * Decodes one frame from datalist off the caller's thread for the queued path.
     */
    private class task extends AsyncTask<Object,Object,Object> {
        private byte[] framebyte;

        public task(byte[] data){
            this.framebyte = data;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Each failed check sets isPrintLog and returns "error"; isProess is cleared later by
            // onPostExecute.
            if (framebyte==null){
                isPrintLog = true;
                LogUtils.write("" + (mMediaCodec==null) + (framebyte==null) + framebyte.length);
                return "error";
            }

            if (framebyte.length<=0){
                isPrintLog = true;
                LogUtils.write("" + (mMediaCodec==null) + (framebyte==null) + framebyte.length);
                return "error";
            }

            if (mMediaCodec==null){
                isPrintLog = true;
                LogUtils.write("" + (mMediaCodec==null) + (framebyte==null) + framebyte.length);
                return "error";
            }


            try{
                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                // A timeout of -1 waits indefinitely for a free input buffer.
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);

                if (inputBufferIndex >= 0 && inputBuffers!=null && inputBuffers.length>inputBufferIndex) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(framebyte, 0, framebyte.length);
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, framebyte.length, 0, 0);

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Output is polled without waiting, and the break releases at most one ready
                    // buffer per input; any other output stays in the codec until a later frame.
                    int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                    while (outputBufferIndex >= 0) {
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                        break;
                    }
                }
            }catch (Exception ex){
                isPrintLog = true;
                // Dropping the reference makes the next pross call take its reset-and-reinitialize
                // branch.
                mMediaCodec = null;
                ex.printStackTrace();
            }finally {
                // Cleared here on the worker thread so pross is not kept waiting for onPostExecute
                // on the main thread.
                isProess = false;
            }
            return "success";
        }

        @Override
        protected void onPostExecute(Object o) {
            isProess = false;

            super.onPostExecute(o);
        }
    }

    private FileOutputStream fos = null;

    /**
     * The checks before the lock are quick exits. mMediaCodec is checked again inside the lock
     * because releaseMediaCodec may null it between the two checks.
     */
    private void decodeFrame(byte[] framebyte) {

        if (mMediaCodec==null){
            return;
        }

        if (framebyte==null){
            return;
        }

        if (framebyte.length<=0){
            return;
        }

        synchronized (this) {
            try {
                if (mMediaCodec ==null){
                    return;
                }

                ByteBuffer[] byteBuffers = mMediaCodec.getInputBuffers();
                int inputBufferIndex = 0;
                // Waits without a timeout while holding the lock, so releaseMediaCodec waits until
                // an input buffer frees up.
                inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);

                if (inputBufferIndex >= 0) {
                    ByteBuffer byteBuffer = null;
                    if (byteBuffers!=null && byteBuffers.length>inputBufferIndex) {
                        byteBuffer = byteBuffers[inputBufferIndex];
                    }

                    if (byteBuffer!=null){
                        byteBuffer.clear();
                        byteBuffer.put(framebyte, 0, framebyte.length);
                        // Presentation time and flags are 0 for every frame; buffers are rendered
                        // in the order the decoder outputs them.
                        mMediaCodec.queueInputBuffer(inputBufferIndex, 0, framebyte.length, 0, 0);
                    }else{
                        return;
                    }

                } else {
                    return;
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                // Every output that is ready is shown; notices are passed over.
                while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (outputBufferIndex >= 0) {
                        mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                    }
                    outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Appends data to the end of the file at path, creating it if it does not exist. A missing
     * file has length 0, so writing starts at the beginning.
     */
    public void createFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            raf.seek(file.length());
            raf.write(data);
        }
    }

    public boolean isOpen() {
        return mIsPreview;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    private void init() {
        this.setFocusable(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


    }

    private boolean isInitVideo = false;



    /**
     * 硬解配制
     */
    public void configure(Surface surface, int width, int height) {

        LogUtils.d(TAG,"硬解配制 " + width + " " + height);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);

        mediaFormat.getString(MediaFormat.KEY_MIME);

        try {
            if (mMediaCodec!=null){
                mMediaCodec.release();
            }
            mMediaCodec = MediaCodec.createDecoderByType("video/avc");
        } catch (IOException e) {
            Toast.makeText(getContext(), "初始化视频解码失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 12582912);
        // The frame rate is only set below API 21.
        if (Build.VERSION.SDK_INT < 21) {
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        }
        int frameRate = 30;
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, frameRate);

        Log.e("aaa", "start configure");
        // Passing the surface here is what makes releaseOutputBuffer(index, true) draw frames onto
        // this view.
        mMediaCodec.configure(mediaFormat, surface, null, 0);
        mMediaCodec.start();

        isInitVideo = true;

    }

    /**
     * The decoder is set up for 8000 Hz mono AAC, and the AudioTrack is opened as mono with 4
     * times the minimum buffer. Any failure returns false and leaves isInitAudio false, so
     * audio frames are skipped.
     */
    public boolean initAudio() {
        try {
            // A new queue replaces any earlier one, so chunks still queued from before are lost.
            mAudioQueue = new ArrayBlockingQueue<>(32);
            buf_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    buf_size * 4, AudioTrack.MODE_STREAM);
            AudioCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32768);
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, 0);

            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x15, (byte) 0x88}));
            AudioCodec.configure(format, null, null, 0);
            AudioCodec.start();
            mPrimePlaySize = buf_size * 2;
            isInitAudio = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Despite its name, this decodes AAC into PCM. Input is dequeued with timeout 0, so a frame is
     * dropped when no input buffer is free at that moment.
     */
    public void OnEncodeAudio(byte[] data) {
        if (AudioCodec == null) {
            return;
        }
        try {
            ByteBuffer[] inputBuffers = AudioCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = AudioCodec.getOutputBuffers();
            int inputBuffIndex = AudioCodec.dequeueInputBuffer(0);
            if (inputBuffIndex >= 0) {
                ByteBuffer buff = inputBuffers[inputBuffIndex];
                buff.clear();
                buff.put(data);
                AudioCodec.queueInputBuffer(inputBuffIndex, 0, data.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = AudioCodec.dequeueOutputBuffer(bufferInfo, 0);
            // Drains every ready output. Any negative index, including buffer or format change
            // notices, ends the drain until the next audio frame.
            while (outputBufferIndex >= 0) {
                ByteBuffer outBuff = outputBuffers[outputBufferIndex];
                // Reads bufferInfo.size bytes starting from the beginning of the output buffer
                // into a fresh array, so the buffer can be released right away.
                outBuff.position(0);
                final byte[] chunk = new byte[bufferInfo.size];//BufferInfo内定义了此数据块的大小
                Log.e("aaa", "buffer size=" + bufferInfo.size);
                outBuff.get(chunk); // Read the buffer all at once
                mAudioQueue.offer(chunk);
                AudioCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = AudioCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Thread playAudioThread;

    /**
     * Each call starts another thread and ends the one before. It returns at once if initAudio
     * has not created the AudioTrack.
     */
    public void startPlayAudio() {
        // The old thread ends at its next take, so for a short time both threads can be running.
        if (playAudioThread != null) {
            playAudioThread.interrupt();
        }
        playAudioThread = new PlayAudioThread();
        playAudioThread.start();
    }

    class PlayAudioThread extends Thread {

        @Override
        public void run() {
            // Returns at once if initAudio has not run or releaseAudio has already cleared the
            // track.
            if (mAudioTrack == null) return;
            try {
                mAudioTrack.play();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Ends when releaseAudio clears the track or the thread is interrupted.
            while (mAudioTrack != null) {
                byte[] bytes = null;
                try {
                    // take blocks while the queue is empty; an interrupt ends the thread.
                    bytes = mAudioQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                if (bytes != null) {
                    try {
                        mAudioTrack.write(bytes, 0, bytes.length);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private boolean isSaveFile = false;

    public void setSaveFile(boolean saveFile) {
        isSaveFile = saveFile;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }


    private void releaseMediaCodec() {
        // Under the lock that decodeFrame holds, so a frame being decoded finishes first.
        synchronized (this) {
            if (mMediaCodec !=null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    /**
     * The play thread is interrupted first so it stops taking chunks. isInitAudio stays true, but
     * onFrame also checks AudioCodec, so audio frames are dropped after this.
     */
    public void releaseAudio(){
        if (playAudioThread != null) {
            playAudioThread.interrupt();
        }
        if  (AudioCodec!=null){
            AudioCodec.stop();
            AudioCodec.release();
            AudioCodec = null;
        }
        if (mAudioTrack!=null){
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        configure(holder.getSurface(), ImageWidth,ImageHeight);
        isRuning = true;
        if (mCompleteCallback!=null){
            mCompleteCallback.onInitComplete();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try{
            releaseMediaCodec();
            releaseAudio();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Cleared after the release, so onFrame stops accepting frames until the next
        // surfaceCreated.
        isRuning = false;
        // A new surface gets a new decoder, which must start from a key frame again.
        reset();

        if (fos!=null){
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
