package com.quadevel.doctor.prescriptionvalidation

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.flores.FloresTestSetup
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * The in-progress tab's prescription-validation list: the signed-in doctor sees the prescriptions
 * whose review has started (GET /v1/validations), not the ones already decided.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PrescriptionValidationListTest {

    /**
     * On a device Retrofit delivers enqueue callbacks on the main thread; on the JVM they arrive on
     * OkHttp's threads, so LiveData's main-thread check is relaxed here (as androidx's
     * InstantTaskExecutorRule does).
     */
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

    private fun validation(id: String, processingStatus: String, createdAt: Long) {
        ConsultationBackend.validations[id] = JSONObject().put("external_id", id).put("type", "prescription_validation")
            .put("processing_status", processingStatus).put("created_at", createdAt)
    }

    @Test
    fun theListHoldsThePrescriptionsUnderReviewNewestFirst() {
        FloresTestSetup.logIn("+6281211112222")
        validation("erx-1", "review_started", 1_000L)
        validation("erx-2", "approved", 2_000L)
        validation("erx-3", "review_started", 3_000L)
        val viewModel = PrescriptionValidationViewModel(Injection.provideActiveConsultationDataRepository())

        viewModel.startPolling()
        FloresTestSetup.awaitMain {
            (viewModel.uiState.value as PrescriptionValidationUiState.Success).startTime != null
        }
        viewModel.stopPolling()

        val list = (viewModel.uiState.value as PrescriptionValidationUiState.Success).validationList
        assertEquals(listOf("erx-3", "erx-1"), list.map { it.externalId })
        assertEquals(false, viewModel.isValidationEmpty.value)
    }
}
