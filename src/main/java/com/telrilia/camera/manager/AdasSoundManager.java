package com.telrilia.camera.manager;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays ADAS warnings one at a time: a new warning stops the one still playing.
 */
public class AdasSoundManager {
    private static AdasSoundManager instance;
    private MediaPlayer player;

    public static synchronized AdasSoundManager getInstance() {
        if (instance == null) {
            instance = new AdasSoundManager();
        }
        return instance;
    }

    public synchronized void playSound(Context context, int rawId) {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(context.getApplicationContext(), rawId);
        if (player != null) {
            player.start();
        }
    }
}
