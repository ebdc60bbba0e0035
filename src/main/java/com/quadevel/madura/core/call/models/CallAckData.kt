package com.quadevel.madura.core.call.models

import com.quanevex.common.data.CallType

/** Call Ack data */
data class CallAckData(
    val clientData: HashMap<String, String?>,
    val groupId:String?,
    val roomId:String?,
    val callType: CallType,
    val disconnectReason: String?,
    val callDuration:Long,
    val waitDuration:Long
)
