/*
 * Draws voice-note waveforms in Compose: a tap-to-seek playback bar and a live recording bar. For
 * playback, barCount fits a bar count to the canvas width, resampleSamples clamps and resamples
 * the samples to that count, and barGeometry lays out one rectangle per value, coloring bars
 * played when their centre lies at or before progress. The live path hands levels directly to
 * liveBarGeometry, which keeps only the newest levels that fit. The geometry helpers are pure
 * functions of pixel sizes.
 */
package com.quadevel.madura.ui.chat.media

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlin.math.max

/** Scrubbable waveform; [onSeek] is reported as a 0f-1f fraction when tapped. */
@Composable
fun WaveformBar(
    samples: List<Int>,
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = Color(0xFFE0004D),
    onSeek: ((Float) -> Unit)? = null,
) {
    val seekable = if (onSeek != null) {
        // Keying pointerInput on onSeek restarts tap detection when a different callback is
        // passed, so a tap never calls a stale lambda.
        Modifier.pointerInput(onSeek) {
            detectTapGestures { offset ->
                if (size.width > 0) {
                    // size is the input area in pixels, so a tap at x=150 on a 300px bar reports
                    // 0.5.
                    onSeek((offset.x / size.width).coerceIn(0f, 1f))
                }
            }
        }
    } else {
        Modifier
    }

    Canvas(modifier = modifier.size(32.dp).testTag("voice_note_waveform").then(seekable)) {
        val barWidthPx = BarWidth.toPx()
        val barGapPx = BarGap.toPx()
        val count = barCount(size.width, barWidthPx, barGapPx)
        val levels = resampleSamples(samples, count)
        for (bar in barGeometry(levels, progress, size.width, size.height, barGapPx)) {
            drawRoundRect(
                color = if (bar.isPlayed) color else PendingColor,
                topLeft = Offset(bar.left, bar.top),
                size = Size(bar.width, bar.height),
                cornerRadius = CornerRadius(minOf(bar.width, bar.height) / 2f),
            )
        }
    }
}

/**
 * Live recording waveform; the newest levels are drawn right-aligned.
 */
@Composable
fun LiveWaveform(levels: List<Int>, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(26.dp).testTag("voice_recording_waveform")) {
        val barWidthPx = LiveBarWidth.toPx()
        val barGapPx = BarGap.toPx()
        val minHeightPx = LiveMinHeight.toPx()

        for (bar in liveBarGeometry(levels, size.width, size.height, barWidthPx, barGapPx, minHeightPx)) {
            drawRoundRect(
                color = LiveBarColor,
                topLeft = Offset(bar.left, bar.top),
                size = Size(bar.width, bar.height),
                cornerRadius = CornerRadius(bar.width / 2f),
            )
        }
    }
}

/** Number of whole bars that fit in [width] at [barWidth] + [barGap] spacing (never below 1). */
fun barCount(width: Float, barWidth: Float, barGap: Float): Int {
    if (width <= 0f) return 1
    val step = barWidth + barGap
    // Adding one gap allows for no gap after the last bar: width 100, bar 3, gap 2 gives (100+2)/5
    // = 20 bars.
    return maxOf(1, ((width + barGap) / step).toInt())
}

/**
 * Clamps [samples] to 0-100, resamples them to [count] bars and stretches the result to the
 * full 0-100 range when it varies by at least [MIN_VARIATION].
 */
fun resampleSamples(samples: List<Int>, count: Int): List<Int> {
    if (count <= 0) return emptyList()
    val clamped = samples.map { it.coerceIn(0, 100) }
    val resampled = ChatMediaFormat.downsampleWaveform(clamped, count)
    val floor = resampled.minOrNull() ?: 0
    val range = (resampled.maxOrNull() ?: 0) - floor
    // A spread below MIN_VARIATION is returned unchanged, so near-flat audio is not magnified into
    // noise.
    if (range < MIN_VARIATION) return resampled

    // Stretches values so the lowest becomes 0 and the highest 100: [40,60,50] has floor 40 and
    // range 20, giving [0,100,50].
    return resampled.map { (it - floor) * 100 / range }
}

fun liveBarGeometry(
    levels: List<Int>,
    width: Float,
    height: Float,
    barWidth: Float,
    barGap: Float,
    minHeight: Float,
): List<WaveformBarGeometry> {
    if (width <= 0f || levels.isEmpty()) return emptyList()
    val step = barWidth + barGap
    // Uses the same fit formula as barCount, and takeLast drops the oldest levels beyond that
    // count.
    val count = maxOf(1, ((width + barGap) / step).toInt())
    val visible = levels.takeLast(count)

    return visible.mapIndexed { index, level ->
        val indexFromNewest = visible.lastIndex - index
        // Heights run from minHeight at level 0 up to the full height at level 100.
        val barHeight = minHeight + (height - minHeight) * (level.coerceIn(0, 100) / 100f)
        WaveformBarGeometry(
            left = width - barWidth - indexFromNewest * step,
            top = (height - barHeight) / 2f,
            width = barWidth,
            height = barHeight,
            isPlayed = false,
        )
    }
}

/** Minimum bar fraction so near-silent audio still renders a visible baseline. */
private const val MIN_BAR_FRACTION = 0.2f
/**
 * Minimum spread, in 0-100 units, that resampleSamples requires before stretching.
 */
private const val MIN_VARIATION = 8

fun barGeometry(
    samples: List<Int>,
    progress: Float,
    width: Float,
    height: Float,
    gap: Float,
): List<WaveformBarGeometry> {
    if (samples.isEmpty() || width <= 0f) return emptyList()

    val slotWidth = width / samples.size
    // Each bar fills its slot minus the gap but never less than half the slot.
    val barWidth = max(slotWidth - gap, slotWidth / 2f)

    return samples.mapIndexed { index, sample ->
        val level = sample.coerceIn(0, 100) / 100f
        // Quiet samples are raised to MIN_BAR_FRACTION of the height, so silence still shows a
        // baseline.
        val barHeight = height * max(level, MIN_BAR_FRACTION)
        // With 4 bars and progress 0.5, the centres are 0.125, 0.375, 0.625 and 0.875, so the
        // first two are drawn as played.
        WaveformBarGeometry(
            left = index * slotWidth + (slotWidth - barWidth) / 2f,
            top = (height - barHeight) / 2f,
            width = barWidth,
            height = barHeight,
            isPlayed = (index + 0.5f) / samples.size <= progress,
        )
    }
}

private val BarWidth = 3.dp
private val BarGap = 2.dp
private val PendingColor = Color(0xFFCACED5)

private val LiveBarColor = Color(0xFF9AA1AD)
private val LiveBarWidth = 3.dp
private val LiveMinHeight = 3.dp
