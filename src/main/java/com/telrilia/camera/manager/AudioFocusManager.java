/*
 * Requests and abandons lasting focus on the music stream, passing itself as the listener both
 * times so the system can match the two calls.
 */
package com.telrilia.camera.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus while a recording plays, so other players pause.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        // False when the system refuses the request.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Focus changes are ignored, so losing focus does nothing here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
