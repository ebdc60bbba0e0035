/*
 * Exercises the in-app update flow against Play's FakeAppUpdateManager. Before each test, debug
 * mode is switched on before the manager is created, so createAppUpdateManager returns the fake
 * that the test configures. After each test, setUpdateFlowActive(false) and
 * setUpdatePromptShowing(false) reset that state so it does not carry into the next test. One test
 * follows the force-update path from showUpdateDialog to the immediate flow. The other checks that
 * a configured flexible update is offered in a bottom sheet.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.quadevel.androidcommons.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The store is Play's own FakeAppUpdateManager (debug mode): it has no update unless a test says so.
 */
@RunWith(AndroidJUnit4::class)
class InAppUpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var store: FakeAppUpdateManager

    @Before
    fun useTheStoreStandIn() {
        // Must come before createAppUpdateManager; the cast on the next line relies on debug mode
        // returning the fake.
        setInAppUpdateDebugMode(true)
        store = createAppUpdateManager(context) as FakeAppUpdateManager
    }

    @After
    fun endTheUpdateFlow() {
        setUpdateFlowActive(false)
        setUpdatePromptShowing(false)
    }

    @Test
    fun theForceUpdateScreenShowsItsMessageAndStartsTheImmediateUpdateTheStoreOffers() {
        // Offers version code 2 as an IMMEDIATE update.
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)

        showUpdateDialog(context, "Version 2 is required")
        // showUpdateDialog starts the screen from the application context. Robolectric records
        // that intent but does not run it, so the test launches it by hand below.
        val screen = shadowOf(context as Application).nextStartedActivity
        assertEquals(InAppForceUpdateActivity::class.java.name, screen.component?.className)
        assertTrue(isForceUpdateRequired())

        ActivityScenario.launch<InAppForceUpdateActivity>(screen).use {
            compose.onNodeWithText("Version 2 is required").assertExists()
            compose.onNodeWithText(context.getString(R.string.inapp_update)).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The fake records that the immediate flow was started, instead of showing Play's UI.
            assertTrue(store.isImmediateFlowVisible)
        }
    }

    @Test
    fun aConfiguredFlexibleUpdateIsOfferedInASheetWhenTheStoreHasOne() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        // Stores the flexible-update settings. The sheet only appears later, when gateFlexUpdate
        // is called with an activity.
        checkForAppUpdate(
            context,
            isImmediate = false,
            isFlexUpdateAllowed = true,
            updateMessage = "A faster app is ready",
            snoozeDays = 3
        )

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        gateFlexUpdate(activity)
        shadowOf(Looper.getMainLooper()).idle()

        // The sheet is found by its fragment tag, and its node shows the update message given to
        // checkForAppUpdate.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("InAppUpdateFlexBottomSheetFragment"))
        compose.onNodeWithText("A faster app is ready").assertExists()
    }
}
