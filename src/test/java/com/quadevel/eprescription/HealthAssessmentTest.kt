/*
 * Exercises the health-assessment recommendation from start to end. The provider returned by the
 * factory starts the assessment activity, and the test catches that intent through Robolectric's
 * shadow application. It then builds the activity from the intent and drives its view model the
 * way a tap on a list item and typing a note would. Closing the activity happens through its
 * lifecycle alone, with no done click. Finally the same provider is asked for the recommendation
 * it holds for the consultation.
 */
package com.quadevel.eprescription

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.DisplayText
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentRoute
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentViewModel
import com.quadevel.eprescription.ui.activity.HealthAssessmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Health assessment: the provider opens the assessment screen, which lists the assessments the
 * app configured (Prescription.setAssessmentConfigs); the one chosen, with the doctor's note, is
 * kept for the consultation when the screen closes, and is what the provider hands back.
 */
@RunWith(AndroidJUnit4::class)
class HealthAssessmentTest {

    /**
     * Needed to read the activity started by the provider.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun theChosenAssessmentIsKeptWithTheDoctorsNote() {
        // One configured assessment, with display text in two languages.
        val phq9 = AssessmentConfig().apply {
            assessmentKey = "phq9"
            title = DisplayText("Depression screening", "Skrining depresi")
            message = DisplayText("Nine questions", "Sembilan pertanyaan")
            assessmentLink = "https://assessments.example/phq9"
        }
        Prescription.setAssessmentConfigs(listOf(phq9))
        // The !! fails the test if no provider is registered for this type.
        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.HEALTH_ASSESSMENT)!!
        // For "ha-1" this starts an activity instead of returning a value, so the result is read
        // from the shadow application's next started activity.
        provider.composeRecommendation("ha-1", "", false, null, null, null, null, null, null)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HealthAssessmentActivity::class.java.name, intent.component?.className)

        // Building the activity from the provider's own intent keeps its extras; setup() runs
        // create, start and resume.
        val controller = Robolectric.buildActivity(HealthAssessmentActivity::class.java, intent).setup()
        val viewModel = ViewModelProvider(controller.get())[HealthAssessmentViewModel::class.java]
        // The list is filled asynchronously from the configs set above.
        EprescriptionTestSetup.awaitMain { viewModel.uiState.value.assessmentList.isNotEmpty() }
        assertEquals(listOf("phq9"), viewModel.uiState.value.assessmentList.map { it.assessmentKey })

        // What a tap on the list item does.
        viewModel.updateAssessment(HealthAssessmentRequest().apply {
            // The request copies the config's key and link, as the list item would.
            title = "Depression screening"
            assessmentUrl = phq9.assessmentLink
            assessmentKey = phq9.assessmentKey
        })
        // Choosing an assessment moves the route to the detail view.
        EprescriptionTestSetup.awaitMain { viewModel.uiState.value.route == HealthAssessmentRoute.ShowDetail }
        viewModel.updateDoctorNote("please fill in before the follow-up")
        // Done is only enabled once the note has been set.
        EprescriptionTestSetup.awaitMain { viewModel.uiState.value.isDoneEnabled }
        // Pausing and stopping is the only way the activity is closed here, so the save must come
        // from the lifecycle.
        controller.pause().stop()

        // Fetching by the same id "ha-1" returns what the screen kept; the cast fails the test if
        // it is another type.
        val saved = provider.fetchRecommendation("ha-1", null).recommendationContent as HealthAssessmentRequest
        assertEquals("phq9" to "please fill in before the follow-up", saved.assessmentKey to saved.doctorNote)
    }
}
