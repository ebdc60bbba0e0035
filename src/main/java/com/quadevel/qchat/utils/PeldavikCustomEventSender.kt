/*
 * Publishes a custom event to a chat room through the pusher API singleton, converting the event
 * to JSON, and reports with a Boolean whether the publish call was made.
 */
package com.quadevel.qchat.utils

import android.text.TextUtils
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi
import timber.log.Timber

// Publishes custom chat room events through the Peldavik pusher API
object PeldavikCustomEventSender {

    fun sendCustomEvent(eventData: ChatRoomCustomEvent, roomId: String): Boolean {
        if (TextUtils.isEmpty(roomId)) {
            Timber.d("roomId empty, NOT sending custom event ")
            return false
        }
        try {
            // toLong() throws NumberFormatException for a non-numeric id such as "abc", which is
            // caught below and turned into false; exceptions raised by publishing itself are not
            // caught here.
            PeldavikPusherApi.getInstance().publishCustomEvent(roomId.toLong(), eventData.toJsonObject())
        } catch (e: NumberFormatException) {
            Timber.e("%s , NOT sending custom event ", e.message)
            return false
        }
        return true
    }
}
