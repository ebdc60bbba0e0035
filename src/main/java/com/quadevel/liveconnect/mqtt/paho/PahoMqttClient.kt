package com.quadevel.liveconnect.mqtt.paho

import arrow.core.Either
import com.quadevel.liveconnect.mqtt.HDMqttCallback
import com.quadevel.liveconnect.mqtt.HDMqttClient
import com.quadevel.liveconnect.mqtt.LiveConnectLogger
import com.quadevel.liveconnect.mqtt.callback.LiveConnectMqttCall
import com.quadevel.liveconnect.mqtt.config.MqttClientParams
import com.quadevel.liveconnect.mqtt.config.MqttConnectionParams
import com.quadevel.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class PahoMqttClient(private var pahoMqttAndroidClient: MqttAndroidClient) : HDMqttClient {

    companion object Builder {
        fun getInstance(mqttClientParams: MqttClientParams) =
            PahoMqttClient(
                MqttAndroidClient(
                    mqttClientParams.context,
                    mqttClientParams.serverUrl,
                    mqttClientParams.clientId,
                    MemoryPersistence()
                )
            )
    }

    private lateinit var pahoMqttCallbackImpl: PahoMqttCallbackImpl

    override fun init(enableLogging: Boolean) {
        // This replaces any earlier callback holder, so callbacks registered before a repeated
        // init stop receiving events.
        pahoMqttCallbackImpl = PahoMqttCallbackImpl()
        pahoMqttAndroidClient.setCallback(pahoMqttCallbackImpl)
        pahoMqttAndroidClient.setTraceEnabled(false)
        if (enableLogging) {
            // Paho's logger is switched only when logging is requested. Otherwise the library
            // default stays in place.
            LoggerFactory.setLogger(LiveConnectLogger::class.java.name)
        }
    }

    override fun setBufferOptions() {
        // While disconnected, up to 1000 outgoing messages are queued. When the buffer is full,
        // the oldest message is discarded to make room for each new one.
        pahoMqttAndroidClient.setBufferOpts(DisconnectedBufferOptions().also {
            it.isBufferEnabled = true
            it.isPersistBuffer = true
            it.isDeleteOldestMessages = true
            it.bufferSize = 1000
        })
    }

    /**
     * Attempt to connect to the server using the given connection options.
     * This method returns control before the connect has completed. Completion can be monitored by:
     *
     * - Waiting on the returned token [LiveConnectMqttCall]
     * - Providing a [HDMqttCallback] implementation
     * to [setCallback].
     *
     * @param options a set of connection parameters that override the defaults
     */
    override fun connect(options: MqttConnectionParams): LiveConnectMqttCall {
        val connectOptions = MqttConnectOptions()
        with(options) {
            connectOptions.apply {
                userName = options.userName
                keepAliveInterval = options.keepAliveInterval
                isCleanSession = options.isCleanSession
                isAutomaticReconnect = options.isAutoReconnect
                options.lastWillInfo
            }
        }
        // This returns immediately. Connection success or failure arrives through the token or the
        // registered callbacks.
        val token = pahoMqttAndroidClient.connect(connectOptions)
        return LiveConnectMqttCall(token)
    }

    /**
     * Registers a callback that implements the HDMqttCallback
     * @param callback - callback implementation that will be called on various events
     * @see HDMqttCallback
     */
    override fun setCallback(callback: HDMqttCallback) {
        // init must run first. Otherwise the lateinit holder is unset and this throws
        // UninitializedPropertyAccessException.
        pahoMqttCallbackImpl.addHDMqttCallback(callback)
    }

    /**
     * Returns the state of client.
     *
     * @return `true` if the client is connected
     */
    override fun isConnected(): Boolean {
        return pahoMqttAndroidClient.isConnected
    }

    /**
     * Disconnects from the server.
     *
     * @return Either object wrapping the [Throwable] raised while disconnecting or a
     * [LiveConnectMqttCall]
     */
    override fun disconnect(): Either<Throwable, LiveConnectMqttCall> {
        // Only MqttException, NullPointerException and IllegalArgumentException become Left. Any
        // other exception propagates to the caller.
        return try {
            val token = pahoMqttAndroidClient.disconnect()
            Either.Right(LiveConnectMqttCall(token))
        } catch (exception: MqttException) {
            Either.Left(exception)
        } catch (exception: NullPointerException) {
            Either.Left(exception)
        } catch (exception: IllegalArgumentException) {
            Either.Left(exception)
        }
    }

    /**
     * Subscribe to a single topic.
     * @param topic the topic to subscribe to, which can include wildcards.
     * @param qos the maximum quality of service at which to subscribe.
     * @return Either object wrapping a [Throwable] or
     * [LiveConnectMqttCall]
     */
    override fun subscribe(topic: String, qos: Int): Either<Throwable, LiveConnectMqttCall> {
        // The same three exception types map to Left here. Other exceptions propagate, and a Right
        // only means the request was issued, not that the subscription was acknowledged.
        return try {
            val token = pahoMqttAndroidClient.subscribe(topic, qos)
            Either.Right(LiveConnectMqttCall(token))
        } catch (exception: MqttException) {
            Either.Left(exception)
        } catch (exception: NullPointerException) {
            Either.Left(exception)
        } catch (exception: IllegalArgumentException) {
            Either.Left(exception)
        }
    }
}
