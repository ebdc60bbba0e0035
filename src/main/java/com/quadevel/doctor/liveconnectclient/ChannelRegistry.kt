package com.quadevel.doctor.liveconnectclient

import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.util.Base64Wrapper

/**
 * All three dependencies must be supplied; none has a default value here.
 */
internal class ChannelRegistry constructor(
    private val quadeVelInfo: QuadeVelInfo,
    private val liveConnectAPIHandler: LiveConnectAPIHandler,
    private val base64Wrapper: Base64Wrapper
) {

    companion object {
        const val REMOTE_DIAG_CHANNEL_PREFIX = "remote-diag/"
    }
}
