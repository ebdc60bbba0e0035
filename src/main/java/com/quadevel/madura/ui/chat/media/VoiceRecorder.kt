package com.quadevel.madura.ui.chat.media

import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Records one voice note at a time: start gives the file being recorded (or the failure),
 * observeAmplitudes the microphone levels while recording, stop the finished file (null when
 * nothing was recorded).
 */
interface VoiceRecorder {
    fun start(): Result<File>

    fun observeAmplitudes(): Flow<Int>

    fun stop(): File?
}
