/*
 * Holds one static AudioTrack from create to destroy: onCreate fills it with zeros and loops it
 * without end, and onDestroy stops and releases it.
 */
package com.telrilia.camera.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

/**
 * Plays silence while it runs, which keeps the audio path open on models that lose the first
 * sound otherwise.
 */
public class MediaService extends Service {
    private AudioTrack track;

    @Override
    public void onCreate() {
        super.onCreate();
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 16000), AudioTrack.MODE_STATIC);
        // 16000 zero bytes at 8000 Hz mono 16-bit are 8000 frames, one second of silence; the
        // buffer is at least this large so the write fits.
        track.write(new byte[16000], 0, 16000);
        // Loops frames 0 to 8000, the whole buffer; a count of -1 repeats without end.
        track.setLoopPoints(0, 8000, -1);
        track.play();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        track.stop();
        track.release();
    }
}
