/*
 * Exercises SummaryViewModel directly against the backend, with no screen. setUp makes LiveData's
 * executor run every task inline on the calling thread, so values posted from network callbacks
 * can be read at once; tearDown restores the default. The viewModel helper fixes the repeat
 * defaults to IterDefaults(true, 6, 6), which the repeat test expects as the initial counts. Each
 * test calls view-model methods, then waits on the backend's consultation record or on the view
 * model's prescription wrapper.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.SignedInDoctor
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.flores.FloresTestSetup
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * The consultation summary's view model: what follows a sent eRx of a mini consultation, the eRx
 * repeat (iteration) validity, and how the doctor's ICD codes split into primary and secondary
 * diagnoses.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SummaryViewModelTest {

    /**
     * On a device Retrofit delivers enqueue callbacks on the main thread; on the JVM they arrive on
     * OkHttp's threads, so LiveData's main-thread check is relaxed here (as androidx's
     * InstantTaskExecutorRule does).
     */
    @Before
    fun setUp() {
        // Every task, whether disk IO or main-thread, runs at once on the caller's thread, and
        // every thread reports itself as main.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // null restores the default executor, so later tests get LiveData's normal threading.
        ArchTaskExecutor.getInstance().setDelegate(null)
        BackendServer.stop()
        stopKoin()
    }

    private fun viewModel(id: String) =
        SummaryViewModel(ApplicationProvider.getApplicationContext(), id, iterDefaultsProvider = { IterDefaults(true, 6, 6) })

    private fun status(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    @Test
    fun aSentPrescriptionCompletesTheMiniConsultationAndThenClosesIt() {
        FloresTestSetup.logIn("+6281233334444")
        ConsultationBackend.addConsultation(
            JSONObject().put("consultation", JSONObject().put("id", "c-1").put("status", "started").put("type", "online"))
        )

        // A complete note of type PRESCRIPTION, with no note text and not revised, is the case of
        // a sent eRx.
        viewModel("c-1").handleNotesResult(
            isComplete = true, type = RecommendationType.PRESCRIPTION, notesText = null, isRevised = false
        )

        // Only the final "closed" status is waited for.
        FloresTestSetup.awaitMain { status("c-1") == "closed" }
    }

    @Test
    fun theRepeatOfAPdErxPrescriptionKeepsMonthsAsDaysAndCanBeTurnedOff() {
        val viewModel = viewModel("c-2")
        // One medicine eligible for iterations. As the first check shows, eligibility alone does
        // not turn the repeat on.
        val eligible = PrescriptionInfo().apply { productId = "p-1"; iterEligible = true }

        // An online consultation offers no repeat, whatever the medicines.
        viewModel.savePrescriptions(listOf(eligible), "online", "rec-1")
        assertEquals(RepeatPrescriptionUiState(false, false, 6, 6), viewModel.repeatPrescriptionState.value)

        // A pd eRx consultation of iteration-eligible medicines turns the repeat on with the defaults.
        viewModel.savePrescriptions(listOf(eligible), "pd_erx_consultation", "rec-2")
        // The counts in the state are the provider's defaults, 6 and 6.
        assertEquals(RepeatPrescriptionUiState(true, true, 6, 6), viewModel.repeatPrescriptionState.value)

        // Worked example: 3 is expected to be stored as "90" with unit "DAYS", and 4 as the
        // maximum redeem count "4". All of these are strings in the validity of "rec-2".
        viewModel.requestRepeatRx(3, 4)
        FloresTestSetup.awaitMain {
            // The validity is looked up by the record id that was passed to savePrescriptions,
            // "rec-2".
            viewModel.prescriptionWrapper.getErxValidityInfo("rec-2").let {
                it.iter && it.expireTimeValue == "90" && it.expireTimeUnit == "DAYS" && it.maxRedeemCount == "4"
            }
        }

        // Turning the repeat off must clear the iteration and mark the validity as opted out.
        viewModel.repeatPrescription(false)
        FloresTestSetup.awaitMain {
            viewModel.prescriptionWrapper.getErxValidityInfo("rec-2").let { !it.iter && it.repeatOptedOut }
        }
        // After opting out, the first flag stays on and the second turns off. The chosen counts 3
        // and 4 are kept rather than reset to 6 and 6.
        assertEquals(RepeatPrescriptionUiState(true, false, 3, 4), viewModel.repeatPrescriptionState.value)
    }

    @Test
    fun theNotesPrimaryCodeIsThePrimaryDiagnosisAndOnlySelectedCodesAreSecondary() {
        // Builds a code whose id and last field are the same string; the two lists are empty.
        fun code(id: String) = DiagnosisCode(id, "active", emptyList(), emptyList(), id)
        val codes = ICDCodesResult.ICDCodeResults(listOf(code("A01"), code("B02"), code("C03")))
        val note = DoctorNote().apply { primaryDiagnosisCode = "A01" }
        val viewModel = viewModel("c-3")

        // The note's primary code A01 becomes the primary diagnosis. Of the remaining codes only
        // C03, the selected one, is secondary, and B02 is left out. !! fails the test if null
        // comes back.
        val info = viewModel.buildDiagnosisInfo(note, listOf("C03"), codes)!!
        assertEquals("A01", info.primaryDiagnosis?.external_id)
        assertEquals(listOf("C03"), info.secondaryDiagnosis?.map { it.external_id })

        // With no selected codes the view model returns null, even though the note has a primary
        // code.
        assertNull(viewModel.buildDiagnosisInfo(note, emptyList(), codes))
    }
}
