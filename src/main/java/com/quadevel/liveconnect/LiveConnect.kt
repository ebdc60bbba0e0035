/*
 * Builds the client from a LiveConnectConfig. Builder.config() stores the config and build()
 * passes it to the private constructor. The constructor's init wraps it in a ClientHandler, and
 * getLiveConnectAPI() returns that handler's client.
 */
package com.quadevel.liveconnect

import com.quadevel.liveconnect.core.ClientHandler

@Suppress("LateinitUsage")
class LiveConnect private constructor(config: LiveConnectConfig) {

    private lateinit var clientHandler: ClientHandler

    init {
        buildClient(config)
    }

    private fun buildClient(config: LiveConnectConfig) {
        clientHandler = ClientHandler(config)
    }

    fun getLiveConnectAPI(): LiveConnectAPI {
        return clientHandler.client
    }

    companion object Builder {
        private lateinit var config: LiveConnectConfig

        fun config(liveConnectConfig: LiveConnectConfig): Builder {
            this.config = liveConnectConfig
            return this
        }

        /**
         * config() must be called first, or reading the lateinit config throws.
         */
        fun build(): LiveConnect {
            return LiveConnect(config)
        }
    }
}
