package com.telrilia.camera.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.telrilia.camera.App;

/**
 * Plays the app's short sounds, through a SoundPool (model 1) or a MediaPlayer (any other model).
 */
public class SoundManager {
    public static final int SOUND_POOL = 1;
    private static SoundManager instance;
    private int soundModel = SOUND_POOL;
    private SoundPool soundPool;
    /** The pool's sample of each raw sound loaded so far. */
    private final SparseIntArray samples = new SparseIntArray();

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void setSoundModel(int model) {
        soundModel = model;
    }

    /**
     * Plays a raw sound the way the sound model says; the pool loads each sound once and plays
     * it when loaded.
     */
    public void edogPlay(int rawId) {
        if (soundModel != SOUND_POOL) {
            mediaPlay(rawId);
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });
        }
        int sampleId = samples.get(rawId);
        if (sampleId == 0) {
            samples.put(rawId, soundPool.load(App.getInstance(), rawId, 1));
        } else {
            soundPool.play(sampleId, 1, 1, 0, 0, 1);
        }
    }

    public void mediaPlay(int rawId) {
        MediaPlayer player = MediaPlayer.create(App.getInstance(), rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
