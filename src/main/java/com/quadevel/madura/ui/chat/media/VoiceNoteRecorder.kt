package com.quadevel.madura.ui.chat.media

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

/**
 * [MediaRecorder]-backed implementation of [VoiceRecorder] that captures a voice note into the
 * app's cache directory as an AAC/MPEG-4 (`.m4a`) file.
 *
 * [start] creates a fresh timestamped file under `cacheDir/voice_notes/`, configures an AAC encoder
 * (44.1 kHz mono at 64 kbps) and starts capturing.
 * [observeAmplitudes] then polls [MediaRecorder.getMaxAmplitude] on a fixed [AMPLITUDE_TICK_MS]
 * tick and maps it to a waveform level via [ChatMediaFormat.toWaveformLevel].
 * [stop] finalizes the file via `MediaRecorder.stop()` and returns it when it is non-empty.
 * Files older than [STALE_AGE_MS] are deleted whenever a recorder is created.
 */
class VoiceNoteRecorder(
    private val context: Context,
    /**
     * Context the amplitude-polling loop runs on.
     */
    private val tickContext: CoroutineContext,
    /**
     * Creates the [MediaRecorder] used for each recording. Defaults to [createRecorder], which
     * picks the constructor by API level.
     */
    private val recorderFactory: (Context) -> MediaRecorder = { createRecorder(it) },
    private val clock: () -> Long = { System.currentTimeMillis() },
) : VoiceRecorder {

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null

    init {
        // Remove notes left behind for longer than STALE_AGE_MS.
        deleteStaleFiles()
    }

    override fun start(): Result<File> {
        val dir = File(context.cacheDir, DIR).apply { mkdirs() }
        val file = File(dir, "voice_note_${clock()}.m4a")
        val media = recorderFactory(context)

        return try {
            // MediaRecorder requires this order: audio source, then output format, then encoder
            // and its settings, then prepare() before start(). Calling them out of order throws
            // IllegalStateException, which the catch below handles.
            media.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioSamplingRate(SAMPLE_RATE)
                setAudioChannels(1)
                setAudioEncodingBitRate(BIT_RATE)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            // These fields are set only after start() succeeds. On failure, observeAmplitudes()
            // and stop() still see null and do nothing.
            recorder = media
            outputFile = file
            Result.success(file)
        } catch (error: Exception) {
            // The recorder could not be set up or started: release it and drop the empty file.
            Timber.e("voice note recorder failed to start: %s", error.javaClass.simpleName)
            media.release()
            file.delete()
            Result.failure(error)
        }
    }

    /**
     * Emits the live microphone amplitude as a waveform level on a [AMPLITUDE_TICK_MS]
     * tick, running on [tickContext].
     * The flow stops emitting as soon as the recorder is no longer active.
     */
    override fun observeAmplitudes(): Flow<Int> = flow {
        while (true) {
            // The recorder is read again on every tick, so clearing it in stop() ends the flow at
            // the next tick instead of polling a released recorder.
            val media = recorder ?: return@flow
            emit(ChatMediaFormat.toWaveformLevel(media.maxAmplitude))
            delay(AMPLITUDE_TICK_MS)
        }
    }.flowOn(tickContext)

    /**
     * Deletes the files in the voice note directory that are older than [STALE_AGE_MS].
     *
     * @return the number of files deleted.
     */
    fun deleteStaleFiles(): Int {
        // A file counts as stale when it is more than STALE_AGE_MS old: one modified 25 hours ago
        // is deleted, one from 23 hours ago is kept. A file with a timestamp ahead of the clock
        // gives a negative age and is kept.
        val cutoff = clock()
        // listFiles() returns null when the directory does not exist yet, so zero files are
        // deleted.
        val files = File(context.cacheDir, DIR).listFiles() ?: return 0
        var deleted = 0
        files.forEach { file ->
            if (file.isFile && cutoff - file.lastModified() > STALE_AGE_MS && file.delete()) {
                deleted++
            }
        }
        return deleted
    }

    /**
     * Stops the current recording and returns its file if it exists and is non-empty, or null
     * when nothing was recording. The recorder is always released; if stopping fails, the error
     * is swallowed and any partially-written file is removed so it cannot be picked up as a
     * valid note.
     */
    override fun stop(): File? {
        val media = recorder ?: return null
        val file = outputFile
        // Clearing state before stopping means a second stop() returns null rather than touching a
        // released recorder.
        recorder = null
        outputFile = null

        return try {
            media.stop()
            file?.takeIf { it.exists() && it.length() > 0L }
        } catch (error: RuntimeException) {
            // stop() throws RuntimeException when it is called immediately after start() with no
            // audio captured. Remove the unusable partial file.
            Timber.w("voice note recorder stop failed: %s", error.javaClass.simpleName)
            file?.delete()
            null
        } finally {
            // This runs on the success path and on the RuntimeException path, so the recorder is
            // released exactly once per start().
            media.release()
        }
    }

    companion object {
        const val DIR = "voice_notes"
        const val SAMPLE_RATE = 44_100
        const val BIT_RATE = 64_000
        /**
         * At 100 ms per tick, the waveform gets about 10 levels per second.
         */
        const val AMPLITUDE_TICK_MS = 100L
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
         */
        const val STALE_AGE_MS = 24L * 60 * 60 * 1000

        fun createRecorder(
            context: Context,
            sdkInt: Int = Build.VERSION.SDK_INT,
            contextConstructor: (Context) -> MediaRecorder = { MediaRecorderFactory.createMediaRecorder(it) },
            legacyConstructor: () -> MediaRecorder = { MediaRecorder() },
        ): MediaRecorder {
            // The MediaRecorder(Context) constructor exists from API 31 (S). Older versions only
            // have the no-argument constructor.
            return if (sdkInt >= Build.VERSION_CODES.S) {
                contextConstructor(context)
            } else {
                legacyConstructor()
            }
        }
    }
}
