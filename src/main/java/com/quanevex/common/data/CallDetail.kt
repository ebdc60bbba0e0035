/*
 * Tracks one call's state: its request, timing bases, mute and speaker flags and disconnect
 * reason; type, user name and avatar are read from the request.
 */
package com.quanevex.common.data

import android.os.SystemClock

class CallDetail {
    var callRequest: CallRequest? = null
    /**
     * Captured at construction from the monotonic elapsed-realtime clock, so wall-clock changes
     * don't skew it.
     */
    var callInitBaseTime: Long = SystemClock.elapsedRealtime()
    var callStartBaseTime: Long = 0L
    /**
     * False while callRequest is null.
     */
    val isIncoming get() = callRequest?.callMode == CallMode.INCOMING
    var waitDurationInSecs: Long = 0
    var durationInSecs: Long = 0

    var isAudioMuted = false
    var isVideoMuted = false
    var isSpeakerOn = false
    var isRemoteVideoAvailable = false
    var isRemoteVideoMuted = false
    var disconnectType: DisconnectReason = DisconnectReason.NONE

    val callType: CallType? get() = callRequest?.callType
    val userName: String? get() = callRequest?.userName
    val userAvatarUrl: String? get() = callRequest?.userAvatar
}
