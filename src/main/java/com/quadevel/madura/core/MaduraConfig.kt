/*
 * Holds the debug flag and chat service settings. Both tokens start as null and can only be set
 * inside this class.
 */
package com.quadevel.madura.core

import com.quadevel.madura.core.chat.data.models.ChatServiceConfig

data class MaduraConfig(private val isDebug: Boolean, val chatServiceConfig: ChatServiceConfig) {
    var partnerAppToken: String? = null
        private set
    var userAccessToken: String? = null
        private set
}
