package com.quadevel.eprescription

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.usecase.UCRecommendedDiagnosis
import com.quadevel.eprescription.domain.usecase.UCSearchDiagnosis
import com.quadevel.eprescription.presentation.viewmodel.DiagnosisCodeViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.DiagnosisCodeViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Doctor notes with an ICD-10 diagnosis: the diagnosis screen lists the codes offered to the
 * doctor's speciality, searches the diagnosis library through the app's network client, and the
 * picked code is kept in the consultation's notes, where the summary reads it.
 */
@RunWith(AndroidJUnit4::class)
class DoctorNotesDiagnosisTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    private fun <T> ignore() = object : UseCase.UseCaseCallback<T> {
        override fun onSuccess(response: T?) {}
        override fun onError(e: UCError?) {}
    }

    @Test
    fun aSearchedDiagnosisIsKeptInTheConsultationNotes() {
        val viewModel = DiagnosisCodeViewModelFactory(app).create(DiagnosisCodeViewModel::class.java)

        viewModel.fetchRecommendedDiagnosis("general-practitioner", null, ignore<UCRecommendedDiagnosis.ResponseValue>())
        EprescriptionTestSetup.awaitMain { !viewModel.state.value.isLoading && viewModel.state.value.searchItems.isNotEmpty() }
        assertEquals(listOf("J06.9", "K30", "Z71"), viewModel.state.value.searchItems.map { it.code })

        viewModel.performSearch("dermatitis", null, 1, ignore<UCSearchDiagnosis.ResponseValue>())
        EprescriptionTestSetup.awaitMain { viewModel.state.value.headerLabel == "dermatitis" }
        val picked = viewModel.state.value.searchItems.single()
        assertEquals("L20.9", picked.code)

        // The notes screen stores the picked diagnosis with the doctor's notes.
        val notes = NotesInfo().apply {
            symptoms = "itchy rash"
            icdDiagnosis.primaryDiagnosis = picked
        }
        Injection.provideAddEditNotes(app)!!.saveNotesInfo("c-1", notes)
        assertEquals("L20.9", Prescription.getNotesInfo("c-1").icdDiagnosis.primaryDiagnosis?.code)
    }

    @Test
    fun aSearchWithoutMatchesIsTheEmptyState() {
        val viewModel = DiagnosisCodeViewModelFactory(app).create(DiagnosisCodeViewModel::class.java)
        viewModel.performSearch("zzz", null, 1, ignore<UCSearchDiagnosis.ResponseValue>())
        EprescriptionTestSetup.awaitMain { viewModel.state.value.headerLabel == "zzz" }
        assertEquals(true, viewModel.state.value.isEmptyState)
    }
}
