package com.quadevel.doctor.offline

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCAddPatient
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.offline.domain.usecase.UCSearchPatient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * The offline consultation job through the app's own use cases, repository, network client
 * (OfflineConsultationClient, set by DoctorApp) and the backend stand-in, as the offline screens'
 * presenters run them: find a patient by phone, start a consultation for a new one, add a family
 * member, list the ongoing consultation, cancel it.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OfflineConsultationFlowTest {

    private val repository by lazy {
        Injection.provideOfflineConsultationRepository(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /** Runs the use case as the presenters do and waits (pumping the main looper) for its result. */
    private fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> run(useCase: UseCase<Q, P>, values: Q): Any {
        var result: Any? = null
        UseCaseHandler.getInstance().execute(useCase, values, object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(response: P) { result = response }
            override fun onError(error: UCError) { result = error }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: error("no result")
    }

    private fun startConsultation(phone: String, name: String): String {
        val patient = Patient(phone, "34", "male", name).apply { relation = "self" }
        val body = UCCreateConsultation.CreateOfflineConsultationBody(
            patient, listOf(UCCreateConsultation.CreateOfflineConsultationBody.Packages("physical-package"))
        )
        val created = run(UCCreateConsultation(repository), UCCreateConsultation.RequestValues(body))
            as UCCreateConsultation.ResponseValue
        return created.consultationDetail.consultationCard?.consultationId!!
    }

    @Test
    fun aNewPatientIsStartedAConsultationForThenFoundWithAFamilyMember() {
        val phone = "+628111222333"
        val unknown = run(UCSearchPatient(repository), UCSearchPatient.RequestValues(phone)) as UCError
        assertEquals("5064", unknown.code)

        startConsultation(phone, "Budi Santoso")

        val found = run(UCSearchPatient(repository), UCSearchPatient.RequestValues(phone))
            as UCSearchPatient.ResponseValues
        assertEquals("Budi Santoso", found.searchPatient.patient?.name)
        val userId = found.searchPatient.patient?.userId!!

        val son = Patient(phone, "8", "male", "Adi Santoso").apply {
            this.userId = userId
            relation = "son"
        }
        val added = run(UCAddPatient(repository), UCAddPatient.RequestValues(son)) as UCAddPatient.ResponseValues
        assertTrue(added.patient?.id.orEmpty().isNotEmpty())

        val again = run(UCSearchPatient(repository), UCSearchPatient.RequestValues(phone))
            as UCSearchPatient.ResponseValues
        assertEquals(listOf("self", "son"), again.searchPatient.relations?.map { it.relation })
    }

    @Test
    fun theOngoingConsultationIsListedUntilItIsCancelled() {
        val id = startConsultation("+628444555666", "Siti")

        val ongoing = run(UCSearchConsultation(repository), UCSearchConsultation.RequestValues("started,completed", 1))
            as UCSearchConsultation.ResponseValue
        assertEquals(listOf(id), ongoing.consultationList.map { it.consultationId })

        val cancel = UCDiscardConsultation.CancelOfflineConsultation("doctor_cancelled", "test", "test")
        run(UCDiscardConsultation(repository), UCDiscardConsultation.RequestValues(id, cancel))
            as UCDiscardConsultation.ResponseValue

        assertEquals("cancelled", ConsultationBackend.consultations[id]?.getJSONObject("consultation")?.getString("status"))
        val after = run(UCSearchConsultation(repository), UCSearchConsultation.RequestValues("started,completed", 1))
            as UCSearchConsultation.ResponseValue
        assertTrue(after.consultationList.isEmpty())
    }
}
