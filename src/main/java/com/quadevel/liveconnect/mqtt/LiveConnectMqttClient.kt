/*
 * Adapts an HDMqttClient to the LiveConnectClient contract. init stores the config, callback
 * object and transporter, makes this object the callback's event receiver and prepares the MQTT
 * client, so it must run before anything else. connect refuses overlapping attempts through the
 * connecting flag, fills in the user name from the credential provider, records the attempt with
 * transporterWrapper and starts the connection. A MqttSecurityException leads to a token refresh
 * and a new connect, up to the attempt limit. The connectionSuccess, connectionFailed and
 * connectionLost overrides clear the flag, and success also resets the refresh counter. register
 * subscribes channels, reporting each result to hdMqttCallbackImpl, and destroy disconnects.
 */
package com.quadevel.liveconnect.mqtt

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.liveconnect.LiveConnectClient
import com.quadevel.liveconnect.LiveConnectConfig
import com.quadevel.liveconnect.callback.ActionListener
import com.quadevel.liveconnect.callback.Call
import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.config.Callback
import com.quadevel.liveconnect.config.ConnectionParams
import com.quadevel.liveconnect.core.DefaultEventListener
import com.quadevel.liveconnect.core.EventCallback
import com.quadevel.liveconnect.core.TransporterWrapper
import com.quadevel.liveconnect.core.model.Channel
import com.quadevel.liveconnect.mqtt.callback.HDMqttCallbackImpl
import com.quadevel.liveconnect.mqtt.callback.LiveConnectMqttCall
import com.quadevel.liveconnect.mqtt.config.MqttClientParams
import com.quadevel.liveconnect.mqtt.config.MqttConnectionParams
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import org.eclipse.paho.client.mqttv3.MqttSecurityException
import timber.log.Timber

class LiveConnectMqttClient : DefaultEventListener(), LiveConnectClient {

    companion object {
        /**
         * Because handleConnectionFailure compares with <, only two refreshes happen: failure
         * counts 1 and 2 refresh, count 3 aborts.
         */
        private const val MAX_AUTH_TOKEN_REFRESH_ATTEMPT = 3
    }

    /**
     * All lateinit fields are set in init; touching any member that reads them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: LiveConnectConfig
    private lateinit var hdMqttClient: HDMqttClient
    private lateinit var hdMqttCallbackImpl: HDMqttCallbackImpl
    private lateinit var transporterWrapper: TransporterWrapper

    /**
     * Counts MqttSecurityException failures since the last connectionSuccess, the only place it is
     * reset.
     */
    private var refreshTokenCounter = 0
    /**
     * True from the start of connect until connectionSuccess, connectionFailed or connectionLost
     * clears it; while true, further connect calls return immediately.
     */
    private var connecting: Boolean = false

    override fun init(
        config: LiveConnectConfig,
        hdMqttClientInstance: HDMqttClient,
        hdMqttCallbackImpl: HDMqttCallbackImpl,
        transporterWrapper: TransporterWrapper
    ) {
        this.config = config
        this.hdMqttCallbackImpl = hdMqttCallbackImpl
        // This object becomes hdMqttCallbackImpl's event callback before the MQTT client is built
        // with that callback attached.
        hdMqttCallbackImpl.setEventCallback(this)
        this.transporterWrapper = transporterWrapper
        buildMqttClient(hdMqttClientInstance)
    }

    private fun buildMqttClient(hdMqttClient: HDMqttClient) {
        this.hdMqttClient = hdMqttClient
        // The client is initialised and given the shared callback object before any connect can
        // use it.
        this.hdMqttClient.init(config.isDebug)
        this.hdMqttClient.setCallback(hdMqttCallbackImpl)
    }

    override fun connect(params: ConnectionParams?) {
        if (connecting) {
            Timber.d(" already connecting")
            return;
        }
        connecting = true
        Timber.d("connecting now")
        // Without explicit params, the connection params from the config are used
        val connectionParams: MqttConnectionParams =
            (params ?: config.connectionParams) as MqttConnectionParams
        transporterWrapper.log(
            operation = "Connect",
            connectionParams = com.quadevel.transporter.errorevent.model.ConnectionParams(
                (config.clientParams as MqttClientParams).clientId,
                connectionParams.keepAliveInterval,
                connectionParams.isCleanSession,
                connectionParams.isAutoReconnect
            )
        )

        // Because connectionParams may be config.connectionParams itself, the filled-in name stays
        // in the config for later connects.
        if (connectionParams.userName.isNullOrEmpty()) {
            connectionParams.userName = config.credentialProvider.getAuthInfo()
        }


        hdMqttClient.connect(connectionParams)
            .setActionListener(object : ActionListener<Call, Throwable> {
                override fun onSuccess(entity: Call) {
                    Timber.d("onSuccess")
                }

                // Only MqttSecurityException starts a token refresh, yet every failure, that one
                // included, is also reported through onClientConnectFailed.
                override fun onFailure(entity: Call?, exception: Throwable?) {
                    Timber.d("onFailure %s %s ", exception?.message, exception?.cause?.message)
                    if (exception is MqttSecurityException) {
                        handleConnectionFailure(connectionParams)
                    }
                    hdMqttCallbackImpl.onClientConnectFailed(exception)
                }
            })
    }


    /**
     * Called from connectionSuccess, so the next security failure counts from 1 again; buffer
     * options are applied only once connected.
     */
    private fun handleConnectionSuccess() {
        refreshTokenCounter = 0
        hdMqttClient.setBufferOptions()
    }

    private fun handleConnectionFailure(connectionParams: MqttConnectionParams) {
        refreshTokenCounter++
        Timber.d(
            " MqttSecurityException  while connecting, calling refresh token attempt %d",
            refreshTokenCounter
        )

        // Trace: first failure makes the counter 1 and refreshes, the second makes it 2 and
        // refreshes, the third makes it 3 and only logs.
        if (refreshTokenCounter < MAX_AUTH_TOKEN_REFRESH_ATTEMPT)
            refreshAuthToken(connectionParams)
        else
            Timber.d(
                " MAX_AUTH_TOKEN_REFRESH_ATTEMPT %d reached, aborting reconnect ",
                MAX_AUTH_TOKEN_REFRESH_ATTEMPT
            )
    }

    private fun refreshAuthToken(
        connectionParams: MqttConnectionParams
    ) {
        // On success the new token replaces userName on the same params object and connect is
        // retried with those params; on failure nothing retries.
        config.credentialProvider.refreshAuthInfo(object : Callback {
            override fun onSuccess(accessToken: String) {
                Timber.d(" OnSuccess of refreshAuthInfo")
                connectionParams.userName = accessToken
                connect(connectionParams)
            }

            override fun onFailure(ucError: UCError) {
                Timber.d(" onFailure of refreshAuthInfo")
            }
        })
    }

    /**
     * Passes the listener to the same setter that init used to register this object.
     */
    override fun setEventListener(eventListener: EventCallback) {
        hdMqttCallbackImpl.setEventCallback(eventListener)
    }

    override fun setMessageHandler(messageHandler: MessageHandler) {
        hdMqttCallbackImpl.addMessageCallback(messageHandler)
    }

    override fun isConnected(): Boolean {
        return hdMqttClient.isConnected()
    }

    override fun register(channelList: List<Channel>) {
        // A null or empty list does nothing; channels are subscribed one after another without
        // waiting for earlier results.
        if (!channelList.isNullOrEmpty()) {
            for (channelElement in channelList) {
                // Each element must be a LiveConnectMqttChannel, or the cast throws and the
                // remaining channels are not subscribed.
                val channel = channelElement as LiveConnectMqttChannel
                Timber.d(
                    " subscribing %s with qos %d ",
                    channel.topic,
                    channel.qos
                )
                transporterWrapper.log(
                    operation = "Subscribe", channel = channel.topic
                )
                val subscribe = hdMqttClient.subscribe(channel.topic, channel.qos)
                // Left is reported as a failure at once; a Right call reports success or failure
                // later through its listener, both with the original channel.
                if (subscribe is Either.Left) {
                    Timber.d("onFailure subscribe at client %s ", subscribe.value.message)
                    hdMqttCallbackImpl.onSubscriptionFailed(channelElement, subscribe.value)
                } else if (subscribe is Either.Right) {
                    subscribe.value.setActionListener(
                        object : ActionListener<Call, Throwable> {
                            override fun onSuccess(entity: Call) {
                                Timber.d("onSuccess subscribe")
                                hdMqttCallbackImpl.onSubscriptionSuccess(channelElement)
                            }

                            override fun onFailure(entity: Call?, exception: Throwable?) {
                                Timber.d("onFailure subscribe %s ", exception?.message)
                                hdMqttCallbackImpl.onSubscriptionFailed(channelElement, exception)
                            }
                        },
                    )
                }


            }
        }
    }

    /**
     * The disconnect outcome is only logged; connecting and refreshTokenCounter keep their values.
     */
    override fun destroy() {
        transporterWrapper.log(operation = "Disconnect")
        val disconnect = hdMqttClient.disconnect()
        if (disconnect is Either.Left) {
            Timber.d("onFailure destroy at client %s ", disconnect.value.message)
        } else if (disconnect is Either.Right) {
            disconnect.value.setActionListener(
                object : ActionListener<Call, Throwable> {
                    override fun onSuccess(entity: Call) {
                        Timber.d("onSuccess destroy")
                    }

                    override fun onFailure(entity: Call?, exception: Throwable?) {
                        Timber.d("onFailure destroy %s ", exception?.message)
                    }
                },
            )


        }
    }

    override fun connectionSuccess() {
        Timber.d("connectionSuccess")
        connecting = false
        handleConnectionSuccess()
    }

    /**
     * Clears connecting so a later connect can proceed; refreshTokenCounter is kept, so repeated
     * security failures still reach the limit.
     */
    override fun connectionFailed(exception: Throwable?) {
        Timber.d("connectionFailed %s %s ", exception?.message, exception?.cause?.message)
        connecting = false
    }

    /**
     * Only clears connecting; no reconnect is started from here.
     */
    override fun connectionLost(exception: Throwable?) {
        Timber.d("connectionLost")
        connecting = false
    }
}
