/*
 * Drives VoiceNoteViewModel with a VoiceNoteRecorder whose time and microphone the test controls:
 * both clock lambdas read the field now, and each recording creates a Microphone. record()
 * advances that clock and the main looper together in 100 ms steps, and idle() lets work on other
 * threads finish. A coroutine on the main dispatcher collects every emitted event into events. The
 * tests check the state flow and the events after a locked recording with preview and send, after
 * a too-short hold, and after a hold started while the previous note is still being sent.
 */
package com.quadevel.madura.ui.chat.media

import android.app.Application
import android.content.Context
import android.media.MediaRecorder
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Voice notes: recording on a microphone stand-in, previewing (playback) and sending with the
 * measured duration and waveform; a hold released too soon sends nothing.
 */
@RunWith(AndroidJUnit4::class)
class VoiceNoteTest {

    /** Stands in for the device microphone: a steady level while recording, audio bytes written on stop. */
    class Microphone(context: Context) : MediaRecorder(context) {
        /**
         * Kept so that stop writes into the same file the recorder was given.
         */
        private var path: String? = null

        override fun setOutputFile(path: String?) {
            this.path = path
            super.setOutputFile(path)
        }

        override fun getMaxAmplitude(): Int = 16_000

        override fun stop() {
            super.stop()
            // Writes 8,000 bytes, which is the file size the tests expect for any recording.
            File(path!!).writeBytes(ByteArray(8_000) { (it % 100).toByte() })
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private var now = 1_000_000L
    private val events = mutableListOf<VoiceNoteEvent>()
    /**
     * Collectors launched here run on the main thread the test idles; tearDown cancels them.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    private fun viewModel(): VoiceNoteViewModel {
        val recorder = VoiceNoteRecorder(context, Dispatchers.Main, { Microphone(it) }, { now })
        return VoiceNoteViewModel(AppCoroutineContextProvider, recorder, 60, clock = { now }).also { vm ->
            scope.launch { vm.events.collect { events += it } }
        }
    }

    @After
    fun tearDown() {
        // The playback manager is process-wide, so playback is stopped after each test.
        VoiceNotePlaybackManager.stop()
        scope.cancel()
    }

    private fun record(ms: Long) {
        // Takes ms / 100 steps and drops any remainder: 3,000 ms gives 30 steps and 500 ms gives
        // 5.
        repeat((ms / 100).toInt()) {
            now += 100
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun idle() {
        // About 200 ms of real time over ten rounds, running the main looper each round to handle
        // work finished off it.
        repeat(10) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aLockedRecordingIsPreviewedPlayedAndSent() {
        val vm = viewModel()
        vm.startLocked()
        assertTrue(vm.state.value is VoiceNoteUiState.RecLocked)
        record(3_000)
        assertTrue((vm.state.value as VoiceNoteUiState.RecLocked).waveform.isNotEmpty())

        vm.finishLockedRecording()
        idle()
        val preview = vm.state.value as VoiceNoteUiState.Preview
        // 30 steps of 100 ms on now make the 3,000 ms duration.
        assertEquals(3_000L, preview.durationMs)
        assertEquals(8_000L, preview.file.length())

        // Registers a 3,000 ms duration and no preparation delay for the file's path, so
        // Robolectric's media player can play it.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(preview.file.absolutePath), ShadowMediaPlayer.MediaInfo(3_000, 0)
        )
        vm.playPreview()
        val playing = VoiceNotePlaybackManager.state.value as PlaybackState.Playing
        assertEquals(VoiceNoteViewModel.PREVIEW_PLAYBACK_ID, playing.messageId)
        assertEquals(3_000L, playing.durationMs)

        vm.sendPreview()
        idle()
        // Sending stops the preview playback and returns the recorder state to Idle.
        assertEquals(PlaybackState.Idle, VoiceNotePlaybackManager.state.value)
        assertEquals(VoiceNoteUiState.Idle, vm.state.value)
        // single() fails unless exactly one SendNow was emitted.
        val send = events.filterIsInstance<VoiceNoteEvent.SendNow>().single()
        assertEquals(preview.file, send.file)
        assertEquals(ChatMediaMeta.MediaType.VOICE_NOTE, send.meta.type)
        assertEquals(3_000L, send.meta.durationMs)
        assertEquals(8_000L, send.meta.sizeBytes)
        assertEquals(VoiceNoteViewModel.MIME_TYPE, send.meta.mimeType)
        assertTrue(send.meta.waveform!!.isNotEmpty())
    }

    @Test
    fun aHoldReleasedBeforeOneSecondSendsNothingAndHints() {
        val vm = viewModel()
        vm.startHold()
        record(500)
        // 500 ms is below one second, so the release must end with only the hint.
        vm.release()
        idle()

        assertEquals(VoiceNoteUiState.Idle, vm.state.value)
        assertEquals(listOf<VoiceNoteEvent>(VoiceNoteEvent.ShowHoldHint), events)
        // The microphone wrote the half second on stop; the note is deleted, not kept.
        assertEquals(0, File(context.cacheDir, VoiceNoteRecorder.DIR).listFiles()!!.size)
    }

    @Test
    fun aNewHoldStartedWhileTheLastNoteIsSentKeepsRecording() {
        val vm = viewModel()
        vm.startHold()
        record(1_500)
        vm.release()
        // Started before idle(), while the first note is still being finished and sent.
        vm.startHold()
        idle()
        record(500)

        assertEquals(1, events.filterIsInstance<VoiceNoteEvent.SendNow>().size)
        assertTrue(vm.state.value.toString(), vm.state.value is VoiceNoteUiState.RecHold)
    }
}
