/*
 * Drives the doctor's chat screen under Robolectric against the backends in stubs.backend,
 * covering template insertion, sending a message, and AIDA feedback. Each test first seeds backend
 * state, such as a chat room, a template category or a completed room. It then waits on the main
 * looper with awaitMain, or with Compose's waitUntil, until the asynchronous loading appears on
 * screen. After that it clicks real views and asserts on what the backend recorded. The template
 * tests wait until the templates are stored in the app's Room database before they open the chat.
 * tearDown undoes shared process state in a fixed order, so the next test starts signed out, with
 * a fresh backend and no Koin context.
 */
package com.quadevel.doctor.consultation.chat

import com.quadevel.doctor.SignedInDoctor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatRoom
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.ConsultationTestSupport.views
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateCardItem
import com.quadevel.doctor.Injection
import com.quadevel.doctor.template.Templates
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.flores.FloresTestSetup.awaitMain
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import stubs.backend.SchedulesBackend

/**
 * The doctor's tools in the chat: a saved template picked from the template keyboard lands in the
 * input and is sent; after a completed AIDA consultation the doctor sends feedback on AIDA.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DoctorChatToolsTest {

    /**
     * An empty Compose rule hosts nothing itself. It only lets the test find and click the Compose
     * nodes that the activities render, such as the feedback options.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Creates Picasso's content provider under Robolectric before any chat screen is opened.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        // Stops the doctor's poller first, so nothing it schedules runs once the backend and Koin
        // are torn down below.
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Clears the chat SDK's user. Otherwise it would carry into the next test, where the
        // restarted chat server does not know its token.
        PeldavikCore.clearUser()
        BackendServer.stop()
        // Koin stops last, after everything that could still use its modules has been stopped.
        stopKoin()
    }

    @Test
    fun aPickedTemplateLandsInTheInputAndIsSent() {
        // Creates consultation "c-tpl" in state "started" with the given message. It returns the
        // numeric room id that the sent comment is checked against.
        val roomId = chatRoom("c-tpl", "started", "My child has a cough")
        val advice = "Please rest and drink warm water"
        // Seeds the category "advice" with a name per language. Its single template is appended
        // below with the shortcut "Rest", which the card shows, and the message that should land
        // in the input.
        SchedulesBackend.addTemplateCategory("advice", mapOf("eng" to "Advice", "ind" to "Saran"), 1)
        SchedulesBackend.templateCategories.getValue("advice").getJSONArray("templates").put(
            JSONObject().put("id", "t-rest").put("shortcut", "Rest").put("message", advice)
                .put("status", "active").put("created_at", 1L).put("updated_at", 1L)
        )
        // After log-in the app keeps the doctor's templates in its database (through its one template repository).
        val db = DoctorApp.getDataManager().getRoomDb()
        // Fetches the templates into the Room database. The wait below covers the fetch finishing
        // before the chat opens.
        Templates.fetchDoctorTemplates(DoctorApp.getApp(), db)
        // Casts to TemplateDataRepository to reach its local data source, which is what the wait
        // checks.
        val stored = (Injection.provideTemplateRepository(DoctorApp.getApp(), db) as TemplateDataRepository).templateLocalDataSource
        // isNullOrEmpty covers both an unknown category (null) and a category stored without
        // templates.
        awaitMain { !stored.getTemplatesByCategory("advice").isNullOrEmpty() }

        val (screen, _) = ConsultationTestSupport.openChat("c-tpl", roomId, "My child has a cough")
        val wrapper = screen.findViewById<View>(R.id.template_wrapper)
        // The click listener is attached asynchronously. A click before it exists would do
        // nothing, so the test waits for it.
        awaitMain { wrapper.hasOnClickListeners() }
        wrapper.performClick()
        awaitMain { "Rest" in texts(screen.window.decorView) }
        // Takes the first DoctorTemplateCardItem whose texts include "Rest". first throws if no
        // card matches, which fails the test.
        val card = views(screen.window.decorView).filterIsInstance<DoctorTemplateCardItem>()
            .first { card -> texts(card).contains("Rest") }
        // The card's tap target is the card the doctor sees, with its words on it.
        val target = card.findViewById<View>(R.id.parent_layout)
        // Guards against clicking a hidden or zero-sized view: performClick would still accept it,
        // although no user could tap it.
        assertTrue(target.isShown && target.width > 0 && target.height > 0 && "Rest" in texts(target))
        target.performClick()

        val input = screen.findViewById<EditText>(R.id.field_message)
        // trim ignores spaces around the inserted message. Apart from those spaces, the empty
        // input must end up holding exactly the template message.
        awaitMain { input.text.toString().trim() == advice }
        screen.findViewById<View>(R.id.button_send).performClick()
        awaitMain { ChatBackend.comments.any { it.optString("message").trim() == advice } }
        // The sent comment must carry the room id returned by chatRoom, which shows it went to
        // this consultation's room.
        assertEquals(roomId, ChatBackend.comments.first { it.optString("message").trim() == advice }.getLong("room_id"))
    }

    @Test
    fun aTemplatePickedOverSelectedWordsReplacesOnlyThoseWords() {
        val roomId = chatRoom("c-tpl2", "started", "My child has a cough")
        val advice = "Please rest and drink warm water"
        SchedulesBackend.addTemplateCategory("advice", mapOf("eng" to "Advice", "ind" to "Saran"), 1)
        SchedulesBackend.templateCategories.getValue("advice").getJSONArray("templates").put(
            JSONObject().put("id", "t-rest").put("shortcut", "Rest").put("message", advice)
                .put("status", "active").put("created_at", 1L).put("updated_at", 1L)
        )
        val db = DoctorApp.getDataManager().getRoomDb()
        Templates.fetchDoctorTemplates(DoctorApp.getApp(), db)
        val stored = (Injection.provideTemplateRepository(DoctorApp.getApp(), db) as TemplateDataRepository).templateLocalDataSource
        awaitMain { !stored.getTemplatesByCategory("advice").isNullOrEmpty() }

        val (screen, _) = ConsultationTestSupport.openChat("c-tpl2", roomId, "My child has a cough")
        // The doctor has typed a sentence and selects its last word, "rest", to put the template there.
        val input = screen.findViewById<EditText>(R.id.field_message)
        input.setText("Your child needs rest. rest")
        // Worked example: in "Your child needs rest. rest" the second "rest" occupies indices 23
        // to 26. The selection 23..27 is end-exclusive, so it covers exactly that word.
        input.setSelection(23, 27)
        val wrapper = screen.findViewById<View>(R.id.template_wrapper)
        awaitMain { wrapper.hasOnClickListeners() }
        wrapper.performClick()
        awaitMain { "Rest" in texts(screen.window.decorView) }
        views(screen.window.decorView).filterIsInstance<DoctorTemplateCardItem>()
            .first { card -> texts(card).contains("Rest") }.findViewById<View>(R.id.parent_layout).performClick()

        // Waits for any change to the text first, so the equality below checks the settled result.
        awaitMain { input.text.toString() != "Your child needs rest. rest" }
        // Only the selected word is replaced: "Your child needs rest. " stays in place and the
        // template message follows it directly.
        assertEquals("Your child needs rest. $advice", input.text.toString())
        screen.findViewById<View>(R.id.button_send).performClick()
        // The whole edited sentence reaches the backend, not only the template text.
        awaitMain { ChatBackend.comments.any { it.optString("message").trim() == "Your child needs rest. $advice" } }
    }

    @Test
    fun afterACompletedConsultationTheDoctorSendsAidaFeedback() {
        val roomId = chatRoom("c-fb", "completed", "Thank you, doctor")
        val (screen, chat) = ConsultationTestSupport.openChat("c-fb", roomId, "Thank you, doctor")
        // The room tells the chat its status and that AIDA served it, with no feedback given yet.
        chat.setConsultationStatus("completed")
        chat.setAirBenderFeedbackState(false, true)
        val button = screen.findViewById<View>(R.id.aida_feedback_btn)
        // The button must already be visible right after the state is set, with no wait.
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        // Uses the second configured feedback option, so at least two options must exist or this
        // throws. Its reason text is both the node to click and the value the backend must
        // receive.
        val reason = DoctorConsultationConfig.getAiFeedbackOptions()[1].toDomainModel().reason
        // The options render in Compose. The wait alternates between running the main looper and
        // checking the node tree, for up to 20 seconds.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(reason).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(reason).performClick()
        // The submit button is found by the shared androidcommons string resource rather than by a
        // literal.
        compose.onNodeWithText(screen.getString(com.quadevel.androidcommons.R.string.submit_feedback)).performClick()

        awaitMain { ConsultationChatBackend.feedbacks.isNotEmpty() }
        // single fails if the feedback was recorded more than once.
        val sent = ConsultationChatBackend.feedbacks.single()
        assertEquals("c-fb", sent.getString("consultation_id"))
        assertEquals(reason, sent.getJSONArray("suggestion_feedbacks").getString(0))
        // After the submission is recorded, the button goes to GONE, not merely invisible.
        awaitMain { button.visibility == View.GONE }
    }
}
