/*
 * Two login screens run at once here. The first, on its OTP step, opens the change-number sheet,
 * and the sheet's request makes it start a second FloresOtpLoginActivity for result. Robolectric
 * records that start but runs nothing. The test therefore builds the second screen from the
 * recorded intent and logs it in. It then hands the result back to the first screen with
 * receiveResult. The final asserts check that the first screen finishes with RESULT_OK and that
 * the stored session belongs to the new number.
 */
package com.quadevel.flores.dialogs

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.R
import com.quadevel.flores.activity.FloresOtpLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * On the OTP step, "change phone number" opens the change-number sheet; a different number gets
 * its own OTP and an OTP step of its own, whose login ends the first screen too.
 */
@RunWith(AndroidJUnit4::class)
class ChangePhoneNumberBottomSheetTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = FloresTestSetup.start(context)

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun aNewNumberFromTheSheetGetsItsOwnOtpAndLogsIn() {
        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java).setup().get()
        // The first number gets its OTP but is never verified; its code goes unused.
        FloresTestSetup.requestOtp(login, "81234500001")

        // The wrong-number line: "... Get code via WhatsApp or change phone number"; its second link.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasText("change phone number", substring = true)))[1]
            .performClick()
        // Lets the sheet compose before its nodes are searched.
        compose.waitForIdle()
        // The editable node under etNewPhoneNumber gets the number without its country code, as on
        // the login screen.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("etNewPhoneNumber"))).performTextInput("81234500002")
        compose.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("btPrimaryChannel"))).performClick()
        // Waits for both the backend's OTP for the new number and the recorded start of the second
        // screen, since either can be true before the other.
        FloresTestSetup.awaitMain { FloresBackend.lastOtpFor("+6281234500002") != null && shadowOf(login).peekNextStartedActivityForResult() != null }

        val started = shadowOf(login).nextStartedActivityForResult
        assertEquals(FloresOtpLoginActivity::class.java.name, started.intent.component?.className)
        val newNumberLogin = Robolectric.buildActivity(FloresOtpLoginActivity::class.java, started.intent).setup().get()
        // The second screen opens straight on its OTP step, with no phone number entry.
        assertEquals(View.VISIBLE, newNumberLogin.requireViewById<View>(R.id.otp_text_entry_form).visibility)
        // The OTP prompt ends with the new number in full, country code included.
        assertTrue(newNumberLogin.requireViewById<TextView>(R.id.fl_enter_6_digit_otp_body).text.endsWith("+6281234500002"))

        FloresTestSetup.typeOtp(newNumberLogin, FloresBackend.lastOtpFor("+6281234500002")!!)
        newNumberLogin.requireViewById<View>(R.id.btnVerifyOtp).performClick()
        FloresTestSetup.awaitMain { newNumberLogin.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(newNumberLogin).resultCode)
        // Robolectric does not pass results between activities it built separately, so the second
        // screen's result code and intent are delivered to the first one here.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(newNumberLogin).resultIntent)

        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // single() also shows that the first number got no session; only the new number's login
        // made one.
        assertEquals("+6281234500002", FloresBackend.sessions.values.single().phoneNumber)
        assertEquals(FloresBackend.sessions.values.single().accessToken, Flores.getAccessToken())
    }
}
