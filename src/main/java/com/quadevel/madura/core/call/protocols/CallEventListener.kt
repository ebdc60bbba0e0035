package com.quadevel.madura.core.call.protocols

import com.quadevel.madura.core.call.models.AudioVolumeIndicator
import com.quadevel.madura.core.call.models.CallStats

/**
 * Events of a call session. The connection events have empty defaults here; the media events are
 * left to each listener (NoOpCallEventListener gives them empty bodies).
 */
interface CallEventListener {
    fun onConnected(channel: String?, uid: Int, elapsed: Int) {}

    fun onError(err: Int) {}

    fun onReConnected(channel: String?, uid: Int, elapsed: Int) {}

    fun onConnectionInterrupted() {}

    fun onDisconnected(callStats: CallStats?) {}

    fun onRemoteConnected(uid: Int, elapsed: Int) {}

    fun onRemoteMuteVideo(uid: Int, muted: Boolean) {}

    fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}

    fun onConnectionLost()

    fun onRemoteMuteAudio(uid: Int, muted: Boolean)

    fun onRemoteEnableVideo(uid: Int, enabled: Boolean)

    fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int)

    fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)

    fun onAudioVolumeIndication(speakers: Array<out AudioVolumeIndicator?>?, totalVolume: Int)
}
