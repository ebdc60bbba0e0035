/*
 * Holds the Android context, server URL and client ID for an MQTT client, which are built through
 * a fluent companion builder.
 */
package com.quadevel.liveconnect.mqtt.config

import android.content.Context
import com.quadevel.liveconnect.config.ClientParams

class MqttClientParams(
    val context: Context,
    val serverUrl: String,
    val clientId: String
) : ClientParams() {

    companion object Builder {

        /**
         * Builder values live in the companion, so they persist across build calls; build throws
         * UninitializedPropertyAccessException if any setter was never called.
         */
        private lateinit var context: Context

        private lateinit var serverUrl: String

        private lateinit var clientId: String

        fun with(context: Context): Builder {
            this.context = context
            return this
        }

        fun serverUrl(serverUrl: String): Builder {
            this.serverUrl = serverUrl
            return this
        }

        fun clientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        fun build(): MqttClientParams {
            return MqttClientParams(context, serverUrl, clientId)
        }
    }
}
