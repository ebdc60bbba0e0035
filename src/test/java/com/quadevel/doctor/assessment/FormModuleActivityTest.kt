/*
 * Drives the form module the way another screen of the app opens it: a bare AppCompatActivity
 * calls AssessmentWrapper.launchForm, the intent it starts is taken from its Robolectric shadow
 * and used to build FormModuleActivity, and the test then waits until the AssessmentViewModel
 * reports the group as Ready. Answers are set either by clicking Compose nodes, found by test tag
 * or by resource text, or directly on the view model's elements. The results are checked against
 * the submissions and documents that AssessmentBackend recorded. setUp registers formGroup()
 * before every test, some tests register one more group of their own, and the server is stopped
 * after each test.
 */
package com.quadevel.doctor.assessment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.assessment.Injection
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.AssessmentWrapper
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.form.view.FormModuleActivity
import com.quadevel.assessment.form.view.MediaPreviewActivity
import com.quadevel.assessment.form.view.formGroup
import com.quadevel.assessment.form.view.waitFor
import com.quadevel.doctor.app.TestDoctorApp
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.AssessmentBackend
import stubs.backend.BackendServer

/**
 * The form module as the app configures it at its start (its base URL and bundled config): a form
 * group loads from the form service stand-in and takes answers page by page (a required answer left
 * empty is refused with the missing-answer sheet), a photo picked for a question is uploaded into
 * the config's media folder and submitted as the answer, and answers are kept for the patient.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class FormModuleActivityTest {

    /**
     * The empty rule launches no activity itself; its node lookups reach the Compose content of
     * whichever activity the test has built with Robolectric, whether that is the form or the
     * media preview.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Used to resolve the module's string resources for text lookups, to grant the camera
     * permission and to reach the cache dir.
     */
    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @Before
    fun setUp() {
        // Tests that open fg-skin add no group of their own, so they depend on this registration
        // running first.
        AssessmentBackend.addFormGroup(formGroup())
    }

    @After
    fun tearDown() {
        // TestDoctorApp.onCreate starts the server again for the next test's new Application.
        BackendServer.stop()
    }

    /** The form a screen of the app opens through AssessmentWrapper, for patient [patient]. */
    private fun openForm(group: String, patient: String): ActivityController<FormModuleActivity> {
        // Robolectric records the intent that launchForm starts from this activity and does not
        // launch anything.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AssessmentWrapper.launchForm(screen, FormModuleScreenData(formGroupExternalId = group, selectedUserId = patient))
        // nextStartedActivity takes the recorded intent off the queue, so the form gets the group
        // id and patient extras that launchForm put there.
        val form = Robolectric.buildActivity(FormModuleActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val viewModel = ViewModelProvider(form.get())[AssessmentViewModel::class.java]
        // Loading is asynchronous, and callers read formTitle and currentForm straight after this
        // returns, so openForm returns only once the state is Ready.
        waitFor("the form group") { viewModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }
        return form
    }

    /**
     * The same provider on the same activity hands back the instance the screen uses, so the test
     * and the UI act on one view model.
     */
    private val FormModuleActivity.viewModel get() = ViewModelProvider(this)[AssessmentViewModel::class.java]

    @Test
    fun formGroupIsAnsweredPageByPageAndSubmitted() {
        val activity = openForm("fg-skin", "patient-7").get()
        val viewModel = activity.viewModel
        assertEquals("Skin check", viewModel.formTitle)

        // The required question is still open: Next is refused with the missing-answer sheet, whose
        // Got it closes it on the same page.
        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        // The sheet appears only when Next is pressed while the required question is unanswered;
        // after Got it, the sheet and its view-model flag are both cleared and the page index
        // stays 0.
        compose.onNodeWithText(app.getString(R.string.assessment_submission_failed_mandatory_title)).assertIsDisplayed()
        compose.onNodeWithText(app.getString(R.string.assessment_got_it)).performClick()
        compose.onNodeWithText(app.getString(R.string.assessment_submission_failed_mandatory_title)).assertDoesNotExist()
        assertEquals(0, viewModel.currentPage.value)
        assertFalse(viewModel.showFormErrorBottomSheet.value)

        // A radio answer and a free-text answer, as their views store them.
        val smoke = viewModel.currentForm.elements.first { it.externalId == "q-smoke" }
        // The option at index 1 is the one checked again after going to the next page and back.
        viewModel.updateOptionSelection(smoke, viewModel.getAllOptionDetails(smoke), 1)
        val notes = viewModel.currentForm.elements.first { it.externalId == "q-notes" }
        // Free text is stored the way its view stores it: the answer, the availability flag, and
        // then updateElement to push the change into the view model.
        notes.answer = "Dry skin in winter"
        notes.isAnswerAvailable = true
        viewModel.updateElement(notes)

        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        waitFor("the second page") { viewModel.currentPage.value == 1 }
        // Going back and forward again checks that the selection on page 0 survives leaving that
        // page.
        compose.onNodeWithTag("FormModule_screen_buttonPrevious_identifier").performClick()
        waitFor("the first page again") { viewModel.currentPage.value == 0 }
        assertTrue(viewModel.currentForm.elements.first { it.externalId == "q-smoke" }.options[1].isSelected)
        compose.onNodeWithTag("FormModule_screen_buttonNext_identifier").performClick()
        waitFor("the second page") { viewModel.currentPage.value == 1 }

        val symptoms = viewModel.currentForm.elements.first { it.externalId == "q-symptoms" }
        // Every option of the multi-choice question is selected, so the submitted JSON must
        // contain o-rash.
        symptoms.options.forEach { it.isSelected = true }
        symptoms.isAnswerAvailable = true
        viewModel.updateElement(symptoms)
        compose.onNodeWithTag("FormModule_screen_buttonSubmit_identifier").performClick()

        // Submission is asynchronous; the wait ends on the first recorded body, and single() then
        // fails if more than one was sent.
        waitFor("the submission") { AssessmentBackend.submissions.isNotEmpty() }
        val submitted = AssessmentBackend.submissions.single()
        assertEquals("patient-7", submitted.getString("patient_id"))
        val answers = submitted.getJSONArray("form").toString()
        // The answers string is passed as the assertion message, so a failure shows the JSON that
        // was submitted.
        assertTrue(answers, answers.contains("o-no") && answers.contains("Dry skin in winter") && answers.contains("o-rash"))
        waitFor("the form to close") { activity.isFinishing }
    }

    @Test
    fun aPhotoTakenForAQuestionIsUploadedAndSubmittedAsItsAnswer() {
        // One required image_upload question and no other element, so the first page already shows
        // Upload and Submit.
        AssessmentBackend.addFormGroup(
            JSONObject().put("external_id", "fg-wound").put("service_type", "consultation").put("category", "halofit_assessment")
                .put("status", "active").put("user_input_conditions", JSONArray())
                .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", "Wound check").put("isSelected", false)))
                .put("forms", JSONArray().put(
                    JSONObject().put("external_id", "f-photo").put("type", "questionnaire").put("status", "active")
                        .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", "Photo").put("isSelected", false)))
                        .put("elements", JSONArray().put(
                            JSONObject().put("external_id", "q-wound").put("type", "image_upload").put("is_optional", false)
                                .put("details", JSONArray().put(JSONObject().put("type", "title").put("value", "A photo of the wound")))
                                .put("options", JSONArray()),
                        )),
                )),
        )
        // Granted before the form opens, so the Upload click can go on to start the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val form = openForm("fg-wound", "patient-8").get()

        // Upload opens the camera; the camera hands back the photo it took.
        compose.onNodeWithText(app.getString(R.string.assessment_upload)).performClick()
        // The camera launch is recorded together with its request, and its intent is reused below
        // to deliver the camera's result back to the form.
        val camera = shadowOf(form).nextStartedActivityForResult
        // The photo's Uri goes back under extra_image_list with resultSource camera, which are the
        // extras the form reads from the camera's result.
        val photo = File(app.cacheDir, "wound.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        shadowOf(form).receiveResult(
            camera.intent, Activity.RESULT_OK,
            Intent().putExtra("resultSource", "camera").putParcelableArrayListExtra("extra_image_list", arrayListOf(Uri.fromFile(photo))),
        )
        // Idling runs the result handler on the main looper, so the preview has been started
        // before the next line looks for it.
        shadowOf(Looper.getMainLooper()).idle()

        // The preview of the photo: Save uploads it into the media folder of the app's config.
        val previewRequest = shadowOf(form).nextStartedActivityForResult
        assertEquals(MediaPreviewActivity::class.java.name, previewRequest.intent.component?.className)
        // Built from the recorded intent, so the preview shows the photo that was just returned.
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java, previewRequest.intent).setup().get()
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        // The preview finishes itself after the upload; by then the backend holds exactly one
        // document, which single() checks.
        waitFor("the upload") { preview.isFinishing }
        val document = AssessmentBackend.documents.values.single()
        assertEquals("form-media", document.folderId)
        // Robolectric does not pass results between activities that were built separately, so the
        // preview's result code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(previewRequest.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithTag("FormModule_screen_buttonSubmit_identifier").performClick()
        waitFor("the submission") { AssessmentBackend.submissions.isNotEmpty() }
        // First form, then first element, then its first submission detail: its value is the
        // uploaded document's id, not the photo file.
        val answer = AssessmentBackend.submissions.single().getJSONArray("form").getJSONObject(0).getJSONArray("elements")
            .getJSONObject(0).getJSONArray("submission_details").getJSONObject(0)
        assertEquals(document.id, answer.getString("value"))
    }

    @Test
    fun answersAreKeptForThePatientUntilTheFormOpensAgain() {
        // The controller is kept so that the first form can be torn down before the second one
        // opens.
        val first = openForm("fg-skin", "patient-9")
        val firstModel = first.get().viewModel
        val smoke = firstModel.currentForm.elements.first { it.externalId == "q-smoke" }
        firstModel.updateOptionSelection(smoke, firstModel.getAllOptionDetails(smoke), 0)
        // The DAO lookup runs on its own single thread, off the main thread, and each poll blocks
        // on get() until that lookup returns.
        val database = Executors.newSingleThreadExecutor()
        // A non-null row for patient-9 and form f-1 means the selection has been cached.
        waitFor("the cached answer") { database.submit<Boolean> { Injection.getFormGroupsDao()?.findForm("patient-9", "f-1") != null }.get() }
        // With the first activity destroyed, the second form cannot reuse its view model and must
        // restore its answers from the cache.
        first.pause().stop().destroy()

        val secondModel = openForm("fg-skin", "patient-9").get().viewModel
        val restored = secondModel.currentForm.elements.first { it.externalId == "q-smoke" }
        assertTrue(restored.isAnswerAvailable && restored.options[0].isSelected && !restored.options[1].isSelected)
        // The default option index follows the restored selection: index 0, not the second option.
        assertEquals(0, secondModel.getDefaultOptionIndex("q-smoke"))
    }

    @Test
    fun theIntroductionVideoOpensWithoutAnErrorToast() {
        // This URL becomes the signed_url of the form's video detail, and it is the data the
        // player intent must carry.
        val video = BackendServer.BASE_URL + "v1/documents/d-intro/content"
        AssessmentBackend.addFormGroup(
            JSONObject().put("external_id", "fg-intro").put("service_type", "consultation").put("category", "halofit_assessment")
                .put("status", "active").put("user_input_conditions", JSONArray())
                .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", "Intro").put("isSelected", false)))
                .put("forms", JSONArray().put(
                    JSONObject().put("external_id", "f-intro").put("type", "questionnaire").put("status", "active")
                        .put("details", JSONArray()
                            .put(JSONObject().put("key", "title").put("value", "Welcome").put("isSelected", false))
                            .put(JSONObject().put("key", "video").put("value", "d-intro").put("signed_url", video).put("isSelected", false)))
                        .put("elements", JSONArray().put(
                            JSONObject().put("external_id", "q-intro").put("type", "free_text").put("is_optional", true)
                                .put("details", JSONArray().put(JSONObject().put("type", "title").put("value", "Anything else?")))
                                .put("options", JSONArray()),
                        )),
                )),
        )
        val form = openForm("fg-intro", "patient-10").get()

        // A tap on the introduction video opens it in a player, with no error.
        compose.onNodeWithTag("FormModule_screen_introductionVideo_identifier").performClick()
        // The tap starts an ACTION_VIEW intent for the signed URL; a zero toast count means no
        // error was shown along the way.
        val player = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, player.action)
        assertEquals(video, player.dataString)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aFormServiceUrlWithoutItsTrailingSlashShowsTheLoadError() {
        // Retrofit takes no base URL whose path does not end in "/".
        val config = AssessmentConfig.getInstance()!!
        // Every setting is taken from the current config except the base URL, which now lacks its
        // trailing slash.
        AssessmentConfig.initialize(
            app, config.getConfigResolver(), false, BackendServer.BASE_URL + "v1", config.userAgent,
            config.sharedPreferenceUtils, config.httpClient, config.getActionExecutorProtocol(),
        )
        // The form is opened inline rather than through openForm, which would wait for Ready and
        // never get it.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AssessmentWrapper.launchForm(screen, FormModuleScreenData(formGroupExternalId = "fg-skin", selectedUserId = "patient-12"))
        val form = Robolectric.buildActivity(FormModuleActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The Retrofit failure comes back as the view model's Error state, not as a crash of the
        // activity.
        waitFor("the load error") { form.viewModel.formLoadState.value is AssessmentViewModel.FormLoadState.Error }
    }
}
