/*
 * Exercises the chat service built by MaduraModuleProtocolImpl against a local BackendServer, with
 * PatientApp acting as the room's second participant over plain HTTP. setUp starts the server and
 * creates a two-member room. It then initializes Madura pointed at the server, signs the doctor in
 * through a delegate that builds an identity token from the server's nonce, and registers a
 * listener that appends to thread-safe lists. Async results are read by polling: waitUntil idles
 * the Robolectric main looper between short sleeps, and await turns callback APIs into return
 * values, rethrowing any error. Incoming messages and events are pulled by calling
 * PeldavikCore.sync instead of waiting for the SDK's own schedule.
 */
package com.quadevel.qchat

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.core.util.Pair
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.listeners.NoOpChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.ChatBackend

/**
 * The chat service as the app creates it (MaduraModuleProtocolImpl -> QChatServiceProtocol ->
 * Peldavik SDK stand-in) against the chat server stand-in: sign-in, sending, receiving what the
 * patient's app sends, paging, custom events and listener registration.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class QChatServiceProtocolTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val http = OkHttpClient()
    /**
     * Listener callbacks add to these lists while the test thread polls and reads them, and
     * copy-on-write lists allow that without locking.
     */
    private val received = CopyOnWriteArrayList<ChatMessage>()
    private val customEvents = CopyOnWriteArrayList<ChatRoomCustomEvent>()
    private val typing = CopyOnWriteArrayList<ChatRoomTypingIndicator>()
    /**
     * Extending the no-op listener means only the three callbacks the tests check are overridden.
     */
    private val listener = object : NoOpChatRoomEventListener() {
        override fun onMessageReceived(event: ChatMessageReceivedEvent) {
            received += event.chatMessage
        }

        override fun onCustomEvent(event: ChatRoomCustomEvent) {
            customEvents += event
        }

        override fun onTypingIndicator(event: ChatRoomTypingIndicator) {
            typing += event
        }
    }
    private lateinit var chat: ChatServiceProtocol
    /**
     * Set in setUp from the created room, and PatientApp builds its paths from it, so PatientApp
     * must be created after setUp.
     */
    private var roomId = 0L

    /** The patient's app: a second client of the chat server, signed in over plain HTTP. */
    private inner class PatientApp {
        private val token: String

        init {
            // Signs in in two steps: a nonce request with no token, then verification of an
            // identity token built from that nonce. The user token is read from
            // results.user.token.
            val nonce = post("chat-sdk/auth/nonce", JSONObject(), null).getJSONObject("results").getString("nonce")
            token = post(
                "chat-sdk/auth/verify_identity_token",
                JSONObject().put("identity_token", ChatBackend.identityToken(nonce, "patient@example.com", "Patient")),
                null
            ).getJSONObject("results").getJSONObject("user").getString("token")
        }

        /**
         * System.nanoTime makes each unique_temp_id distinct across sends. type defaults to
         * "text", and one test sends "system_event".
         */
        fun send(text: String, type: String = "text") = post(
            "chat-sdk/rooms/$roomId/comments",
            JSONObject().put("unique_temp_id", "patient-${System.nanoTime()}").put("message", text).put("type", type),
            token
        )

        fun publish(type: String, payload: JSONObject) =
            post("chat-sdk/rooms/$roomId/events", JSONObject().put("type", type).put("payload", payload), token)

        /**
         * Asks from comment and event id zero, so the result holds the room's history from its
         * start in its "comments" and "events" arrays.
         */
        fun sync(): JSONObject = JSONObject(
            http.newCall(
                Request.Builder().url(BackendServer.BASE_URL + "chat-sdk/sync?last_comment_id=0&last_event_id=0")
                    .header("X-Peldavik-Token", token).build()
            ).execute().use { it.body!!.string() }
        ).getJSONObject("results")
    }

    private fun post(path: String, body: JSONObject, token: String?): JSONObject {
        val request = Request.Builder().url(BackendServer.BASE_URL + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        // The token header is added only when one is given, which is why the nonce and verify
        // calls pass null.
        token?.let { request.header("X-Peldavik-Token", it) }
        return http.newCall(request.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    /**
     * Polls for up to 10 seconds, then idles once more and asserts. A timeout therefore fails with
     * "condition not met" instead of returning quietly.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not met", condition())
    }

    /**
     * A callback that delivers null counts as not yet delivered, so the wait would run to its
     * timeout and the final !! would throw.
     */
    private fun <T> await(call: (ChatServiceProtocol.Callback<T>) -> Unit): T {
        var result: T? = null
        call(object : ChatServiceProtocol.Callback<T> {
            override fun call(value: T) {
                result = value
            }

            override fun onError(error: Throwable) {
                errorHolder = error
            }
        })
        waitUntil { result != null || errorHolder != null }
        errorHolder?.let { throw AssertionError(it) }
        return result!!
    }

    /**
     * JUnit makes a new test instance for each method, so this starts as null in every test. It is
     * shared by await and the auth listener.
     */
    private var errorHolder: Throwable? = null

    @Before
    fun setUp() {
        BackendServer.start()
        // Both users are members, so the doctor and PatientApp can post to and read the same room.
        roomId = ChatBackend.createRoom(
            "Consultation", JSONObject().put("consultation_id", "consult-1"),
            listOf("doctor@example.com", "patient@example.com")
        ).id
        val config = ChatServiceConfig(
            isDebug = false, chatSdkAppId = "doctor-app", chatSdkApiUrl = BackendServer.BASE_URL,
            chatSdkMqttUrl = "tcp://127.0.0.1:1883"
        )
        MaduraModuleProtocolImpl.init(MaduraConfig(false, config))
        // The delegate's methods do nothing, since no test inspects notifications.
        chat = MaduraModuleProtocolImpl.createChatService(context, object : ChatRoomDelegate {
            override fun showNotification(context: Context, chatMessage: ChatMessage, text: String?) {}
            override fun showNotificationWithTitle(context: Context, chatMessage: ChatMessage, text: String?, title: String) {}
            override fun showRoomNotification(context: Context, chatMessage: ChatMessage, chatRoom: ChatRoom) {}
            override fun onRoomClosed(roomId: Long) {}
        })
        var signedIn = false
        chat.authenticate(object : ChatAuthenticationDelegate {
            // The app's back end signs the identity token for the chat server's nonce.
            override fun getAuthToken(url: String): String = ChatBackend.identityToken(url, "doctor@example.com", "Doctor")
        }, object : ChatAuthStateListener {
            override fun onAuthSuccess() {
                signedIn = true
            }

            override fun onAuthError(throwable: Throwable) {
                errorHolder = throwable
            }
        })
        // An auth error also ends the wait, and the isConnected check that follows then decides
        // whether setup passes.
        waitUntil { signedIn || errorHolder != null }
        assertTrue(chat.isConnected())
        // The listener is added only after sign-in, and every test starts with it registered.
        chat.addRoomEventListener(listener)
    }

    @After
    fun tearDown() {
        chat.removeRoomEventListener(listener)
        chat.setNotificationsEnabled(true)
        // Clearing the SDK user makes the next test's setUp sign in again instead of reusing this
        // session.
        PeldavikCore.clearUser()
        BackendServer.stop()
    }

    @Test
    fun doctorAndPatientSeeEachOthersMessages() {
        val account = chat.account!!
        assertEquals("doctor@example.com", account.user.id)
        val message = ChatMessageHelper.createTextMessage(roomId, "Hello, how are you feeling?", "1", account.user, false)
        // Sending returns the stored message, and a positive id shows the server assigned one.
        val sent = await<ChatMessage> { chat.updateMessage(message, it) }
        assertTrue(sent.id > 0)

        val patient = PatientApp()
        // The doctor's message is the room's first comment in the patient's sync.
        val seen = patient.sync().getJSONArray("comments")
        assertEquals("Hello, how are you feeling?", seen.getJSONObject(0).getString("message"))

        patient.send("Much better, thanks")
        // The SDK syncs every 8 s; a sync round now stands for the next one.
        PeldavikCore.sync()
        // The explicit sync pulls the patient's reply, and single() requires exactly one delivery
        // to the listener.
        waitUntil { received.isNotEmpty() }
        assertEquals("Much better, thanks", received.single().chatContent.message)
        assertEquals("patient@example.com", received.single().sender.id)

        // The first page of up to 20 lists both messages, oldest first.
        val room: Pair<ChatRoom, List<ChatMessage>> = await { chat.loadRoomWithMessages(roomId, 20, it) }
        assertEquals(listOf("Hello, how are you feeling?", "Much better, thanks"), room.second.map { it.chatContent.message })
        // Paging from the newest message returns only the older one, so the message passed in is
        // not repeated.
        val older = await<List<ChatMessage>> { chat.loadMessagesPage(room.second.last(), 20, it) }
        assertEquals(listOf("Hello, how are you feeling?"), older.map { it.chatContent.message })
    }

    @Test
    fun removedListenerHearsNothingMore() {
        // The listener is removed before the patient sends, so any delivery afterwards would show
        // up in received.
        chat.removeRoomEventListener(listener)
        PatientApp().send("Are you there?")
        PeldavikCore.sync()
        // Idling runs any callbacks already posted to the main looper before emptiness is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(received.isEmpty())
    }

    @Test
    fun customEventsReachTheOtherSideOfASubscribedRoom() {
        chat.clearRoomMessages(roomId)
        // A numeric room id is accepted, so publishCustomEvent reports true.
        assertTrue(chat.publishCustomEvent(ChatRoomCustomEvent(JSONObject().put("event", "recommendation_submitted")), roomId.toString()))
        val patient = PatientApp()
        // The event is published through the SDK, so the patient's sync is polled until it
        // appears.
        waitUntil { patient.sync().getJSONArray("events").length() > 0 }
        assertEquals("recommendation_submitted", patient.sync().getJSONArray("events").getJSONObject(0)
            .getJSONObject("payload").getString("event"))

        patient.publish("custom", JSONObject().put("event", "call_ended"))
        PeldavikCore.sync()
        waitUntil { customEvents.isNotEmpty() }
        assertEquals("call_ended", customEvents.single().eventJson!!.getString("event"))
        // A room id that is not a number makes publishCustomEvent return false.
        assertTrue(!chat.publishCustomEvent(ChatRoomCustomEvent(JSONObject()), "not-a-room"))
    }

    @Test
    fun roomWithASystemEventWithoutPayloadStillLoads() {
        // This system_event carries only a message and no payload, and loading the room must still
        // list it.
        PatientApp().send("Consultation started", "system_event")

        val room: Pair<ChatRoom, List<ChatMessage>> = await { chat.loadRoomWithMessages(roomId, 20, it) }
        assertEquals(listOf("Consultation started"), room.second.map { it.chatContent.message })
    }

    @Test
    fun patientTypingIsReportedForTheirRoom() {
        val room: Pair<ChatRoom, List<ChatMessage>> = await { chat.loadRoomWithMessages(roomId, 20, it) }
        // The room is cached before the patient's typing event arrives, and the indicator is then
        // expected to carry this room's id.
        chat.cacheRooms(listOf(room.first))
        PatientApp().publish("typing", JSONObject().put("typing", true))
        PeldavikCore.sync()
        waitUntil { typing.isNotEmpty() }

        // chatRoomId is a string, hence the comparison with roomId.toString().
        assertEquals(roomId.toString(), typing.single().chatRoomId)
        assertTrue(typing.single().isTyping)
    }
}
