/*
 * Tests the fraud path in two parts. The first part checks that the login screen posts
 * FraudUserEvent on EventBus when the backend refuses a number. The second checks the support
 * button on the Compose fraud screen. The test instance itself subscribes to EventBus from setUp
 * to tearDown and collects events in a CopyOnWriteArrayList. The fraud screen is the nested
 * subclass, built directly by Robolectric. The empty compose rule reaches its nodes in whichever
 * activity is running.
 */
package com.quadevel.flores.activity

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.R
import com.quadevel.flores.events.FraudUserEvent
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A number the server blocks as fraud (403, code 1012) ends the login with FraudUserEvent; the
 * fraud screen the app then opens (a FraudUserBaseActivity) shows its message and calls support.
 */
@RunWith(AndroidJUnit4::class)
class FraudUserBaseActivityTest {

    /** The app's fraud screen, as DoctorApp's FraudUserActivity declares it. */
    class SupportFraudUserActivity : FraudUserBaseActivity() {
        /**
         * This number becomes the tel: URI of the call intent checked in the first test.
         */
        override fun getPhoneNumber() = "+62215550100"
        override fun getStyle() = FraudUserStyle(
            textColorRes = R.color.text_color,
            buttonBackgroundColorRes = R.color.floresColorPrimary,
            buttonTextColorRes = R.color.white,
        )
        /**
         * The same string resource is what the tvErrorMessage node is asserted to show.
         */
        override fun getTitleRes() = R.string.fl_something_went_wrong
        override fun getIconRes() = R.drawable.technical_error
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Filled by onFraudUser; the first test expects exactly one entry after the refused request.
     */
    private val events = CopyOnWriteArrayList<FraudUserEvent>()

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onFraudUser(event: FraudUserEvent) {
        events += event
    }

    @Before
    fun setUp() {
        FloresTestSetup.start(context)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // The default EventBus is process-wide, so without this it would keep delivering to this
        // test instance during later tests.
        EventBus.getDefault().unregister(this)
        BackendServer.stop()
    }

    @Test
    fun blockedNumberEndsLoginAndTheFraudScreenCallsSupport() {
        // Added before the screen opens, so the very first OTP request for this number is refused.
        FloresBackend.blockedNumbers += "+6281399990000"
        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java).setup().get()
        FloresTestSetup.requestOtp(login, "81399990000")

        // requestOtp's wait ends either on the OTP form or on the screen finishing; for a blocked
        // number it has to be finishing.
        assertTrue(login.isFinishing)
        // Exactly one event: no event, or a duplicate post, fails here.
        assertEquals(1, events.size)

        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the fraud screen is
        // built.
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE)
        val fraud = Robolectric.buildActivity(SupportFraudUserActivity::class.java).setup().get()
        compose.onNodeWithTag("tvErrorMessage").assertTextEquals(context.getString(R.string.fl_something_went_wrong))
        compose.onNodeWithTag("btContactSupport").performClick()

        // Robolectric only records the call intent; no dialler runs.
        val call = shadowOf(fraud).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+62215550100", call.dataString)
    }

    @Test
    fun contactSupportOnADeviceWithoutAPhoneAppKeepsTheFraudScreen() {
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE)
        // A tablet without telephony: no app handles the call.
        shadowOf(context).checkActivities(true)
        val fraud = Robolectric.buildActivity(SupportFraudUserActivity::class.java).setup().get()
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException inside Robolectric; the screen must survive that.
        compose.onNodeWithTag("btContactSupport").performClick()

        // The screen stays open and still shows its message after the failed call.
        assertFalse(fraud.isFinishing)
        compose.onNodeWithTag("tvErrorMessage").assertTextEquals(context.getString(R.string.fl_something_went_wrong))
    }
}
