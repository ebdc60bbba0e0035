/*
 * Holds the Madura configuration and the chat service in one shared object and hands out a call
 * service. init must run first, because createChatService reads the stored config, initialises the
 * chat service with it, passes on headers built from its tokens, and throws if no config is
 * stored. onFCMTokenRefresh and logout reach the chat service only through getChatService, so they
 * do nothing until createChatService has run.
 */
package com.quadevel.madura

import android.app.Application
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.ServiceType
import com.quadevel.madura.core.call.protocols.CallServiceProtocol
import com.quadevel.agorartc.madurawrapper.AgoraCallServiceProtocol
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.qchat.madurawrapper.QChatServiceProtocol
import com.peldavik.sdk.chat.core.PeldavikCore
import org.json.JSONObject
import timber.log.Timber

object MaduraModuleProtocolImpl : MaduraProtocol {

    private var chatService: ChatServiceProtocol? = null
    private var maduraConfig: MaduraConfig? = null
    /**
     * Created on first access and then reused for every getCallService call.
     */
    private val agoraCallService: CallServiceProtocol by lazy { AgoraCallServiceProtocol() }

    private fun buildHeaders(partnerToken: String, userToken: String): JSONObject {
        return JSONObject().apply {
            put("X-Partner-App-Token", partnerToken)
            // Gives a value of the form "bearer <userToken>": a lower-case scheme, one space, then
            // the token.
            put("Authorization", String.format("%s %s", "bearer", userToken))
        }
    }

    private fun setCustomHeaders(userToken: String?, partnerToken: String?) {
        // Headers go out only when both tokens are present; if either is null, nothing is passed
        // to the chat service.
        if (partnerToken != null && userToken != null) {
            Timber.d("setting custom headers to chat service")
            chatService?.handlePushPayload(buildHeaders(partnerToken, userToken))
        }
    }

    override fun onFCMTokenRefresh(token: String) {
        Timber.d(" onFCMTokenRefresh")
        // When no Peldavik user is set up the token is only logged, not kept for later.
        if (PeldavikCore.hasSetupUser()) {
            try {
                // If createChatService has not run, getChatService returns null and the token is
                // dropped without a log.
                getChatService()?.connect(token)
            } catch (e: Exception) {
                Timber.e(e, "FCM token registration failed — Peldavik state inconsistent")
            }
        } else {
            Timber.w("Peldavik not ready — FCM token deferred")
        }
    }

    override fun init(config: MaduraConfig) {
        Timber.d(" Initialising MaduraModuleProtocolImpl ")
        maduraConfig = config
    }

    override fun createChatService(
        application: Application,
        delegate: ChatRoomDelegate?
    ): ChatServiceProtocol {
        Timber.d(" createChatService")

        // The service is stored before initialising so the custom headers reach it
        val service = maduraConfig?.let {
            // The same object is assigned and initialised again on every call of this method.
            chatService = QChatServiceProtocol
            chatService?.initialize(application, it.chatServiceConfig, delegate)
            setCustomHeaders(it.userAccessToken, it.partnerAppToken)
            chatService
        }

        return service
            ?: throw IllegalStateException("Madura config must be initialised")
    }

    override fun logout(serviceTypes: List<ServiceType>, clearData: Boolean) {
        Timber.d(" logout")
        // Only CHAT has an effect; every other service type in the list is ignored.
        serviceTypes.forEach { serviceType ->
            when (serviceType) {
                ServiceType.CHAT -> {
                    getChatService()?.setNotificationsEnabled(clearData)
                }

                else -> {
                    // no op
                }
            }
        }
    }

    override fun getChatService(): ChatServiceProtocol? {
        return chatService
    }

    /**
     * The Agora call service; the host configures it with init before binding.
     */
    override fun getCallService(): CallServiceProtocol {
        return agoraCallService
    }
}
