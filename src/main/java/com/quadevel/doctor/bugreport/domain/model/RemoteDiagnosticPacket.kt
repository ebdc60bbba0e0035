package com.quadevel.doctor.bugreport.domain.model

import com.quadevel.doctor.liveconnectclient.LiveConnectPacket

/**
 * A remote diagnostic request: the backend asks this device for its logs under requestId.
 */
data class RemoteDiagnosticPacket(val requestId: String) : LiveConnectPacket
