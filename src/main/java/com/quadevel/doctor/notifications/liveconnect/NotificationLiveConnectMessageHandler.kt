/*
 * Filters live-connect messages by topic prefix, parses each accepted payload into a notification
 * packet through the injected parser, and forwards only packets the parser judges valid to a
 * delegate. The delegate sits in a mutable field set after construction. Packets that arrive
 * before setMessageDelegate is called are parsed and checked, then dropped.
 */
package com.quadevel.doctor.notifications.liveconnect

import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import timber.log.Timber

class NotificationLiveConnectMessageHandler(private val parser: NotificationPacketParser) : MessageHandler{

    private var messageDelegate: NotificationLiveConnectMessageDelegate? = null

    override fun canHandle(topic: String?): Boolean {
        Timber.d("liveconnect notification canHandle $topic")
        // The prefix match ignores case, and a null topic yields false.
        return topic?.startsWith("tele-consultation/new-consultation/h4d/", true) ?: false
    }

    override fun handleMessage(topic: String?, message: Message) {
        Timber.d("liveconnect notification handleMessage $topic")
        val notificationPacket = parser.parse(message as LiveConnectMqttMessage)
        notificationPacket?.let {
            if (parser.isPacketValid(it.createdTime, it.event)){
                Timber.d("liveconnect notification  packet not null or empty ${it.consultationId}")
                messageDelegate?.onNotificationPacketReceived(it)
            }else{
                Timber.d("liveconnect notification invalid packet  ${it.consultationId}")
            }
        }
    }

    fun setMessageDelegate(messageDelegate: NotificationLiveConnectMessageDelegate) {
        this.messageDelegate = messageDelegate
    }
}
