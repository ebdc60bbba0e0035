package com.quadevel.qchat.protocols

import com.quadevel.qchat.utils.QChatAuthListener
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount

/**
 * login reports its outcome only through the listener, while logout returns nothing and signals
 * neither success nor failure.
 */
interface QChatAuthenticationProtocol {
    /**
     * Authenticate the current user on Peldavik.
     */
    fun login(callback: QChatAuthListener<PeldavikAccount>)

    /**
     * Logout the current user from Peldavik.
     */
    fun logout()

    /**
     * Set the login delegate.
     */
    fun setLoginDelegate(delegate: QChatLoginDelegateProtocol)
}
