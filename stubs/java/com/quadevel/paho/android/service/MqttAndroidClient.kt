package com.quadevel.paho.android.service

import android.content.Context
import android.os.Handler
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClientPersistence
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Stand-in for the app's repackaged Paho Android service client
 * (com.quadevel.paho.android.service.MqttAndroidClient), which no registry serves. It keeps the
 * members liveconnect calls over Paho's own MqttAsyncClient (org.eclipse.paho.client.mqttv3,
 * served), in-process instead of through the Android service, and like the service client it
 * reports completions and callback events on the main thread: a token's action callback set
 * right after the call returns is the one told.
 */
class MqttAndroidClient(
    context: Context,
    serverURI: String,
    clientId: String,
    persistence: MqttClientPersistence
) {
    private val mainHandler = Handler(context.mainLooper)
    private val client = MqttAsyncClient(serverURI, clientId, persistence)

    val isConnected: Boolean
        get() = client.isConnected

    fun setCallback(callback: MqttCallback) {
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                mainHandler.post { (callback as? MqttCallbackExtended)?.connectComplete(reconnect, serverURI) }
            }

            override fun connectionLost(cause: Throwable?) {
                mainHandler.post { callback.connectionLost(cause) }
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                mainHandler.post { callback.messageArrived(topic, message) }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                mainHandler.post { callback.deliveryComplete(token) }
            }
        })
    }

    /**
     * The service client's trace went to its trace handler; this in-process client has no trace
     * output to switch.
     */
    fun setTraceEnabled(traceEnabled: Boolean) {
    }

    fun setBufferOpts(bufferOpts: DisconnectedBufferOptions) {
        client.setBufferOpts(bufferOpts)
    }

    fun connect(options: MqttConnectOptions): IMqttToken =
        androidToken { listener -> client.connect(options, null, listener) }

    fun subscribe(topic: String, qos: Int): IMqttToken =
        androidToken { listener -> client.subscribe(topic, qos, null, listener) }

    fun disconnect(): IMqttToken =
        androidToken { listener -> client.disconnect(null, listener) }

    private fun androidToken(start: (IMqttActionListener) -> IMqttToken): IMqttToken {
        val completion = MainThreadCompletion()
        val token = MqttTokenAndroid(start(completion))
        completion.token = token
        return token
    }

    private inner class MainThreadCompletion : IMqttActionListener {
        lateinit var token: MqttTokenAndroid

        override fun onSuccess(asyncActionToken: IMqttToken?) {
            mainHandler.post { token.actionCallback?.onSuccess(token) }
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            mainHandler.post { token.actionCallback?.onFailure(token, exception) }
        }
    }

    /**
     * Paho's token, with the action callback held here so it is told on the main thread.
     */
    private class MqttTokenAndroid(private val token: IMqttToken) : IMqttToken by token {
        private var listener: IMqttActionListener? = null

        override fun setActionCallback(listener: IMqttActionListener?) {
            this.listener = listener
        }

        override fun getActionCallback(): IMqttActionListener? = listener
    }
}
