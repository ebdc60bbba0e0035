package com.quadevel.doctor.consultation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import stubs.backend.FloresBackend
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.ConsultationBackend
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import stubs.backend.BackendServer
import stubs.backend.ChatBackend

/** What the consultation tests share: a stored consultation, a fragment host, the clock and started screens. */
object ConsultationTestSupport {

    /** A plain screen that hosts one fragment, as the consultation room hosts its tabs. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    fun host(fragment: Fragment): HostActivity =
        Robolectric.buildActivity(HostActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }

    /** Stores consultation [id] (room [roomId], [status]) in the backend stand-in and returns its detail. */
    fun consultation(id: String, status: String, roomId: String = "501"): JSONObject =
        JSONObject().put(
            "consultation",
            JSONObject().put("id", id).put("status", status).put("type", "online").put("conversation_id", roomId)
        ).put("consultation_card", JSONObject().put("consultation_status", status)).also {
            ConsultationBackend.addConsultation(it)
        }

    /** [view] and all views under it. */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The texts of the text views under [view]. */
    fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** The words shown under [view] as a user reads them: top to bottom, then left to right. */
    fun readingOrder(view: View): List<String> = views(view).filterIsInstance<TextView>()
        .filter { it.isShown && it.width > 0 && it.height > 0 && it.text.isNotBlank() }
        .map { shown -> IntArray(2).also { shown.getLocationOnScreen(it) }.let { Triple(it[1], it[0], shown.text.toString().trim()) } }
        .sortedWith(compareBy({ it.first }, { it.second })).map { it.third }

    /** Asserts that [view] shows [words] one after the other as read, e.g. each label followed by its value. */
    fun assertReads(view: View, vararg words: String) {
        val shown = readingOrder(view)
        org.junit.Assert.assertTrue(shown.toString(), java.util.Collections.indexOfSubList(shown, words.toList()) >= 0)
    }

    /** Lets [seconds] of the app's clock pass, then waits for the requests the timers sent. */
    fun pass(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The next screen [activity] started, waiting for background requests. */
    fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        FloresTestSetup.awaitMain { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * A consultation [id] of [status] whose chat room holds the patient's [patientText], with the
     * doctor signed in and the app's chat session started as after log-in; returns the room id.
     */
    fun chatRoom(id: String, status: String, patientText: String): Long {
        FloresTestSetup.logIn("+6281277778888")
        val doctor = FloresBackend.sessions.values.first { it.accessToken == Flores.getAccessToken() }.userId + "@doctor"
        val roomId = ChatBackend.createRoom("Consultation", JSONObject().put("consultation_id", id), listOf(doctor, PATIENT)).id
        consultation(id, status, roomId.toString())
        chatAs(PATIENT, roomId, patientText)
        initialiseConsultationSession()
        FloresTestSetup.awaitMain { PeldavikCore.hasSetupUser() }
        return roomId
    }

    const val PATIENT = "patient@example.com"

    /** The doctor's chat of [consultationId] in room [roomId], hosted as the room hosts it, once [shown] shows. */
    fun openChat(consultationId: String, roomId: Long, shown: String): Pair<HostActivity, DoctorChatFragment> {
        val chat = DoctorChatFragment.newInstance(Bundle().apply {
            putString("consultation_id", consultationId)
            putLong("chat_room_data", roomId)
            putBoolean("IS_HISTORY", false)
            putString("consultation_status", "started")
        })
        val screen = host(chat)
        FloresTestSetup.awaitMain { shown in texts(screen.window.decorView) }
        return screen to chat
    }

    /** [email] signs in to the chat server and posts [text] (or a [type] comment with [payload] and [extras]) in [roomId]; returns its id. */
    fun chatAs(email: String, roomId: Long, text: String, type: String = "text", payload: JSONObject = JSONObject(), extras: JSONObject? = null): Long {
        val nonce = call("/chat-sdk/auth/nonce", JSONObject(), null).getString("nonce")
        val token = call(
            "/chat-sdk/auth/verify_identity_token",
            JSONObject().put("identity_token", ChatBackend.identityToken(nonce, email, email.substringBefore('@'))), null
        ).getJSONObject("user").getString("token")
        val body = JSONObject().put("message", text).put("type", type).put("payload", payload).put("extras", extras)
            .put("unique_temp_id", "$email-${System.nanoTime()}")
        return call("/chat-sdk/rooms/$roomId/comments", body, token).getJSONObject("comment").getLong("id")
    }

    private fun call(path: String, body: JSONObject, token: String?): JSONObject {
        val connection = URL(BackendServer.BASE_URL.trimEnd('/') + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("X-Peldavik-Token", it) }
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("results")
    }
}
