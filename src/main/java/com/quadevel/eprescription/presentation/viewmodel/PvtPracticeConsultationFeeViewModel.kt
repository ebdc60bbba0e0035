/*
 * Holds the private-practice consultation fee for one consultation and exposes it, or a load
 * error, through LiveData. loadFeeRecommendation first asks the repository for a stored fee
 * synchronously. Only when nothing is stored, or the stored object has a null consultationFee,
 * does it fetch the consultation summary; that callback then publishes the first fee or the error.
 * Saving goes straight to the repository and does not update the LiveData.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.repository.IRecommendationRepository

internal class PvtPracticeConsultationFeeViewModel constructor(
    private val repository: IRecommendationRepository
) : ViewModel() {

    /**
     * Written both by the synchronous lookup and by the summary callback, so observers see
     * whichever value was set last.
     */
    private val _feeRecommendation = MutableLiveData<PvtPracticeConsultationFee>()
    private val feeRecommendation: LiveData<PvtPracticeConsultationFee> = _feeRecommendation

    private val _feeError = MutableLiveData<UCError>()
    private val feeError: LiveData<UCError> = _feeError

    private fun loadConsultationFee(consultationId: String) {
        return repository.fetchConsultationSummary(
            consultationId,
            object :
                IRecommendationRepository.IRecommendationRepositoryCallback<Consultation>{
                override fun onSuccess(consultation: Consultation?) {
                    // A null consultation, null notes, or a null or empty fee list publishes
                    // nothing, so neither LiveData changes.
                    consultation?.consultationNotes?.consultationFee?.let { pvtFees ->
                        if (pvtFees.isNotEmpty()) {
                            // Assigning value rather than posting requires LiveData's main thread,
                            // so the repository must deliver this callback there.
                            _feeRecommendation.value = pvtFees[0]
                        }
                    }
                }

                override fun onFailure(ucError: UCError) {
                    _feeError.value = ucError
                }
            }
        )
    }

    /**
     * Example: a stored fee whose consultationFee is set is published at once. A stored object
     * with a null consultationFee, or no stored object, triggers loadConsultationFee.
     */
    fun loadFeeRecommendation(consultationId: String) {
        repository.getConsultationFee(consultationId)?.let {
            if (it.consultationFee != null) {
                _feeRecommendation.value = it
            } else {
                loadConsultationFee(consultationId)
            }
        } ?: loadConsultationFee(consultationId)
    }

    fun getFeeRecommendation(): LiveData<PvtPracticeConsultationFee> {
        return feeRecommendation
    }

    fun getFeeError(): LiveData<UCError> {
        return feeError
    }

    fun saveFeeRecommendation(
        consultationId: String,
        pvtPracticeConsultationFee: PvtPracticeConsultationFee
    ) {
        repository.saveConsultationFee(
            consultationId,
            consultationFee = pvtPracticeConsultationFee
        )
    }
}
