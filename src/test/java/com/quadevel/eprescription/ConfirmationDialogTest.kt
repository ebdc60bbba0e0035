/*
 * Opens the rest letter screen for a consultation whose rest letter has revise_version 1, then
 * presses back. It checks that the confirmation dialog's title, message and back button exist,
 * clicks leave and waits for the activity to finish. The Compose rule is an empty one because the
 * activity is built with Robolectric.buildActivity, not launched by the rule.
 */
package com.quadevel.eprescription

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel
import com.quadevel.eprescription.ui.activity.RestRecommendationActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The shared confirmation dialog (EprescriptionConfirmationDialog) where the rest letter's screen
 * shows it: backing out of a letter under revision asks first, with the dialog's title, message
 * and buttons in their places, and "leave" closes the screen.
 */
@RunWith(AndroidJUnit4::class)
class ConfirmationDialogTest {

    /**
     * createEmptyComposeRule attaches to whatever Compose content is on screen, so the dialog
     * shown by the Robolectric-built activity can be found by its text.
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
    fun backingOutOfARevisionAsksBeforeLeaving() {
        // revise_version 1 marks the letter as a revision, the case in which backing out has to
        // ask first.
        val restLetter = JSONObject().put("start_date", 1_700_000_000_000).put("revise_version", 1)
            .put("created_at", 1_700_000_000_000).put("number_of_days", 2)
        EprescriptionTestSetup.addConsultation(
            "cd-1", "pt-1", 1_700_000_000_000,
            JSONObject().put("doctor_note", EprescriptionTestSetup.doctorNote("dyspepsia", "icd-k30"))
                .put("rest_recommendation", JSONArray().put(restLetter))
        )
        val screen = Robolectric.buildActivity(RestRecommendationActivity::class.java, RestRecommendationActivity.createIntent("cd-1", app))
            .setup().get()
        val rest = ViewModelProvider(screen)[RestRecommendationViewModel::class.java]
        // Back is pressed only after the view model holds the letter, since before that the screen
        // has no revision to guard.
        EprescriptionTestSetup.awaitMain { rest.uiState.value.restLetter != null }

        screen.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText(app.getString(R.string.leave_revise_edit_screen_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.leave_revise_edit_screen_description)).assertExists()
        compose.onNodeWithText(app.getString(R.string.back)).assertExists()
        // Clicking leave, not back, is what should close the screen; awaitMain is used because the
        // finish may happen on a later main-looper pass.
        compose.onNodeWithText(app.getString(R.string.leave_btn_text)).performClick()
        EprescriptionTestSetup.awaitMain { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }
}
