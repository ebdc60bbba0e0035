/*
 * Bundles a call's client data, optional ids and type, while the disconnect reason and durations
 * stay mutable so they can be set later.
 */
package com.quanevex.common.data

import java.util.HashMap

data class CallAckData(
    val clientData: HashMap<String, String>,
    val groupId: String? = null,
    val roomId: String? = null,
    val callType: CallType,
    var disconnectReason: String? = null,
    var callDuration: Long = 0L,
    var waitDuration: Long = 0L
)
