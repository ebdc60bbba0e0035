/*
 * Checks the submit path of the feedback bottom sheet with three reasons configured. The submit
 * button starts disabled, and choosing one reason enables it. Submitting hands the callback only
 * that reason and an empty free-text reason, then sets the show state to false. The sheet is
 * driven by the MutableState passed as showSheetState, so the test reads the closing from that
 * same object.
 */
package com.quadevel.androidcommons.bottomSheet

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.content.Context
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AirBenderFeedbackBottomSheetTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun submitSendsTheChosenReasonsAndClosesTheSheet() {
        val submit = ApplicationProvider.getApplicationContext<Context>().getString(R.string.submit_feedback)
        val reasons = listOf(
            AIFeedbackDomainModel("wrong_diagnosis", "Wrong diagnosis"),
            AIFeedbackDomainModel("too_long", "Too long"),
            AIFeedbackDomainModel("other", "Other"),
        )
        val showSheet = mutableStateOf(true)
        // Each callback call adds one pair of chosen reasons and other-reason text, so the list
        // also shows how many times the callback ran.
        val submitted = mutableListOf<Pair<List<AIFeedbackDomainModel>, String>>()
        compose.setContent {
            AirBenderFeedbackBottomSheet(
                showSheetState = showSheet,
                feedbackConfiguration = reasons,
                airBenderFeedbackBottomSheetData = AirBenderFeedbackBottomSheetData("Help AIDA improve", "What went wrong?"),
            ) { _, selected, otherReason -> submitted += selected to otherReason }
        }

        // No reason is chosen yet, so submit must start disabled.
        compose.onNodeWithText(submit).assertIsNotEnabled()
        compose.onNodeWithText("Too long").performClick()
        compose.onNodeWithText(submit).performClick()
        compose.waitForIdle()

        // Exactly one call, holding only the second reason, "Too long", and an empty text because
        // "Other" was never picked.
        assertEquals(listOf(listOf(reasons[1]) to ""), submitted)
        assertFalse(showSheet.value)
    }
}
