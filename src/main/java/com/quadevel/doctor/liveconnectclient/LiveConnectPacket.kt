package com.quadevel.doctor.liveconnectclient

/**
 * A packet the app's live connect receivers parse out of a message.
 */
interface LiveConnectPacket
