/*
 * Compose UI tests of two reason dialogs, each hosted in a plain AppCompatActivity built by
 * Robolectric and driven through test tags. The revert sheet is created with a minimum length and
 * reports each submitted text through its setOnSubmit callback. The affordability dialog is shown
 * through showIfAbsent and delivers the chosen reason as a fragment result under its request key,
 * so the listener must be registered before the choice is sent.
 */
package com.quadevel.eprescription

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.compose.AffordabilityReasonDialog
import com.quadevel.eprescription.presentation.compose.RevertReasonBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The reasons asked when the doctor keeps the original medicine instead of a swap (as
 * MedicineEditFragment.onKeepOriginalClick asks them): the revert reason must reach the configured
 * minimum length before it is sent; the affordability sheet is shown once and sends the reason
 * picked to the screen that asked.
 */
@RunWith(AndroidJUnit4::class)
class SwapReasonSheetsTest {

    /**
     * The empty rule launches no activity itself. It only finds the compose nodes of whatever the
     * tests show in their own host.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun aRevertReasonIsSentOnlyOnceLongEnough() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sent = mutableListOf<String>()
        // The minimum is 15 characters. "too pricey" has 10, so the first submit sends nothing.
        // Appending " for patient" (12) makes 22, so the second submit sends the full text once.
        RevertReasonBottomSheet.newInstance(15).apply { setOnSubmit { sent += it } }
            .show(host.supportFragmentManager, "revert_reason_bottom_sheet")
        compose.waitForIdle()

        compose.onNodeWithTag("revert_reason_text_field").performTextInput("too pricey")
        compose.onNodeWithTag("revert_reason_submit_button").performClick()
        assertTrue(sent.isEmpty())
        compose.onNodeWithTag("revert_reason_text_field").performTextInput(" for patient")
        compose.onNodeWithTag("revert_reason_submit_button").performClick()
        compose.waitForIdle()
        assertEquals(listOf("too pricey for patient"), sent)
    }

    @Test
    fun theAffordabilityReasonPickedIsSentToTheScreenThatAsked() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var reason: String? = null
        // Registered with host as lifecycle owner, so the result is delivered while the host is
        // started.
        host.supportFragmentManager.setFragmentResultListener(AffordabilityReasonDialog.REQUEST_KEY_KEEP_ORIGINAL, host) { _, result ->
            reason = result.getString(AffordabilityReasonDialog.RESULT_REASON)
        }
        val ask = {
            AffordabilityReasonDialog.showIfAbsent(host.supportFragmentManager, AffordabilityReasonDialog.TAG_KEEP_ORIGINAL) {
                AffordabilityReasonDialog.newInstance(AffordabilityReasonDialog.ReasonType.KEEP_ORIGINAL)
            }
        }
        // The first call finds no dialog under the tag and shows one (true). The second finds it
        // already present and shows nothing (false).
        assertTrue(ask())
        assertFalse(ask())
        compose.waitForIdle()

        compose.onNodeWithTag("affordability_reason_option_0").performClick()
        compose.onNodeWithTag("affordability_reason_send_button").performClick()
        compose.waitForIdle()
        // The first option, tag index 0, sends the keep_original_reason_specific_brand string.
        assertEquals(app.getString(R.string.keep_original_reason_specific_brand), reason)
    }
}
