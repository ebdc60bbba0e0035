package com.quadevel.doctor.notifications.liveconnect

/**
 * Gets the valid notification packets that arrive over live connect.
 */
interface NotificationLiveConnectMessageDelegate {
    fun onNotificationPacketReceived(api: NotificationPacketApi?)
}
