/*
 * Robolectric tests of WaitingScreenActivity against the stub backend. Each test opens the screen
 * through open, which seeds a "waiting" consultation and starts the activity with a Params intent.
 * The test then moves the main looper's clock with passUntil or pass and checks three things:
 * which activity was started next, what the stub backend recorded, and what the Compose tree
 * shows. Tests change ConsultationBackend.consultations and PrescriptionBackend.invitations
 * directly to act as the server side. tearDown must run in this order: stop the poller, send
 * ON_STOP to the process lifecycle, stop the backend, then stop Koin.
 */
package com.quadevel.doctor.consultation.waitingscreen

import com.quadevel.doctor.SignedInDoctor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport.awaitStarted
import com.quadevel.doctor.consultation.ConsultationTestSupport.consultation
import com.quadevel.doctor.consultation.ConsultationTestSupport.pass
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.waitingscreen.view.WaitingScreenActivity
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelActivity
import com.quadevel.flores.FloresTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.PrescriptionBackend
import java.time.Duration

/**
 * The waiting screen after the doctor invited medical personnel: a two-minute countdown that polls
 * the invited consultation, a re-invite once time is out, and cancelling (asked first while time is left).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class WaitingScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        // The signed-in doctor's poller is stopped first, so no request of it is still in flight
        // when the backend goes down.
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Koin's global context is closed last, once nothing that resolves from it is still
        // running.
        BackendServer.stop()
        stopKoin()
    }

    /**
     * The seeded id and the Params' first value are the same, so the screen polls the consultation
     * just put in "waiting". Later assertions read back "old-$id" as the room's consultation_id,
     * and "group-9" and "cat-gp" as the re-invite's room_id and doctor_category_id.
     */
    private fun open(id: String): WaitingScreenActivity {
        consultation(id, "waiting")
        val params = WaitingScreenActivity.Params(
            id, "501", "general", "general_practitioner", "group-9", "treat-1", "patient-1", "old-$id", "cat-gp"
        )
        val intent = WaitingScreenActivity.newIntent(ApplicationProvider.getApplicationContext(), params)
        // setup() takes the activity through create, start and resume, so the countdown is running
        // when this returns.
        return Robolectric.buildActivity(WaitingScreenActivity::class.java, intent).setup().get()
    }

    @Test
    fun theCountdownPollsAndOpensTheRoomOnceTheInvitedConsultationStarted() {
        val screen = open("c-w1")
        // The countdown starts at two minutes.
        compose.onNodeWithText("2:00").assertExists()

        // Five one-second ticks pass from 2:00 to 1:55. While the stored status stays "waiting",
        // the polls start nothing.
        passUntil { shown("1:55") }
        assertNull(shadowOf(screen).peekNextStartedActivity())

        // Changing the stored JSON is what the next poll reads, as if the personnel had started
        // the consultation on their side.
        ConsultationBackend.consultations.getValue("c-w1").getJSONObject("consultation").put("status", "started")
        passUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val room = awaitStarted(screen)
        assertEquals(ConsultationDetailActivity::class.java.name, room.component?.className)
        // The room opens on the id passed as the eighth Params value, not the one polled.
        assertEquals("old-c-w1", room.getStringExtra("consultation_id"))
    }

    @Test
    fun theRoomOpensOnceThoughTimeIsLeftAfterTheConsultationStarted() {
        val screen = open("c-w4")
        // The status flips before any tick, so the first poll already sees "started" with nearly
        // all two minutes left.
        ConsultationBackend.consultations.getValue("c-w4").getJSONObject("consultation").put("status", "started")
        passUntil { shadowOf(screen).peekNextStartedActivity() != null }
        awaitStarted(screen)

        // Two more polling periods of the countdown open no second room.
        repeat(120) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // The 120 steps of 100 ms move the looper 12 s, with short real sleeps letting background
        // answers arrive, and still no further start is queued.
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun onceTimeIsOutTryAgainInvitesThePersonnelAgainAndRestartsTheCountdown() {
        open("c-w2")
        val tryAgain = ApplicationProvider.getApplicationContext<TestDoctorApp>().getString(com.quadevel.androidcommons.R.string.try_again)
        // 130 s covers the full 120 s countdown plus the drift of its ticks.
        passUntil(130) { shown(tryAgain) }
        compose.onNodeWithText(tryAgain).performClick()

        // awaitMain waits until the stub records an invitation, since the request is sent off the
        // main thread.
        FloresTestSetup.awaitMain { PrescriptionBackend.invitations.isNotEmpty() }
        // last() takes the newest invitation, the one this tap sent.
        val invite = PrescriptionBackend.invitations.last()
        assertEquals("group-9", invite.getString("room_id"))
        assertEquals("cat-gp", invite.getString("doctor_category_id"))
        assertEquals("c-w2", invite.getString("current_consultation_id"))
        // Exactly one "2:00" node means the countdown restarted and no second copy of it was
        // drawn.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("2:00").fetchSemanticsNodes().size == 1 }
    }

    @Test
    fun backWhileTimeIsLeftAsksFirstAndConfirmingCancelsAndOpensTheInviteScreen() {
        val screen = open("c-w3")
        screen.onBackPressedDispatcher.onBackPressed()
        // pass(0) runs what the back press posted without moving the clock. The unchanged
        // "waiting" status shows nothing is cancelled before the doctor confirms.
        pass(0)
        assertEquals("waiting", statusOf("c-w3"))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button confirms; only then is the consultation cancelled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val next = awaitStarted(screen)
        assertEquals("cancelled", statusOf("c-w3"))
        assertEquals(InviteMedicalPersonnelActivity::class.java.name, next.component?.className)
        // The waiting screen finishes itself, so back from the invite screen does not return to
        // it.
        assertTrue(screen.isFinishing)
    }

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches, so this yields false instead
     * of failing an assertion.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Lets the app's clock run in short steps until [done], at most [seconds] of it: the countdown's
     * one-second ticks run on the main looper and drift a little each (more so after other tests).
     */
    private fun passUntil(seconds: Long = 10, done: () -> Boolean) {
        // The limit is in the looper's uptime, not wall time. Each step advances it 100 ms, so the
        // default 10 s allows about 100 steps and 130 s about 1300.
        val end = SystemClock.uptimeMillis() + seconds * 1000
        while (!done()) {
            // check throws IllegalStateException with this message once the limit passes without
            // done() becoming true.
            check(SystemClock.uptimeMillis() < end) { "not within $seconds s of the app's clock" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The 10 ms real sleep gives worker threads, such as the HTTP calls to the stub, time
            // to answer between looper steps.
            Thread.sleep(10)
        }
    }

    /**
     * getValue throws NoSuchElementException for an id that was never seeded.
     */
    private fun statusOf(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")
}
