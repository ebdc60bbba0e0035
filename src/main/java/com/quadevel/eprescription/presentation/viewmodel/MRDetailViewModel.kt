/*
 * Holds the state for a record detail screen and runs its network work. Callers set the ids and
 * flags through setters; then loadMRDetail or validateMRDetails hands a use case to the
 * UseCaseHandler with the caller's callback and marks the UI active until markUIInactive is
 * called. fetchConsultationDetails runs on viewModelScope and asks the repository for the
 * consultation summary. From the highest revise versions it stores the revise-note time,
 * redemption count and expiry, then posts the consultation and a (formatted time, can-revise) pair
 * to LiveData. getPrescriptionDetail goes instead through the delegate held by the
 * PrescriptionConfig singleton.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail
import com.quadevel.eprescription.domain.usecase.UCValidationMRDetails
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.model.MCPrescriptionDetail
import com.quadevel.eprescription.network.model.formatDate
import kotlinx.coroutines.launch

/**
 * Every collaborator except the handler is nullable, and a method whose collaborator is null does
 * nothing and never invokes its callback.
 */
@StabilityInferred(parameters = 0)
class MRDetailViewModel(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUCGetMRDetail: UCGetMRDetail?,
    private val repository: IRecommendationRepository?,
    private val mUCValidationMRDetails: UCValidationMRDetails?
) : BaseViewModel(AppCoroutineContextProvider) {

    private var mId: String? = null
    private var mPeldavikId: String? = null
    private var isForValidation = false
    private var isUIActive = false
    private var maxReviseNoteTime = ""
    /**
     * Starts at 1 and is overwritten with the latest prescription's count, which may be null when
     * the consultation has no prescription list.
     */
    private var redemptionLeft: Int? = 1
    private var documentUrl: Pair<String?, Boolean>? = null
    /**
     * Starts at 0 and may become null after a consultation whose notes carry no prescriptions.
     */
    private var expiryDate: Long? = 0
    private val _reviseMRdata: MutableLiveData<Pair<String, Boolean>> = MutableLiveData()
    /**
     * Same object as _reviseMRdata, so a value posted through either reaches observers of
     * getReviseMRData.
     */
    private val reviseMRdata: MutableLiveData<Pair<String, Boolean>> = _reviseMRdata

    private val _consultationDetailData: MutableLiveData<Consultation> = MutableLiveData()
    private val consultationDetailData: MutableLiveData<Consultation> = _consultationDetailData

    fun setMId(mId: String?) {
        this.mId = mId
    }

    fun setMPeldavikId(mPeldavikId: String?){
        this.mPeldavikId = mPeldavikId
    }


    fun setRedemptionLeft(redemptionLeft: Int?) {
        this.redemptionLeft = redemptionLeft
    }

    fun setForValidation(isForValidation: Boolean) {
        this.isForValidation = isForValidation
    }

    /**
     * Sets isUIActive before delegating, and it stays true until markUIInactive is called.
     */
    fun loadMRDetail(useCaseCallback: UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue>) {
        isUIActive = true
        getMRDetail(mId, false, useCaseCallback)
    }

    fun validateMRDetails(useCaseCallback: UseCase.UseCaseCallback<UCValidationMRDetails.ResponseValue>) {
        isUIActive = true
        runValidation(mId, useCaseCallback)
    }

    fun markUIInactive() {
        isUIActive = false
    }

    /**
     * Loads the consultation and derives the revise-note time, redemption count and expiry
     * from the latest revised notes and prescription.
     */
    fun fetchConsultationDetails(consultationId: String?, primaryDiagnosisCode: String) {
        viewModelScope.launch {
            consultationId?.let {
                repository?.fetchConsultationSummary(it, object: IRecommendationRepository.IRecommendationRepositoryCallback<Consultation> {
                    override fun onSuccess(consultation: Consultation?) {
                        consultation?.let {
                            consultationDetailData.postValue(consultation)
                            // When there are no notes the time falls back to 0L, which is still
                            // formatted rather than left empty.
                            setMaxReviseNoteTime((consultation.consultationNotes?.notesInto
                                ?.maxByOrNull { it.reviseVersion }?.maxReviseNoteTime?.toLong() ?: 0L).formatDate("EEE, dd MMM, HH:mm"))

                            // The prescription with the highest revise_version supplies the count,
                            // and an empty or null list stores null.
                            setRedemptionLeft(consultation.consultationNotes?.prescriptionList?.maxByOrNull { it.revise_version }?.redemptionLeft)

                            setExpiryDate(consultation.consultationNotes?.prescriptionList?.maxByOrNull { it.revise_version }?.expiry_date)

                            // The raw, unformatted value is read again here because
                            // isReviseNoteExpired needs epoch millis. An empty or non-numeric
                            // value counts as not expired, so the flag then depends on
                            // reviseFeatureEnabled alone.
                            val maxReviseNoteTime = consultation.consultationNotes?.notesInto
                                ?.maxByOrNull { it.reviseVersion }?.maxReviseNoteTime ?: ""

                            // Revising is offered only while the note time has not passed and the feature is on
                            reviseMRdata.postValue(Pair(getMaxReviseNoteTime(), !isReviseNoteExpired(maxReviseNoteTime) && consultation.consultationNotes?.reviseFeatureEnabled == true))

                        }
                    }

                    // A failed lookup still posts a pair, with an empty time and revising
                    // disabled. A successful call with a null consultation posts nothing at all.
                    override fun onFailure(ucError: UCError) {
                        reviseMRdata.postValue(Pair("", false))
                    }
                })
            }
        }
    }

    fun getMRDetail(
        recordId: String?,
        forValidation: Boolean?,
        useCaseCallback: UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue>
    ) {
        // Runs only when both the use case and mId are set, and the request carries mId together
        // with mPeldavikId, which may be null.
        mUCGetMRDetail?.let {
            mId?.let {
                mUseCaseHandler.execute(
                    mUCGetMRDetail,
                    UCGetMRDetail.RequestValues(mId!!,mPeldavikId),
                    useCaseCallback
                )
            }
        }
    }

    fun runValidation(recordId: String?, useCaseCallback: UseCase.UseCaseCallback<UCValidationMRDetails.ResponseValue>) {
        mUCValidationMRDetails?.let {
            mUseCaseHandler.execute(
                it,
                UCValidationMRDetails.RequestValues(recordId),
                useCaseCallback
            )
        }
    }

    fun getConsultationDetailData(): MutableLiveData<Consultation> {
        return _consultationDetailData
    }

    /**
     * Returns true when the given epoch-millis time has already passed; a non-numeric value counts as not expired.
     */
    fun isReviseNoteExpired(maxReviseNoteTime: String): Boolean {
        return try {
            val expiredTimeStampInMilliseconds = maxReviseNoteTime.toLong()
            val currentTimeStampInMilliseconds = System.currentTimeMillis()
            // A time equal to the current millisecond already counts as expired because the
            // difference is zero. A time 1000 ms in the past gives 1000 >= 0, so true.
            currentTimeStampInMilliseconds - expiredTimeStampInMilliseconds >= 0
        } catch (nfe: NumberFormatException) {
            false
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun getPrescriptionDetail(
        recordId: String?,
        useCaseCallback: IPrescriptionNetworkCallback<MCPrescriptionDetail>
    ) {
        // If the singleton has no detailCtaDelegate, nothing is fetched and the callback is never
        // invoked.
        PrescriptionConfig.getInstance().detailCtaDelegate?.also { trackerDelegate ->
            trackerDelegate.fetchPrescriptionDetail(recordId, useCaseCallback)
        }
    }

    fun getExpiryDate() = expiryDate

    fun getMaxReviseNoteTime() = maxReviseNoteTime

    /**
     * Returns an empty string instead of null when no id has been set.
     */
    fun getMId(): String = mId ?: ""

    fun getRedemptionLeft() = redemptionLeft

    fun getReviseMRData(): MutableLiveData<Pair<String, Boolean>> {
        return reviseMRdata
    }

    fun isUIActive(): Boolean {
        return isUIActive
    }

    fun setExpiryDate(expiryDate: Long?) {
        this.expiryDate = expiryDate
    }

    fun setMaxReviseNoteTime(maxReviseNoteTime: String) {
        this.maxReviseNoteTime = maxReviseNoteTime
    }

}
