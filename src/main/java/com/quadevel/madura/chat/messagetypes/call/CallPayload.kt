/*
 * Shared data holder for call-start and call-end messages. Mutable properties let the parsers fill
 * an instance after no-argument construction, and Parcelize generates the Parcelable code so it
 * can travel in a Bundle.
 */
package com.quadevel.madura.chat.messagetypes.call

import android.os.Parcelable
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import kotlinx.parcelize.Parcelize

@Parcelize
class CallPayload(
    var consultationId: String? = null,
    var conversationId: String? = null,
    var avRoomId: String? = null,
    var callType: String? = null,
    var disconnectReason: String? = null,
    var callDuration: Long = 0,
    var firstResponseDuration: Long = 0,
    var requestTime: Long = 0,
    var userId: String? = null,
    var userName: String? = null,
    var userToken: String? = null,
    var isSecureCall: Boolean = false
) : MimeTypePayload, Parcelable
