/*
 * Turns an MQTT payload string into a NotificationPacketApi with Gson and decides whether a packet
 * should be acted on. The decision uses the consultation request timeout from QuadeVelInfo, which
 * is scaled by 1000 so it can be compared against millisecond timestamps.
 */
package com.quadevel.doctor.notifications.liveconnect

import android.text.TextUtils
import com.google.gson.Gson
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import timber.log.Timber

class NotificationPacketParser (private val gson: Gson, private val quadeVelInfo: QuadeVelInfo) {

    fun parse(message: LiveConnectMqttMessage): NotificationPacketApi? {
        val payload = message.payload
        Timber.d("NotificationPacketParser $payload")
        // An empty or null payload returns null instead of being handed to Gson.
        return if (!TextUtils.isEmpty(payload)) {
            gson.fromJson<NotificationPacketApi>(
                payload,
                NotificationPacketApi::class.java
            ) as NotificationPacketApi
        } else {
            null
        }
    }

    fun isPacketValid(createdTime :Long,eventName : String) : Boolean{
        // Example: a timeout of 30 gives 30000 ms, so a packet created 20000 ms ago passes and one
        // created 31000 ms ago fails.
        val consultationTimeout = (quadeVelInfo.consultationRequestTimeout * 1000)
        val currentTimeStamp = System.currentTimeMillis()
        val timeDiff = currentTimeStamp - createdTime
        Timber.d("isPacketValid consultationTimeout = $consultationTimeout timeDiff = $timeDiff")
        // A new consultation is valid only while it is within the request timeout
        return if (eventName == "new_consultation" && timeDiff <= consultationTimeout){
            Timber.d("packet valid")
            true
        }else{
            Timber.d("invalid packet")
            false
        }
    }
}
