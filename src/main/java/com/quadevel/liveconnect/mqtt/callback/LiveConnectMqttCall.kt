/*
 * Adapts a Paho IMqttToken to the library's Call interface, forwarding the token's asynchronous
 * completion to an ActionListener.
 */
package com.quadevel.liveconnect.mqtt.callback

import com.quadevel.liveconnect.callback.ActionListener
import com.quadevel.liveconnect.callback.Call
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class LiveConnectMqttCall(private val token: IMqttToken) : Call {

    override fun <T, E> setActionListener(actionListener: ActionListener<T, E>) {
        // Assigning actionCallback replaces any listener set earlier on this token, so only the
        // latest ActionListener is notified; on success the listener receives this call object.
        token.actionCallback = object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                actionListener.onSuccess(this@LiveConnectMqttCall as T)
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                actionListener.onFailure(this@LiveConnectMqttCall, exception as E)
            }
        }
    }
}
