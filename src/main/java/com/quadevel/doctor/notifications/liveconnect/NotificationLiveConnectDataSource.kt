package com.quadevel.doctor.notifications.liveconnect

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.notifications.helpers.NotificationMessageHandler
import timber.log.Timber

/**
 * The default arguments take the shared handler and app instances, so only tests need to pass them
 * in.
 */
class NotificationLiveConnectDataSource(
    private val notificationMessageHandler: NotificationMessageHandler =
        NotificationMessageHandler.getOrCreateInstance(),
    private val doctorApp: DoctorApp = DoctorApp.getInstance2()
) :
    NotificationLiveConnectMessageDelegate {

    companion object {
        private var instance: NotificationLiveConnectDataSource? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(): NotificationLiveConnectDataSource {
            var instance = instance
            if (instance == null) {
                instance =
                    NotificationLiveConnectDataSource()
                this.instance = instance
            }
            return instance
        }
    }

    /**
     * A null packet is still passed on, as a null message, with the LIVE_CONNECT source tag.
     */
    override fun onNotificationPacketReceived(api: NotificationPacketApi?) {
        Timber.d("Live connect notification packet received ${api?.consultationId}")
        notificationMessageHandler.handleNotificationMessage(
            doctorApp,
            api?.toDomainModel(),
            true,
            "LIVE_CONNECT"
        )
    }
}
