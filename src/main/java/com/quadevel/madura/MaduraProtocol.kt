/*
 * Declares what the host app calls on the chat and call module: configure it with init, create or
 * later fetch the chat service, get the call service, pass on refreshed FCM tokens, and log out of
 * chosen service types, optionally clearing data.
 */
package com.quadevel.madura

import android.app.Application
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.ServiceType
import com.quadevel.madura.core.call.protocols.CallServiceProtocol
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol

/**
 * The chat and call module as the host app sees it.
 */
interface MaduraProtocol {
    fun init(config: MaduraConfig)

    fun createChatService(application: Application, delegate: ChatRoomDelegate?): ChatServiceProtocol

    fun getChatService(): ChatServiceProtocol?

    fun getCallService(): CallServiceProtocol

    fun onFCMTokenRefresh(token: String)

    fun logout(serviceTypes: List<ServiceType>, clearData: Boolean)
}
