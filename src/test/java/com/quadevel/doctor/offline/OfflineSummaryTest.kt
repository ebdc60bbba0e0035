package com.quadevel.doctor.offline

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.consultation.ConsultationRoomSetup.pumpUntil
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetConsultationDetail
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationActivityContract
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationActivityPresenter
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryViewModel
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryViewModel.ResultRecommendation
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * The offline consultation's summary (NewOfflineSummaryViewModel, as NewOfflineSummaryFragment runs
 * it) sends the doctor's notes and prescription; the offline screen's "create prescription"
 * (OfflineConsultationActivityPresenter) then completes and closes the consultation.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OfflineSummaryTest {

    /** Retrofit answers on OkHttp's threads on the JVM: LiveData's main-thread check is relaxed. */
    @Before
    fun setUp() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null)
        BackendServer.stop()
        stopKoin()
    }

    private fun send(viewModel: NewOfflineSummaryViewModel, type: RecommendationType) {
        viewModel.sendRecommendation(type, false)
        pumpUntil {
            viewModel.recommendationResult.value.let { it is ResultRecommendation.Error || (it as? ResultRecommendation.Success)?.recommendationType == type }
        }
        val result = viewModel.recommendationResult.value
        assertTrue((result as? ResultRecommendation.Error)?.error?.message.orEmpty(), result is ResultRecommendation.Success)
    }

    @Test
    fun theNotesAndPrescriptionAreSentAndTheConsultationClosed() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        val repository = Injection.provideOfflineConsultationRepository(app)
        val body = UCCreateConsultation.CreateOfflineConsultationBody(
            Patient("+628777888999", "40", "female", "Rina").apply { relation = "self" },
            listOf(UCCreateConsultation.CreateOfflineConsultationBody.Packages("physical-package"))
        )
        var id: String? = null
        UseCaseHandler.getInstance().execute(UCCreateConsultation(repository), UCCreateConsultation.RequestValues(body),
            object : UseCase.UseCaseCallback<UCCreateConsultation.ResponseValue> {
                override fun onSuccess(response: UCCreateConsultation.ResponseValue) { id = response.consultationDetail.consultationCard?.consultationId }
                override fun onError(error: UCError) { id = "" }
            })
        pumpUntil { id != null }
        val consultationId = id!!

        // The doctor's drafts, kept under the consultation id by the notes and prescription editors.
        val prescriptions = com.quadevel.eprescription.Injection.providePrescriptionRepository(app)!!
        prescriptions.saveNotesInfo(consultationId, NotesInfo().apply { symptoms = "Batuk"; diagnosis = "ISPA"; advice = "Minum air" })
        prescriptions.savePrescriptionInfo(consultationId, listOf(PrescriptionInfo().apply { productId = "p-7"; productName = "Ambroxol 30 mg" }), "", false)
        val summary = NewOfflineSummaryViewModel(consultationId)
        send(summary, RecommendationType.DOCTOR_NOTES)
        send(summary, RecommendationType.PRESCRIPTION)

        var finished = false
        val screen = object : OfflineConsultationActivityContract.View {
            override fun setPresenter(presenter: OfflineConsultationActivityContract.Presenter) {}
            override fun hideLoader() {}
            override fun showLoader() {}
            override fun finishActivity() { finished = true }
            override fun showError() {}
            override fun showCreatePrescription() {}
            override fun showOfflineHistory() {}
        }
        val presenter = OfflineConsultationActivityPresenter(UseCaseHandler.getInstance(), screen,
            UCSearchConsultation(repository), UCDiscardConsultation(repository), UCGetConsultationDetail(repository))
        presenter.loadOngoingConsultation()
        pumpUntil { presenter.hasOngoingConsultation() }
        presenter.onCreatePrescriptionClicked()
        pumpUntil { finished }

        val consultation = ConsultationBackend.consultations.getValue(consultationId).getJSONObject("consultation")
        assertTrue(consultation.toString(), consultation.getString("status") == "closed")
        val notes = consultation.getJSONObject("consultation_notes")
        assertTrue(notes.toString(), notes.getJSONArray("doctor_note").toString().contains("Batuk"))
        assertTrue(notes.toString(), notes.getJSONArray("medical_recommendation").toString().contains("p-7"))
    }
}
