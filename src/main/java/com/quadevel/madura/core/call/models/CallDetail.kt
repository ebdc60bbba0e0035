package com.quadevel.madura.core.call.models

import android.os.SystemClock
import com.quanevex.common.data.CallMode
import com.quanevex.common.data.CallType
import com.quanevex.common.data.DisconnectReason

/** A class that holds call details.
 *
 * @property callRequest The call request object.
 * @property disconnectType The reason for call disconnection.
 * @property isVideoMuted Indicates if the user has muted the video.
 * @property isAudioMuted Indicates if the user has muted the audio.
 * @property isSpeakerOn Indicates if the speaker is turned on.
 * @property isRemoteVideoMuted Indicates if the remote user has muted video.
 * @property isRemoteVideoAvailable Indicates if the remote user's video is available.
 * @property callStartBaseTime The base time when the call starts.
 * @property durationInSecs Duration of the call in seconds.
 * @property waitDurationInSecs Duration of the wait time for the call in seconds.
 * @property isIncoming Indicates if the call is an incoming call.
 * @property callType The type of call.
 * @property userAvatarUrl The avatar URL of the user.
 * @property userName The name of the user.
 * @property callInitBaseTime The initial base time when the call is initialized.
 */
class CallDetail {
    /**
     * While this is null, isIncoming returns false and the call type, avatar and name getters
     * return null.
     */
    var callRequest: CallRequest? = null
    var disconnectType: DisconnectReason = DisconnectReason.NONE

    var isVideoMuted: Boolean = false
    var isAudioMuted: Boolean = false
    var isSpeakerOn: Boolean = false
    var isRemoteVideoMuted: Boolean = false
    var isRemoteVideoAvailable: Boolean = false

    var callStartBaseTime: Long = 0L
    var durationInSecs: Long = 0L
    var waitDurationInSecs: Long = 0L

    fun isIncoming(): Boolean {
        return callRequest?.callMode == CallMode.INCOMING
    }

    fun getCallType(): CallType? {
        return callRequest?.callType
    }

    fun getUserAvatarUrl(): String? {
        return callRequest?.userAvatar
    }

    fun getUserName(): String? {
        return callRequest?.userName
    }

    /**
     * Set once when the object is created. elapsedRealtime counts from boot, so wall-clock changes
     * do not affect durations measured from it.
     */
    var callInitBaseTime: Long = SystemClock.elapsedRealtime()
}
