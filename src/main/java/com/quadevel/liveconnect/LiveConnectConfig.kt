/*
 * Bundles connection params, client params, a credential provider and a debug flag. The companion
 * Builder collects these through chained setters, and build() assembles the config, rejecting a
 * missing provider.
 */
package com.quadevel.liveconnect

import com.quadevel.liveconnect.config.ClientParams
import com.quadevel.liveconnect.config.ConnectionParams
import com.quadevel.liveconnect.config.CredentialProvider

class LiveConnectConfig(
    val connectionParams: ConnectionParams,
    val clientParams: ClientParams,
    val credentialProvider: CredentialProvider,
    val isDebug: Boolean
) {

    /**
     * Setter state lives on the companion object itself, so values set for one build carry over to
     * the next.
     */
    companion object Builder {

        private lateinit var connectionParams: ConnectionParams
        private lateinit var clientParams: ClientParams
        private var isDebug: Boolean = false
        private var provider: CredentialProvider? = null

        fun connectionParams(connectionParams: ConnectionParams): Builder {
            this.connectionParams = connectionParams
            return this
        }

        fun clientConfig(clientParams: ClientParams): Builder {
            this.clientParams = clientParams
            return this
        }

        fun credentialProvider(credentialProvider: CredentialProvider): Builder {
            this.provider = credentialProvider
            return this
        }

        /**
         * connectionParams and clientParams are lateinit, so build() throws if either setter was
         * not called first. A null provider raises IllegalArgumentException instead.
         */
        fun build(): LiveConnectConfig {
            val credentialProvider =
                provider ?: throw IllegalArgumentException("provider is MUST needed")
            return LiveConnectConfig(
                connectionParams,
                clientParams,
                credentialProvider,
                isDebug
            )
        }
    }
}
