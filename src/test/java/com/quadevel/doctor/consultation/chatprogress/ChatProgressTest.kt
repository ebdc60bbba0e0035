/*
 * Checks a consultation's chat-progress tabs: medical records come first, then the photos and the
 * files from the chat. The test seeds a recap record and two patient attachments in the backends,
 * then hosts ChatProgressFragment for room "501". While data loads, until alternates the main
 * looper with Compose's clock. Clicking a tab title switches the Compose content, and each tab is
 * checked for what it must show and what it must not show.
 */
package com.quadevel.doctor.consultation.chatprogress

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport.consultation
import com.quadevel.doctor.consultation.ConsultationTestSupport.host
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressIntentData
import com.quadevel.doctor.consultation.chatprogress.view.ChatProgressFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConsultationChatBackend

/**
 * The chat-progress tab of a consultation: the patient's medical records first, then the photos
 * and files the patient sent in the chat room.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ChatProgressTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The application context, used to read tab titles and the empty-state text from string
     * resources.
     */
    private val context = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Appends a file-attachment comment to the chat backend as if the patient sent it in room 501,
     * the room the fragment opens. The URL goes both into the message markup and into the payload.
     */
    private fun patientSent(url: String, caption: String) {
        // The id grows with the list's size, so successive calls get distinct ids.
        ChatBackend.comments.add(
            JSONObject().put("id", ChatBackend.comments.size + 100).put("room_id", 501L).put("type", "file_attachment")
                .put("message", "[file] $url [/file]").put("payload", JSONObject().put("url", url).put("caption", caption))
                .put("email", "patient@example.com").put("username", "Patient").put("timestamp", 1772704800000L)
        )
    }

    /** Waits for [condition], running the main looper (requests, view models) and Compose's clock in turn. */
    private fun until(condition: () -> Boolean) =
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Test
    fun theTabsShowTheRecordsThenThePhotosAndFilesOfTheChat() {
        consultation("c-p1", "started")
        // A recap of the earlier consultation "c-0". It carries the diagnosis the records tab must
        // show first.
        ConsultationChatBackend.addRecapRecord(
            "c-p1",
            JSONObject().put("record_type", "consultation_recap").put("created_at", 1772704800L).put(
                "record_data", JSONObject().put("doctor_name", "dr. Sari").put("latest_diagnosis", "Gastritis").put("consultation_id", "c-0")
            )
        )
        patientSent("https://files.example.com/rash.jpg", "rash")
        // One image and one PDF, so the photos tab and the files tab each have exactly one item to
        // tell apart.
        patientSent("https://files.example.com/lab-result.pdf", "lab")
        // The room id "501" matches the room the attachments were added to. The other values are
        // passed into the intent data as given.
        val screen = host(
            ChatProgressFragment.newInstance(ChatProgressIntentData("c-p1", "501", "started", "online", "general", false))
        )

        // Medical records open first: the recap card of the earlier consultation.
        until { "Gastritis" in texts(screen.window.decorView) }

        compose.onNodeWithText(context.getString(R.string.photos_videos)).performClick()
        // Waits for any node containing the substring the assertion names, which shows the photo
        // item is listed. It then checks that the empty-state text is gone.
        until { compose.onAllNodesWithText("2026", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(context.getString(R.string.no_photos_videos)).assertDoesNotExist()

        compose.onNodeWithText(context.getString(R.string.files)).performClick()
        until { compose.onAllNodesWithText("lab-result.pdf").fetchSemanticsNodes().isNotEmpty() }
        // Only the PDF belongs in the files tab; the image must not appear there.
        compose.onNodeWithText("rash.jpg").assertDoesNotExist()
    }
}
