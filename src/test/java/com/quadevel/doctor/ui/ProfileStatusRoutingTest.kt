/*
 * Drives the launcher screen under Robolectric for doctors signed in against the stub backend in
 * different profile states, and checks where the splash goes next. Each test signs in through
 * SignedInDoctor first, then start() builds the splash and advances the main looper past its
 * delay. pumpUntil then waits for the routing, which depends on the profile request and so can
 * land after the delay. One test signs in twice and starts a second splash after the first is
 * closed. The teardown shuts down the poller, the stub server and Koin so the next test's new
 * application can start them again.
 */
package com.quadevel.doctor.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.registration.completeprofile.CompleteProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.time.Duration

/** The start of a signed-in doctor: the splash routes on the profile's status (GET /v3/profile/), or on its 5005 when none is completed. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ProfileStatusRoutingTest {

    /**
     * Runs after every test, including one that fails midway, so no poller, server or Koin context
     * is left over for the next test.
     */
    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * setup() takes the activity through create, start and resume. idleFor then runs every
     * main-looper task posted up to one second ahead, which covers the splash delay, though the
     * profile answer may still be in flight.
     */
    private fun start(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return splash
    }

    @Test
    fun anActiveDoctorIsTakenHome() {
        SignedInDoctor.signIn("+628120000070")
        val splash = start()

        // peekNextStartedActivity leaves the intent in place, so the nextStartedActivity on the
        // next line still returns it.
        SignedInDoctor.pumpUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeContainerActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun aPendingDoctorSeesTheStatusScreenAndABlockedOneIsOfferedLogout() {
        SignedInDoctor.signIn("+628120000071", status = "pending")
        val pending = start()
        SignedInDoctor.pumpUntil { pending.supportFragmentManager.fragments.any { it is UserPendingOrInactiveFragment } }
        // The screen names the number the doctor signed in with, under its title and message; its button closes the app.
        shadowOf(Looper.getMainLooper()).idle()
        // The text must equal the exact number given to signIn, leading plus included.
        assertEquals("+628120000071", pending.findViewById<TextView>(R.ViewId.profile_phone_number).text.toString())
        val (title, message) = listOf(R.ViewId.tv_title, R.ViewId.tv_message).map { pending.findViewById<View>(it) }
        // top gives a view's y position in the window. For example, a title at 100 with height 40
        // passes only if the message starts at 140 or lower, so the two must not overlap.
        val top = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[1] }
        assertTrue(title.isShown && message.isShown && title.height > 0 && top(title) + title.height <= top(message))
        val close = pending.findViewById<Button>(R.ViewId.positive_button)
        assertTrue(close.isShown && close.width > 0 && close.height > 0)
        assertEquals(pending.getString(R.string.close_app_button_title), close.text.toString())
        close.performClick()
        // The click is checked without pumping, so the finish has to happen inside the click
        // itself.
        assertTrue(pending.isFinishing)

        // A second doctor with a different number and status signs in within the same test, and a
        // fresh splash is started for them.
        SignedInDoctor.signIn("+628120000072", status = "blocked")
        val blocked = start()
        SignedInDoctor.pumpUntil { blocked.supportFragmentManager.findFragmentByTag("error_dialog_fragment") != null }
        // A blocked doctor gets only the error dialog fragment, and no other screen is started
        // from the splash.
        assertEquals(null, shadowOf(blocked).peekNextStartedActivity())
    }

    @Test
    fun aDoctorWithoutACompletedProfileIsSentToCompleteIt() {
        // Signs in with no completed profile, the case the splash routes to the form.
        SignedInDoctor.signInWithoutProfile("+628120000073")
        val splash = start()

        SignedInDoctor.pumpUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(CompleteProfileActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The splash finishes itself once it has handed over to the form.
        assertEquals(true, splash.isFinishing)
    }
}
