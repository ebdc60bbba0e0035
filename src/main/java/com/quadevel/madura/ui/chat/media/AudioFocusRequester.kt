package com.quadevel.madura.ui.chat.media

/**
 * Requests and abandons audio focus on behalf of an
 * [android.media.AudioManager.OnAudioFocusChangeListener].
 */
interface AudioFocusRequester {
    fun requestFocus(listener: android.media.AudioManager.OnAudioFocusChangeListener)

    /**
     * The Boolean reports the outcome of abandoning focus for this listener.
     */
    fun abandonFocus(listener: android.media.AudioManager.OnAudioFocusChangeListener): Boolean
}
