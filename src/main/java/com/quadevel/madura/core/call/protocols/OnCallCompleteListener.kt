package com.quadevel.madura.core.call.protocols

import com.quadevel.madura.core.call.models.CallAckData

/**
 * Told once a call has ended, with the data to acknowledge it.
 */
interface OnCallCompleteListener {
    fun onCallComplete(callAckData: CallAckData)
}
