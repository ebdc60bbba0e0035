/*
 * Drives the prescription-validation summary against the backend, approving or rejecting
 * validation "v-1". setUp signs the doctor in and seeds "v-1" as "review_started". openReview
 * hosts ValidationSummaryFragment and waits for its Compose action buttons. Each action opens a
 * dialog in the fragment's child fragment manager, which the test finds by tag and clicks through.
 * awaitStatus then waits until the backend record holds both the new status and the submitted
 * notes, which the assertions read.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation

import com.quadevel.doctor.SignedInDoctor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.NotificationsAndScreens.pumpUntil
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.RejectionDialogFragmentBinding
import com.quadevel.flores.FloresTestSetup
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.ConsultationBackend

/**
 * The prescription-validation review (the room's validation tab): the doctor approves the
 * prescription, or rejects it with a reason; the backend records the review and the notes.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ValidationReviewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Signs a doctor in with this phone number before the fragment is hosted.
        FloresTestSetup.logIn("+6281233334444")
        // The tests later read "status", "review" and "submitted_notes" from this same map entry,
        // as the backend updates it.
        ConsultationBackend.validations["v-1"] = JSONObject().put("external_id", "v-1")
            .put("type", "prescription_validation").put("processing_status", "review_started").put("created_at", 1_000L)
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        BackendServer.stop()
        stopKoin()
    }

    private fun openReview(): ValidationSummaryFragment {
        val fragment = ValidationSummaryFragment.newInstance("v-1", null)
        ConsultationTestSupport.host(fragment)
        // The summary arrives from the backend; its action buttons show once it is rendered.
        try {
            // The reject button is the sign that the summary has rendered, since the action
            // buttons appear once it has.
            pumpUntil { button(R.string.reject_prescription).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: AssertionError) {
            // On timeout the error is rethrown with the whole Compose tree printed, so a failure
            // shows what was rendered instead.
            throw AssertionError("no review buttons; shown: " + compose.onAllNodes(isRoot()).printToString(), e)
        }
        return fragment
    }

    private fun dialog(fragment: ValidationSummaryFragment, tag: String): DialogFragment {
        // A dialog counts as ready only once its view exists. A fragment found by tag but not yet
        // created would make the clicks that follow fail.
        pumpUntil { (fragment.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return fragment.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Returns all nodes with the resource's text; callers click the first one, [0].
     */
    private fun button(text: Int) = compose.onAllNodesWithText(app.getString(text))

    private fun validation() = ConsultationBackend.validations.getValue("v-1")

    /**
     * Both conditions are needed. If the status changes before the notes arrive, waiting on the
     * status alone could read a record without notes.
     */
    private fun awaitStatus(status: String) =
        pumpUntil { validation().optString("status") == status && validation().has("submitted_notes") }

    @Test
    fun approvingAPrescriptionWithoutItemsRecordsTheApprovalThenTheNotesAndThePrescription() {
        val fragment = openReview()

        button(R.string.accept_prescription)[0].performClick()
        // No items: the doctor confirms accepting the prescription as it is.
        val confirm = dialog(fragment, "TakeOverDialog")
        confirm.requireView().findViewById<android.view.View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()

        awaitStatus("approved")
        // Approval submits two notes. Their count is waited for, since they may arrive one after
        // the other.
        pumpUntil { validation().getJSONArray("submitted_notes").length() == 2 }
        // optString yields "" for a missing field, so this holds whether the reason is absent or
        // empty.
        assertEquals("", validation().getJSONObject("review").optString("rejection_reason"))
    }

    @Test
    fun rejectingSendsTheChosenReasonAndOnlyTheDoctorNotes() {
        // The reasons are the product config's, fetched as the app comes to the foreground.
        ConfigsBackend.put(
            "ID", "validation_review_rejection_reasons",
            """[{"default": "Dosis tidak sesuai", "id": "Dosis tidak sesuai"}, {"default": "Lainnya", "id": "Lainnya"}]"""
        )
        val fragment = openReview()
        // The rejection dialog lists these reasons, so the test waits until the app has them
        // before opening it.
        pumpUntil { DoctorApp.getDataManager().quadeVelInfo.validationReviewRejectionReasons.isNotEmpty() }

        button(R.string.reject_prescription)[0].performClick()
        val dialog = dialog(fragment, "RejectionReasonDialogFragment")
        // The reason rows are bound after the dialog's view exists, so the wait lasts until the
        // first row is present.
        FloresTestSetup.awaitMain { dialog.view?.let { RejectionDialogFragmentBinding.bind(it).dialogReasonRecycler.getChildAt(0) } != null }
        val reasons = RejectionDialogFragmentBinding.bind(dialog.requireView())
        // The first row is the first configured reason, "Dosis tidak sesuai", which the backend
        // must record.
        reasons.dialogReasonRecycler.getChildAt(0).performClick()
        // The doctor confirms the reason before it is sent.
        reasons.dialogReasonCheckBox.isChecked = true
        reasons.dialogReasonActionButton.performClick()

        awaitStatus("rejected")
        assertEquals("Dosis tidak sesuai", validation().getJSONObject("review").getString("rejection_reason"))
        // A rejection records a single note, against the two recorded after approval.
        assertEquals(1, validation().getJSONArray("submitted_notes").length())
    }
}
