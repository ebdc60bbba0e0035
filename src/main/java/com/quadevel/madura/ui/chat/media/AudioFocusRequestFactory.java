/*
 * Wraps the AudioFocusRequest.Builder constructor and passes focusGain through unchanged, so each
 * call returns a fresh builder.
 */
package com.quadevel.madura.ui.chat.media;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {
    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
