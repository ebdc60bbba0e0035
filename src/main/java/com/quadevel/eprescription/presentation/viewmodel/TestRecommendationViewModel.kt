/*
 * Supplies the test recommendation for one consultation and saves notes against it.
 * loadTestRecommendation first asks the repository for a recommendation stored under that
 * consultation id and publishes it through LiveData if it carries a test result. Otherwise it
 * falls back to fetching the consultation summary. saveTestRecommendation pairs whatever test
 * result is currently published with the new notes.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.domain.repository.IRecommendationRepository.IRecommendationRepositoryCallback

internal class TestRecommendationViewModel(
    private val repository: IRecommendationRepository
) : ViewModel() {

    /**
     * Only set when a recommendation is found; it stays unset if neither source has one.
     */
    private val _testRecommendation = MutableLiveData<TestProcedureRecommendation>()
    val testRecommendation: LiveData<TestProcedureRecommendation> = _testRecommendation

    private fun fetchConsultationRecommendation(consultationId: String) {
        repository.fetchConsultationSummary(
            consultationId,
            object :
                IRecommendationRepositoryCallback<Consultation> {
                override fun onSuccess(consultation: Consultation?) {
                    consultation?.also {
                        // Only the first test recommendation in the consultation notes is used; an
                        // empty list or a null consultation leaves the current value as it was.
                        if (it.consultationNotes.testRecommendation.isNotEmpty()) {
                            _testRecommendation.value =
                                it.consultationNotes.testRecommendation[0]
                        }
                    }
                }

                override fun onFailure(ucError: UCError) {
                    ucError.message
                }
            }
        )
    }

    fun loadTestRecommendation(consultationId: String) {
        val recommendation = repository.getTestProcedureRecommendation(consultationId)
        // A stored recommendation without a test result counts as missing, so the consultation
        // summary is fetched instead.
        if (recommendation?.testMedicalResult != null) {
            _testRecommendation.value = recommendation
            return
        }
        fetchConsultationRecommendation(consultationId)
    }

    fun saveTestRecommendation(consultationId: String, notes: String) {
        // If nothing has been published yet, testMedicalResult is null and the saved
        // recommendation holds only the notes.
        val recommendation = TestProcedureRecommendation(testRecommendation.value?.testMedicalResult, notes)
        repository.saveTestProcedureRecommendation(consultationId, recommendation)
    }
}
