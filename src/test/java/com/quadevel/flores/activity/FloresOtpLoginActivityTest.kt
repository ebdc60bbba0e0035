/*
 * Runs the login flow under Robolectric. Each test calls FloresTestSetup.start in setUp and
 * BackendServer.stop in tearDown, so no session, OTP or auth manager carries over between tests.
 * The first test walks the real screens: a host activity starts the login screen, and the test
 * builds that screen itself from the intent the host recorded. The second test skips the screens,
 * logs in through the public OTP calls and only watches the login state LiveData.
 */
package com.quadevel.flores.activity

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.R
import com.quadevel.flores.auth.models.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * Flores.startOtpLogin opens the login screen; a phone number gets an OTP (Verify is enabled once
 * it is typed), a wrong OTP shows its error, and the right one stores the session: the access
 * token, the session id it carries, and the login state the app observes.
 */
@RunWith(AndroidJUnit4::class)
class FloresOtpLoginActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = FloresTestSetup.start(context)

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun phoneNumberThenOtpLogsInAndAWrongOtpShowsItsError() {
        val loginStates = mutableListOf<LoginState>()
        // observeForever records every emitted state, including any value already held when it
        // subscribes. The observer is never removed, so it keeps recording until the test ends.
        Flores.getLoginStateLiveData().observeForever { loginStates += it }
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        Flores.startOtpLogin(host, 104)
        // Robolectric does not launch started activities. The shadow only records the intent and
        // the request code, which the next lines check before building the screen by hand.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(FloresOtpLoginActivity::class.java.name, started.intent.component?.className)
        assertEquals(104, started.requestCode)
        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java, started.intent).setup().get()

        FloresTestSetup.requestOtp(login, "81234567890")
        // The screen is given the number without its country code, but the backend keys OTPs on
        // the number with +62 in front, so the lookup uses that form.
        val code = FloresBackend.lastOtpFor("+6281234567890")!!
        // Verify reads disabled (its word in another colour) until the six digits are typed.
        val verify = login.requireViewById<Button>(R.id.btnVerifyOtp)
        val disabledColour = verify.currentTextColor
        assertFalse(verify.isEnabled)

        // Adds one to each digit modulo 10, so every position differs from the right code: 123909
        // becomes 234010.
        val wrongCode = code.map { ((it - '0' + 1) % 10).toString() }.joinToString("")
        FloresTestSetup.typeOtp(login, wrongCode)
        assertTrue(verify.isEnabled && verify.currentTextColor != disabledColour)
        login.requireViewById<View>(R.id.btnVerifyOtp).performClick()
        val toast = login.requireViewById<CustomToast>(R.id.containerSnackbar)
        FloresTestSetup.awaitMain { toast.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.wrong_verification_code_title), toast.message.toString())
        // distinct() collapses repeated emissions; a failed verification must not have emitted any
        // state other than LOGIN_REQUIRED.
        assertEquals(listOf(LoginState.LOGIN_REQUIRED), loginStates.distinct())

        FloresTestSetup.typeOtp(login, code)
        login.requireViewById<View>(R.id.btnVerifyOtp).performClick()
        // Success finishes the login screen, so waiting on isFinishing covers both the background
        // request and the main-thread callback.
        FloresTestSetup.awaitMain { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // single() also checks that the wrong code made no session: the backend holds exactly one.
        val session = FloresBackend.sessions.values.single()
        assertEquals(session.accessToken, Flores.getAccessToken())
        assertEquals(session.id, Flores.getUserSessionId())
        assertTrue(Flores.isUserLoggedIn())
        assertEquals(LoginState.LOGGED_IN, loginStates.last())
    }

    @Test
    fun loggingOutAndStraightBackInLeavesTheLoginStateLoggedIn() {
        val loginStates = mutableListOf<LoginState>()
        Flores.getLoginStateLiveData().observeForever { loginStates += it }
        assertTrue(FloresTestSetup.logIn("+6281234567890").isSuccess)
        // awaitMain idles the main looper until the observer has received LOGGED_IN from the first
        // login.
        FloresTestSetup.awaitMain { loginStates.last() == LoginState.LOGGED_IN }

        // No looper idle runs between the logout and the next login, so state updates from both
        // stay queued until the wait below.
        Flores.clearSession()
        assertTrue(FloresTestSetup.logIn("+6281234567891").isSuccess)
        // A condition that is always true makes awaitMain idle the main looper exactly once, which
        // runs the queued state updates before the asserts.
        FloresTestSetup.awaitMain { true }

        assertTrue(Flores.isUserLoggedIn())
        // Whatever order the queued updates run in, the last state delivered has to be LOGGED_IN.
        assertEquals(LoginState.LOGGED_IN, loginStates.last())
    }
}
