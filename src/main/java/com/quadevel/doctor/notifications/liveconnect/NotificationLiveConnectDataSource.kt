/*
 * Joins a live-connect channel to the app's notification handling. register builds a handler with
 * a Gson packet parser and sets this object as the handler's delegate. It then appends a
 * MessageReceiver to AppMessageHandler.messageReceivers and subscribes the channel through the
 * live connect API. onNotificationPacketReceived maps a packet to a NotificationMessage and passes
 * it to NotificationMessageHandler with the app, a true flag and the label LIVE_CONNECT. Shared
 * access goes through a lazily created companion instance.
 */
package com.quadevel.doctor.notifications.liveconnect

import com.google.gson.Gson
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.liveconnectclient.AppMessageHandler
import com.quadevel.doctor.liveconnectclient.MessageReceiver
import com.quadevel.doctor.notifications.helpers.NotificationMessageHandler
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import timber.log.Timber

class NotificationLiveConnectDataSource(
    private val notificationMessageHandler: NotificationMessageHandler =
        NotificationMessageHandler.getOrCreateInstance(),
    private val doctorApp: DoctorApp = DoctorApp.getInstance()
) :
    NotificationLiveConnectMessageDelegate {

    companion object {
        /**
         * Created on the first getInstance call with the default dependencies, then reused.
         */
        private var instance: NotificationLiveConnectDataSource? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(): NotificationLiveConnectDataSource {
            // The local copy shadows the property so the null check smart-casts it; this.instance
            // writes back to the companion field.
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
     * Subscribes the notification channel; its messages come back as packets to this source.
     */
    fun register(channelName: String) {
        // Each call builds a new handler and appends another receiver, so registering twice adds
        // two receivers.
        val handler = NotificationLiveConnectMessageHandler(NotificationPacketParser(Gson(), Injection.provideQuadeVelInfo()))
        handler.setMessageDelegate(this)
        AppMessageHandler.messageReceivers += object : MessageReceiver {
            // Routing depends only on handler.canHandle, but onReceive passes the channelName
            // captured at registration, not the message's own channel.
            override fun canReceive(channel: String): Boolean = handler.canHandle(channel)

            override fun onReceive(message: Message) {
                handler.handleMessage(channelName, message)
            }
        }
        // The receiver is added before subscribing, so messages arriving right after the
        // subscription already have a receiver.
        Injection.provideLiveConnectAPIHandler().liveConnectAPI.register(listOf(LiveConnectMqttChannel(channelName)))
    }

    override fun onNotificationPacketReceived(api: NotificationPacketApi?) {
        Timber.d("Live connect notification packet received ${api?.consultationId}")
        notificationMessageHandler.handleMessage(
            doctorApp,
            api?.toDomainModel(),
            true,
            "LIVE_CONNECT"
        )
    }
}
