/*
 * Runs an embedded Moquette broker on a free local port. Its authenticator accepts a user name
 * only if it is the access token of an unrevoked FloresBackend session not listed in
 * expiredTokens, and records every attempt in logins. buildApi builds LiveConnect over MQTT with
 * DefaultCredentialProvider. The first test marks the logged-in token expired and connects,
 * expecting one refusal and then success with a different token; it then subscribes, receives a
 * message published on the broker and disconnects. The second test checks that no Timber log line
 * contains the refreshed token. Callbacks append to copy-on-write lists that awaitMain polls.
 */
package com.quadevel.liveconnect

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.liveconnect.auth.DefaultCredentialProvider
import com.quadevel.liveconnect.callback.MessageHandler
import com.quadevel.liveconnect.core.DefaultEventListener
import com.quadevel.liveconnect.core.model.Channel
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.config.MqttClientParams
import com.quadevel.liveconnect.mqtt.config.MqttConnectionParams
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.BackendServer
import stubs.backend.FloresBackend
import timber.log.Timber

/**
 * The live connect client the app builds (LiveConnect over MQTT, with flores' token as the MQTT
 * user name) against a real MQTT broker (Moquette) on 127.0.0.1 that lets in only the access
 * token of a live sign-in session.
 */
@RunWith(AndroidJUnit4::class)
class LiveConnectTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val broker = Server()

    /** Tokens the sign-in server has let expire (the broker refuses them). */
    private val expiredTokens = CopyOnWriteArrayList<String>()

    /** Every login the broker saw: the user name and whether it was let in. */
    private val logins = CopyOnWriteArrayList<Pair<String?, Boolean>>()

    /**
     * events and messages are filled from client callbacks on other threads and read on the test
     * thread, hence the copy-on-write lists.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val messages = CopyOnWriteArrayList<Pair<String?, String?>>()
    private var port = 0

    @Before
    fun setUp() {
        FloresTestSetup.start(context)
        // Binding port 0 picks a free port; the socket is closed right away so the broker can bind
        // it.
        port = ServerSocket(0).use { it.localPort }
        val properties = Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", "$port")
            setProperty("allow_anonymous", "true")
            // Persistence and telemetry are off, so the broker keeps its state in memory only.
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
        }
        // The password is ignored: a login passes only if its user name is a live session's access
        // token that has not been marked expired, and the outcome is recorded before it is
        // returned.
        val authenticator = IAuthenticator { _, userName, _ ->
            val live = FloresBackend.sessions.values.any { !it.revoked && it.accessToken == userName }
            (live && userName !in expiredTokens).also { logins += userName to it }
        }
        // Only the config and the authenticator are passed; the other hooks are null.
        broker.startServer(MemoryConfig(properties), null, null, authenticator, null)
    }

    @After
    fun tearDown() {
        broker.stopServer()
        BackendServer.stop()
    }

    /** What the app builds (LiveConnectAPIHandler): client params, connection params, flores as the credential provider. */
    private fun buildApi() = LiveConnect.config(
        LiveConnectConfig.connectionParams(MqttConnectionParams(null, null, 60, true, true))
            .clientConfig(
                MqttClientParams.with(context).serverUrl("tcp://127.0.0.1:$port").clientId("doctor-7d2c4b1a").build()
            )
            .credentialProvider(DefaultCredentialProvider(UseCaseHandler.getInstance()))
            .build()
    ).build().getLiveConnectAPI()

    @Test
    fun connectsWithARefreshedTokenAfterASecurityErrorThenSubscribesAndReceives() {
        FloresTestSetup.logIn("+6281234500099")
        val oldToken = Flores.getAccessToken()
        // Marking the current token expired makes the broker refuse the first connect, which the
        // client has to answer by getting a new token from flores.
        expiredTokens += oldToken

        val api = buildApi()
        api.setEventListener(object : DefaultEventListener() {
            override fun connectionSuccess() {
                events += "connected"
            }

            override fun onSubscriptionSuccess(channel: Channel) {
                events += "subscribed ${(channel as LiveConnectMqttChannel).topic}"
            }
        })
        api.setMessageHandler(object : MessageHandler {
            override fun canHandle(topic: String?) = topic?.startsWith("tele-consultation/") == true

            override fun handleMessage(topic: String?, message: Message) {
                messages += topic to (message as LiveConnectMqttMessage).payload
            }
        })

        // connect(null) returns before the connection is made, so the test waits for the connected
        // event.
        api.connect(null)
        FloresTestSetup.awaitMain { "connected" in events }
        val newToken = Flores.getAccessToken()
        // A different token shows that the client refreshed it after the refusal.
        assertNotEquals(oldToken, newToken)
        // (Paho tries a refused login again with MQTT 3.1 before it reports the failure.)
        assertEquals(listOf(oldToken to false, newToken to true), logins.distinct())
        assertEquals(true, api.isConnected())

        val topic = "tele-consultation/new-consultation/h4d/doctor-42"
        // Subscribing happens only after connected; success arrives as the "subscribed <topic>"
        // event.
        api.register(listOf(LiveConnectMqttChannel(topic)))
        FloresTestSetup.awaitMain { "subscribed $topic" in events }

        // The assertion below reads consultation_id at the top level of the received payload.
        val packet = """{"version": 1, "type": "data", "payload": {"consultation_id": "c-981", "event": "new"}}"""
        // internalPublish sends the message from the broker side under the client id backend, with
        // QoS 1 and no retain flag.
        broker.internalPublish(
            MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(packet.toByteArray())).build(),
            "backend"
        )
        FloresTestSetup.awaitMain { messages.isNotEmpty() }
        assertEquals(topic, messages.single().first)
        assertEquals("c-981", JSONObject(messages.single().second!!).getString("consultation_id"))

        api.destroy()
        // destroy disconnects asynchronously, so the test waits for isConnected to turn false
        // before teardown stops the broker.
        FloresTestSetup.awaitMain { !api.isConnected() }
    }

    @Test
    fun theRefreshedTokenIsNotWrittenToTheLog() {
        FloresTestSetup.logIn("+6281234500099")
        // Expiring the current token again forces the refresh path, so a new token exists to look
        // for in the log.
        expiredTokens += Flores.getAccessToken()
        val logLines = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logLines += message
            }
        }
        // The tree is planted before the client is built so it sees every line logged during
        // connect; the finally block uproots it so later tests do not feed it.
        Timber.plant(tree)
        try {
            val api = buildApi()
            api.setEventListener(object : DefaultEventListener() {
                override fun connectionSuccess() {
                    events += "connected"
                }
            })

            api.connect(null)
            FloresTestSetup.awaitMain { "connected" in events }
            val newToken = Flores.getAccessToken()
            // Comparing with an empty list makes any offending log lines appear in the failure
            // message.
            assertEquals(emptyList<String>(), logLines.filter { newToken in it })

            api.destroy()
            FloresTestSetup.awaitMain { !api.isConnected() }
        } finally {
            Timber.uproot(tree)
        }
    }
}
