/*
 * Decodes an audio file with MediaExtractor and MediaCodec and turns it into bar heights for a
 * voice-note waveform. fromFile feeds compressed samples into the decoder and drains decoded PCM
 * in the same loop, recording one level per non-empty output buffer. ChatMediaFormat maps each
 * peak to a level and shrinks the list. Any exception gives null, and the finally block frees the
 * codec and extractor on every path.
 */
package com.quadevel.madura.ui.chat.media

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * The waveform of a recorded voice note, measured from its audio: the file is decoded to 16-bit
 * PCM, each sample's peak is turned into a 0-100 level and the levels are reduced to
 * [ChatMediaFormat.WAVEFORM_SAMPLES] bars. Null when the file can't be decoded.
 */
object VoiceNoteWaveform {

    /**
     * Each dequeue waits at most 10 ms, because the value is in microseconds.
     */
    private const val TIMEOUT_US = 10_000L

    fun fromFile(file: File): List<Int>? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        return try {
            extractor.setDataSource(file.absolutePath)
            // Picks the first track whose MIME type starts with "audio/". If there is none, null
            // is returned and the finally block still releases the extractor.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()
            val levels = ArrayList<Int>()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            var idleAfterInput = 0
            // A decoder that stops answering after the input ended ends the read too.
            while (!outputDone && idleAfterInput < 100) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                        // readSampleData returns a negative size once the track is exhausted. An
                        // empty buffer flagged end-of-stream then tells the decoder no more input
                        // follows.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex >= 0) {
                    // Reads the buffer as little-endian 16-bit samples and keeps the largest
                    // absolute value. abs of -32768 is 32768, so a peak can be one above
                    // Short.MAX_VALUE.
                    val shorts = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    var peak = 0
                    while (shorts.hasRemaining()) {
                        peak = maxOf(peak, abs(shorts.get().toInt()))
                    }
                    // A buffer with no data, such as a bare end-of-stream marker, adds no level.
                    if (info.size > 0) levels += ChatMediaFormat.toWaveformLevel(peak)
                    codec.releaseOutputBuffer(outIndex, false)
                    outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                } else if (inputDone) {
                    // Negative indices (try again later, or output format changed) count toward
                    // the idle limit only after input has ended.
                    idleAfterInput++
                }
            }
            if (levels.isEmpty()) null else ChatMediaFormat.downsampleWaveform(levels, ChatMediaFormat.WAVEFORM_SAMPLES)
        } catch (e: Exception) {
            null
        } finally {
            codec?.let {
                // stop throws if the codec never reached the started state, so it is guarded, and
                // release runs either way.
                runCatching { it.stop() }
                it.release()
            }
            extractor.release()
        }
    }
}
