package com.quadevel.assessment.form.view

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.assessment.Injection
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormModuleScreenData
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.AssessmentBackend
import stubs.backend.BackendServer

/**
 * The form module loads a form group from the form service, takes answers page by page (a
 * required answer left empty shows the form error sheet instead of moving on) and submits the
 * group, which the service keeps for the patient.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FormModuleActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        setUpAssessment(app)
        AssessmentBackend.addFormGroup(formGroup())
    }

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    @Test
    fun formGroupIsAnsweredPageByPageAndSubmitted() {
        val screenData = FormModuleScreenData(formGroupExternalId = "fg-skin", selectedUserId = "patient-7")
        val activity = Robolectric.buildActivity(FormModuleActivity::class.java, FormModuleActivity.newIntent(app, screenData)).setup().get()
        val viewModel = ViewModelProvider(activity)[AssessmentViewModel::class.java]
        waitFor("the form group") { viewModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }
        assertEquals("Skin check", viewModel.formTitle)

        // The required question is still open: Next shows the form error sheet and stays.
        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        waitFor("the error sheet") { viewModel.showFormErrorBottomSheet.value }
        assertEquals(0, viewModel.currentPage.value)
        viewModel.showFormErrorBottomSheet.value = false

        // A radio answer and a free-text answer, as their views store them.
        val smoke = viewModel.currentForm.elements.first { it.externalId == "q-smoke" }
        viewModel.updateOptionSelection(smoke, viewModel.getAllOptionDetails(smoke), 1)
        val notes = viewModel.currentForm.elements.first { it.externalId == "q-notes" }
        notes.answer = "Dry skin in winter"
        notes.isAnswerAvailable = true
        viewModel.updateElement(notes)

        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        waitFor("the second page") { viewModel.currentPage.value == 1 }
        compose.onNodeWithTag("FormModule_screen_buttonPrevious_identifier").performClick()
        waitFor("the first page again") { viewModel.currentPage.value == 0 }
        assertTrue(viewModel.currentForm.elements.first { it.externalId == "q-smoke" }.options[1].isSelected)
        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        waitFor("the second page") { viewModel.currentPage.value == 1 }

        val symptoms = viewModel.currentForm.elements.first { it.externalId == "q-symptoms" }
        symptoms.options.forEach { it.isSelected = true }
        symptoms.isAnswerAvailable = true
        viewModel.updateElement(symptoms)
        compose.onNodeWithTag("FormModule_screen_buttonSubmit_identifier").performClick()

        waitFor("the submission") { AssessmentBackend.submissions.isNotEmpty() }
        val submitted = AssessmentBackend.submissions.single()
        assertEquals("patient-7", submitted.getString("patient_id"))
        val answers = submitted.getJSONArray("form").toString()
        assertTrue(answers, answers.contains("o-no") && answers.contains("Dry skin in winter") && answers.contains("o-rash"))
        waitFor("the form to close") { activity.isFinishing }
    }

    @Test
    fun answersAreKeptForThePatientUntilTheFormOpensAgain() {
        val screenData = FormModuleScreenData(formGroupExternalId = "fg-skin", selectedUserId = "patient-9")
        val first = Robolectric.buildActivity(FormModuleActivity::class.java, FormModuleActivity.newIntent(app, screenData)).setup()
        val firstModel = ViewModelProvider(first.get())[AssessmentViewModel::class.java]
        waitFor("the form group") { firstModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }
        val smoke = firstModel.currentForm.elements.first { it.externalId == "q-smoke" }
        firstModel.updateOptionSelection(smoke, firstModel.getAllOptionDetails(smoke), 0)
        val database = Executors.newSingleThreadExecutor()
        waitFor("the cached answer") { database.submit<Boolean> { Injection.getFormGroupsDao()?.findForm("patient-9", "f-1") != null }.get() }
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(FormModuleActivity::class.java, FormModuleActivity.newIntent(app, screenData)).setup().get()
        val secondModel = ViewModelProvider(second)[AssessmentViewModel::class.java]
        waitFor("the form group again") { secondModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }
        val restored = secondModel.currentForm.elements.first { it.externalId == "q-smoke" }
        assertTrue(restored.isAnswerAvailable && restored.options[0].isSelected && !restored.options[1].isSelected)
        assertEquals(0, secondModel.getDefaultOptionIndex("q-smoke"))
    }
}
