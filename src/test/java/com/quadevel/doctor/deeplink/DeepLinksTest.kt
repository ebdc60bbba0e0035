/*
 * Robolectric tests of links dispatched through the DeepLinkDispatcher singleton. Each test signs
 * in, dispatches a link string, and reads the intents the app started through startedScreens. It
 * checks the screen class and the extras each link carries, and that links the app does not handle
 * are refused. tearDown also clears the chat SDK's user, since the consultation room signs one in.
 */
package com.quadevel.doctor.deeplink

import android.content.Intent
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.NotificationsAndScreens.startedScreens
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.ui.WebViewActivity
import com.quadevel.flores.FloresTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** Links the app registers at its start (DoctorApp, setupDoctorConsultation), dispatched as the splash does. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DeepLinksTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * The link itself is the assertion message, so a refused link names itself in the failure.
     */
    private fun open(link: String): List<Intent> {
        assertTrue(link, DeepLinkDispatcher.getInstance().dispatch(link))
        return startedScreens()
    }

    /**
     * Only class names are compared, which keeps the checks independent of flags and extras.
     */
    private fun List<Intent>.screens() = map { it.component?.className }

    @Test
    fun consultationLinksOpenTheRoomOrTheValidationReview() {
        // The consultation is set up with a conversation id and a chat room listed on its card
        // before the link is dispatched.
        ConsultationRoomSetup.signInDoctor()
        val conversation = ConsultationRoomSetup.addConsultation("c-3").getJSONObject("consultation").getString("conversation_id")
        ConsultationRoomSetup.listChatRoomOnCard("c-3")

        assertTrue(DeepLinkDispatcher.getInstance().dispatch("doctor://consultation?consultation_id=c-3"))
        var room: Intent? = null
        // The screen opens after work off the main thread, so the test pumps until one is started
        // and keeps it in room.
        SignedInDoctor.pumpUntil { startedScreens().lastOrNull()?.also { room = it } != null }
        assertEquals(ConsultationDetailActivity::class.java.name, room!!.component?.className)
        // Both extras are compared as one pair, so a mismatch in either shows both.
        assertEquals("c-3" to conversation, room!!.getStringExtra("consultation_id") to room!!.getStringExtra("conversation_id"))
        // The room opens on that consultation and its chat, its patient named in the title.
        val title = ConsultationRoomSetup.openRoomFrom(room!!).findViewById<View>(R.id.relation_spinner)
        // The title spinner shows the seeded patient's name only once the room has loaded the
        // consultation.
        SignedInDoctor.pumpUntil { shownWithText(title, "Budi") != null }

        // This link has another scheme and carries a validation id, yet it opens the same detail
        // screen.
        val review = open("clinicappdoctors://validation?validation_id=v-3").last()
        assertEquals(ConsultationDetailActivity::class.java.name, review.component?.className)
        assertEquals("v-3", review.getStringExtra("validation_id"))
    }

    @Test
    fun appLinksOpenTheirScreensAboveHomeAndForeignLinksAreLeft() {
        FloresTestSetup.logIn("+6281299990001")

        // The last two started screens are the home container and then the new-consultations
        // screen, so the linked screen sits above home.
        assertEquals(
            listOf(HomeContainerActivity::class.java.name, NewHomeActivity::class.java.name),
            open("doctor://consultations/online/new").screens().takeLast(2)
        )
        val web = open("https://doctor.clinicapp.example/webview?url=https://example.org/info&title=Info").last()
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        // The extra's key is not pinned down: any extra equal to the url parameter passes.
        assertTrue(web.extras.toString(), web.extras!!.keySet().any { web.extras!!.get(it) == "https://example.org/info" })

        // Neither a foreign host nor an unknown path of the app's scheme is taken.
        assertFalse(DeepLinkDispatcher.getInstance().dispatch("https://elsewhere.example/webview?url=https://example.org"))
        assertFalse(DeepLinkDispatcher.getInstance().dispatch("doctor://unknown/path"))
    }
}
