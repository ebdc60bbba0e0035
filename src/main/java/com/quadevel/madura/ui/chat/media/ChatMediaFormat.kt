package com.quadevel.madura.ui.chat.media

import java.util.Locale
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Pure, platform-free formatting & playback-state helpers for chat audio.
 */
object ChatMediaFormat {
    /** Number of waveform samples. */
    const val WAVEFORM_SAMPLES = 48

    /** Number of bars drawn by the live waveform while recording. */
    const val LIVE_BARS = 60

    /** Number of bars drawn in a message bubble. */
    const val BUBBLE_BARS = 24

    /** Silence floor in dB. */
    private const val SILENCE_DB = -45.0

    /** Maximum raw amplitude (16-bit PCM). */
    const val MAX_AMPLITUDE = 32767

    fun formatDuration(ms: Long): String {
        // Negative input shows as 0:00 and leftover milliseconds are dropped, e.g. 61999 ms gives
        // "1:01". Minutes never roll into hours: 3600000 ms gives "60:00".
        val totalSeconds = ms.coerceAtLeast(0L) / 1000L
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60L, totalSeconds % 60L)
    }

    fun formatFileSize(bytes: Long): String {
        // Uses 1024-based MB. At 10 MB and above it rounds to whole MB, e.g. 16357786 bytes (about
        // 15.6) gives "16 MB". Below that it keeps one decimal, e.g. 5242880 bytes gives "5.0 MB".
        val mb = bytes.coerceAtLeast(0L).toDouble() / (1024.0 * 1024.0)
        return if (mb >= 10.0) "${mb.roundToLong()} MB" else String.format(Locale.US, "%.1f MB", mb)
    }

    /** True while the phone is in a call (a phone call or a VoIP call), when the mic is the call's. */
    fun isCommunicationMode(audioMode: Int): Boolean =
        audioMode == android.media.AudioManager.MODE_IN_CALL || audioMode == android.media.AudioManager.MODE_IN_COMMUNICATION

    /** True for playback states 2 and 3. */
    fun isPlayingOrBuffering(playbackState: Int): Boolean = playbackState == 2 || playbackState == 3

    /**
     * Maps raw amplitude to a 0-100 waveform level on the dBFS scale between the
     * [SILENCE_DB] floor and full scale. Zero (or anything non-positive) is silence (0).
     */
    fun toWaveformLevel(amplitude: Int): Int {
        val clamped = amplitude.coerceIn(0, MAX_AMPLITUDE)
        if (clamped == 0) return 0
        // Full scale 32767 is 0 dB, which gives 100. Half scale is about -6 dB, which gives 87.
        // Amplitude 1 is about -90 dB, which falls below the floor and clamps to 0.
        val db = 20.0 * log10(clamped.toDouble() / MAX_AMPLITUDE)
        return (((db - SILENCE_DB) / -SILENCE_DB) * 100.0).roundToInt().coerceIn(0, 100)
    }

    /**
     * Resamples already-leveled [samples] to exactly [targetCount] bars. Downsampling takes each
     * bucket's max rather than the average. Empty input pads with zeros.
     */
    fun downsampleWaveform(
        samples: List<Int>,
        targetCount: Int,
    ): List<Int> {
        if (targetCount <= 0) return emptyList()
        if (samples.isEmpty()) return List(targetCount) { 0 }
        val n = samples.size
        return List(targetCount) { i ->
            val start = ((i.toLong() * n) / targetCount).toInt()
            // Long math keeps i * n from overflowing. The coerceIn gives each bucket at least one
            // sample, so upsampling repeats values, e.g. [a, b] to 4 bars gives [a, a, b, b].
            val end = (((i + 1).toLong() * n) / targetCount).toInt().coerceIn(start + 1, n)
            // Peak starts at 0, so negative samples show as 0.
            var peak = 0
            for (j in start until end) {
                peak = max(peak, samples[j])
            }
            peak
        }
    }
}
