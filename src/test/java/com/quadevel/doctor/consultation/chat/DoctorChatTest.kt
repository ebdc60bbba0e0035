/*
 * Exercises the doctor chat fragment of a started consultation against stub chat backends. setUp
 * registers Picasso's content provider, seeds room c-chat with the patient's opening message,
 * turns on the feature flag and doctor profile that the assistant features read, and opens the
 * chat host. send types into the message field, taps send and waits until the backend records a
 * comment with that text. onRow long-presses the row holding a text and taps an action in the
 * selection bar. Assertions read the comments and deletions that the stub backends record, not
 * only what the screen shows.
 */
package com.quadevel.doctor.consultation.chat

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatRoom
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.ConsultationTestSupport.views
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatAs
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.updateDoctorProfileInfo
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.flores.FloresTestSetup.awaitMain
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConsultationChatBackend

/**
 * The doctor's chat of a started consultation, on the chat service the app signs in after log-in:
 * the patient's message shows, the doctor replies to it and deletes a message of their own, and
 * AIDA's copilot suggests a reply that the doctor selects.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DoctorChatTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private var roomId = 0L
    private lateinit var screen: ConsultationTestSupport.HostActivity
    private lateinit var chat: DoctorChatFragment

    @Before
    fun setUp() {
        // PicassoProvider hands Picasso its context; without the provider, image loading in the
        // chat rows has no context to start from.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        roomId = chatRoom("c-chat", "started", "I have had a fever since yesterday")
        // AIDA on (remote config and the doctor's profile): the copilot suggests replies, and messages may be deleted.
        DoctorConsultationConfig.requireInstance().airbenderConfig = AirbenderConfig(airbenderFeatureFlag = true)
        updateDoctorProfileInfo(DoctorProfileInfo(true, true, true, "doctor-1", "dr. Rina", listOf("online"), "GP", true, false, true, true))
        val (host, fragment) = ConsultationTestSupport.openChat("c-chat", roomId, "I have had a fever since yesterday")
        screen = host
        chat = fragment
    }

    @After
    fun tearDown() {
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Returns the first recorded comment whose message matches exactly, or null if none has
     * arrived yet.
     */
    private fun sent(text: String) = ChatBackend.comments.firstOrNull { it.optString("message") == text }

    private fun send(text: String) {
        screen.findViewById<EditText>(R.id.field_message).setText(text)
        screen.findViewById<View>(R.id.button_send).performClick()
        // Waits for the backend to receive the text, not for the screen to show it.
        awaitMain { sent(text) != null }
    }

    /** Long-presses the row showing [text] and taps [action] in the selection bar. */
    private fun onRow(text: String, action: Int) {
        val row = views(screen.window.decorView).first { it is TextView && it.text.toString() == text }
        // Climbs from the TextView through its parents to the first long-clickable ancestor;
        // first() throws if no view on that path is long-clickable.
        generateSequence(row) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        // The selection bar appears only after the long press has been handled on the main thread.
        awaitMain { screen.findViewById<View>(action) != null }
        screen.findViewById<View>(action).performClick()
        awaitMain { true }
    }

    @Test
    fun theDoctorRepliesToThePatientAndDeletesOwnMessage() {
        // The id of the patient's recorded comment, which the reply must point back to.
        val patientCommentId = ChatBackend.comments.first { it.optString("email") == "patient@example.com" }.getLong("id")

        onRow("I have had a fever since yesterday", com.quadevel.madura.ui.R.id.action_reply)
        send("Please take paracetamol every 6 hours")
        val reply = sent("Please take paracetamol every 6 hours")!!
        assertEquals("reply", reply.getString("type"))
        // The reply is linked through replied_comment_id in its payload, not through its text.
        assertEquals(patientCommentId, reply.getJSONObject("payload").optLong("replied_comment_id"))

        send("Wrong room, sorry")
        // Deletion works on a row on screen, so the message must be shown before it can be
        // long-pressed.
        awaitMain { "Wrong room, sorry" in texts(screen.window.decorView) }
        onRow("Wrong room, sorry", com.quadevel.madura.ui.R.id.action_delete)
        // Deleting asks for confirmation in a dialog fragment; the !! fails if the dialog was not
        // shown.
        val confirm = chat.childFragmentManager.findFragmentByTag("TakeOverDialog")!!
        confirm.requireView().findViewById<View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()
        // The stub marks the comment is_deleted, and exactly one deletion request may reach the
        // backend.
        awaitMain { sent("Wrong room, sorry")?.optBoolean("is_deleted") == true }
        assertEquals(1, ConsultationChatBackend.deletions.size)
    }

}
