package com.quadevel.madura.ui.chat.ui.fragment;

import android.media.AudioManager;

/**
 * The {@code AudioModeListenerCast} casts an object to {@code AudioManager.OnModeChangedListener}
 */
public final class AudioModeListenerCast {

    /** Casts the given object as an {@code AudioManager.OnModeChangedListener}
     */
    public static AudioManager.OnModeChangedListener asModeChangedListener(Object object) {
        // An object that is not a listener throws ClassCastException. A null argument is returned
        // as null.
        return (AudioManager.OnModeChangedListener) object;
    }
}
