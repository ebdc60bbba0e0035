/*
 * Checks that a past consultation opens in its history screen with the chat shown and no message
 * input. The test starts from a plain host activity and asks ChatRoomNavigator to open the room
 * with the history flag set. It takes the intent that was started and builds the target activity
 * from it. It then waits until the chat's message is on screen and checks both tab titles and the
 * missing input.
 */
package com.quadevel.doctor.consultation.detail

import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.ConsultationTestSupport.awaitStarted
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatRoom
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.flores.FloresTestSetup.awaitMain
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** A past consultation opens as a read-only room: its chat with no input, beside its summary. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class HistoryConsultationTest {

    /** A chat user an earlier test left signed in holds a token the restarted chat server no longer knows. */
    @Before
    fun setUp() {
        PeldavikCore.clearUser()
    }

    @After
    fun tearDown() {
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun aPastConsultationShowsItsChatWithoutAnInput() {
        // A completed consultation whose message the test waits for once the room loads.
        val roomId = chatRoom("c-past", "completed", "Thank you, doctor, I feel better")
        val origin = Robolectric.buildActivity(ConsultationTestSupport.HostActivity::class.java).setup().get()

        // With the history flag and the "history" argument, navigation is expected to reach
        // HistoryConsultationDetailActivity, as asserted below.
        ChatRoomNavigator.navigateToChatRoom(
            ConsultationRoomData.Builder().setContext(origin).setConsultationId("c-past")
                .setConversationId(roomId.toString()).setHistoryChat(true).build(),
            "history"
        )
        // Waits until the origin has started an activity, and returns that intent.
        val intent = awaitStarted(origin)
        assertEquals(HistoryConsultationDetailActivity::class.java.name, intent.component?.className)
        // Robolectric only records the started intent, so the activity is built from that intent
        // here.
        val room = Robolectric.buildActivity(HistoryConsultationDetailActivity::class.java, intent).setup().get()

        ConsultationRoomSetup.pumpUntil { "Thank you, doctor, I feel better" in texts(room.window.decorView) }
        val shown = texts(room.window.decorView)
        // The list of shown texts is the failure message, so a failing run reports what was on
        // screen.
        assertTrue(shown.toString(), room.getString(R.string.chat_tab_title) in shown)
        assertTrue(shown.toString(), room.getString(R.string.summary_tab_title) in shown)
        // A missing input view counts as hidden, because null yields false.
        assertFalse(room.findViewById<View>(R.id.field_message)?.isShown ?: false)
    }
}
