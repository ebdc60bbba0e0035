/*
 * Tests MediaPreviewActivity in two flows. First it is opened with two photo URIs, and both are
 * deleted through the icon over the preview. After each deletion the list and the previewed image
 * are checked, and once the list empties so is the result. Second, the fg-docs form is loaded in
 * FormModuleActivity and two documents are picked. The preview is built from the intent the form
 * recorded, and two more are picked through its own button; all four must land in its view model
 * in pick order.
 */
package com.quadevel.assessment.form.view

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import java.io.File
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
import org.robolectric.annotation.Config
import stubs.backend.AssessmentBackend
import stubs.backend.BackendServer

/**
 * The media preview the form opens for picked photos and documents: the delete icon drops the
 * previewed photo and previews the one left; deleting the last one closes the preview and tells
 * the form to clear the element's answer. Documents picked several at a time, in the form or with
 * "Add another" in the preview, are all added.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MediaPreviewActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The icon over the previewed photo: the one clickable without a tag of its own or of its buttons. */
    private val deleteIcon = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.TestTag) and
        /**
         * Also excludes clickables inside the previous and next button slots, whose inner nodes
         * carry no tag of their own.
         */
        !hasAnyAncestor(hasTestTag("FormModule_screen_buttonPrevious_identifier") or hasTestTag("FormModule_screen_buttonNext_identifier"))

    @Before
    fun setUp() = setUpAssessment(app)

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    @Test
    fun deletingPreviewedPhotosPreviewsTheRestAndTheLastOneClearsTheAnswer() {
        // Each photo is a real three-byte file in the cache dir, so its file URI resolves and
        // yields a file name.
        val photos = listOf("front.jpg", "back.jpg").map { name ->
            Uri.fromFile(File(app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }).toString()
        }
        // Both lists start with the same two URIs, and the limit of three is above that count.
        val data = MediaPreviewParcelableData(
            mimeTypes = "image/jpeg", documentUploadElementExternalId = "q-photos", maxMediaSelection = 3,
            mediaUriToPreviewList = ArrayList(photos), mediaUriToUploadList = ArrayList(photos),
        )
        // Built but never set up: this activity only serves as the Context for createIntent.
        val form = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java, MediaPreviewActivity.createIntent(form, data, false))
            .setup().get()
        val viewModel = ViewModelProvider(preview)[AssessmentViewModel::class.java]
        // The photo picked last is the one previewed.
        assertEquals(listOf(photos[1]), viewModel.imageUriLiveData.value)

        compose.onNode(deleteIcon).performClick()
        // The previewed back.jpg is gone and front.jpg remains.
        assertEquals(listOf("front.jpg"), viewModel.mediaDataList.map { it.fileName })
        // The preview switches to the one photo left.
        assertEquals(listOf(photos[0]), viewModel.imageUriLiveData.value)
        assertFalse(preview.isFinishing)

        compose.onNode(deleteIcon).performClick()
        // Deleting the last photo finishes the preview instead of leaving it empty.
        assertTrue(preview.isFinishing)
        assertEquals(100, shadowOf(preview).resultCode)
        // The returned element id is the one the preview was opened with.
        assertEquals("q-photos", shadowOf(preview).resultIntent.getStringExtra("IntentUploadedDocumentElementId"))
    }

    @Test
    fun severalDocumentsPickedInTheFormAndInThePreviewAreAllAdded() {
        // Registers the document group on the backend before the form asks for it.
        AssessmentBackend.addFormGroup(documentFormGroup())
        val files = listOf("report.pdf", "scan.pdf", "bill.pdf", "letter.pdf").map { name ->
            Uri.fromFile(File(app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) })
        }
        val screenData = FormModuleScreenData(formGroupExternalId = "fg-docs", selectedUserId = "patient-11")
        val form = Robolectric.buildActivity(FormModuleActivity::class.java, FormModuleActivity.newIntent(app, screenData)).setup()
        val formViewModel = ViewModelProvider(form.get())[AssessmentViewModel::class.java]
        waitFor("the form group") { formViewModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }

        // Upload makes the form start the document picker for a result, which Robolectric records
        // rather than launching.
        compose.onNodeWithText("Upload").performClick()
        pickDocuments(form.get(), files[0], files[1])
        // After the pick, the form started the preview for a result; its recorded intent is reused
        // to build the preview.
        val previewIntent = shadowOf(form.get()).nextStartedActivityForResult.intent
        // The form is paused and stopped, as when the preview covers it, but not destroyed.
        form.pause().stop()
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java, previewIntent).setup().get()
        // In the preview, the clickable inside the previous-button slot is its "Add another"
        // button, which opens the picker again.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("FormModule_screen_buttonPrevious_identifier"))).performClick()
        pickDocuments(preview, files[2], files[3])

        val viewModel = ViewModelProvider(preview)[AssessmentViewModel::class.java]
        // The order follows the picks: the form's two first, then the preview's two.
        assertEquals(listOf("report.pdf", "scan.pdf", "bill.pdf", "letter.pdf"), viewModel.mediaDataList.map { it.fileName })
    }

    /** Answers the document picker [screen] opened last as the system picker does when several are picked. */
    private fun pickDocuments(screen: Activity, first: Uri, second: Uri) {
        // Several picked items come back as ClipData on the result intent, here two items kept in
        // order.
        val picked = Intent().apply { clipData = ClipData.newRawUri(null, first).apply { addItem(ClipData.Item(second)) } }
        // Takes the picker request [screen] recorded last and delivers RESULT_OK with the picked
        // items as that request's answer.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
    }
}
