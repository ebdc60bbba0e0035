/*
 * Requests and releases transient audio focus for voice-note playback and picks the API by SDK
 * level. On API 26+, the built request is kept so that abandonFocus can pass the same object back.
 * Below that level, the listener identifies the request, so callers must pass the same listener to
 * both methods.
 */
package com.quadevel.madura.ui.chat.media

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * AudioManager-backed [AudioFocusRequester]. Honours the API 26+ pattern
 * (build an [AudioFocusRequest], track it, abandon it on release) and falls
 * back to the legacy [AudioManager.requestAudioFocus] API on older versions.
 */
@Suppress("DEPRECATION")
internal class SystemAudioFocusRequester(context: Context) : AudioFocusRequester {

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Set only on API 26+ by requestFocus and cleared by abandonFocus; a second requestFocus call
     * replaces it.
     */
    private var focusRequest: AudioFocusRequest? = null

    override fun requestFocus(listener: AudioManager.OnAudioFocusChangeListener): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AUDIOFOCUS_GAIN_TRANSIENT asks for short-lived focus; the attributes come from
            // VoiceNotePlaybackManager, so focus and playback use the same ones.
            val request = AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
                .setAudioAttributes(VoiceNotePlaybackManager.createAudioAttributes())
                .setOnAudioFocusChangeListener(listener)
                .build()
            // The request is stored before it is made, so it is kept even when focus is denied and
            // a later abandonFocus still releases it.
            focusRequest = request
            val result = audioManager.requestAudioFocus(request)
            // Only GRANTED counts as success; any other result returns false.
            result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            val result = audioManager.requestAudioFocus(
                listener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
    }

    override fun abandonFocus(listener: AudioManager.OnAudioFocusChangeListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Does nothing when no request is held, for example when abandonFocus runs before
            // requestFocus or runs twice.
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            // This legacy path ignores focusRequest and matches the request by listener.
            audioManager.abandonAudioFocus(listener)
        }
    }
}
