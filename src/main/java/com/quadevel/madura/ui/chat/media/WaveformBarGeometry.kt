package com.quadevel.madura.ui.chat.media

/**
 * Where one waveform bar is drawn (in pixels) and whether playback has passed it.
 */
data class WaveformBarGeometry(
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
    val isPlayed: Boolean,
)
