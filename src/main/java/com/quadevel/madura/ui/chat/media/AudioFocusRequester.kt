package com.quadevel.madura.ui.chat.media

/**
 * Requests and abandons audio focus on behalf of an
 * [android.media.AudioManager.OnAudioFocusChangeListener].
 */
interface AudioFocusRequester {
    /**
     * The Boolean reports whether focus was granted to this listener.
     */
    fun requestFocus(listener: android.media.AudioManager.OnAudioFocusChangeListener): Boolean

    fun abandonFocus(listener: android.media.AudioManager.OnAudioFocusChangeListener)
}
