/*
 * Implements the prescription-creation presenter and registers itself with its view on
 * construction. Patient details are read synchronously, copied into a PrescriptionAcquirer,
 * registered with the wrapper, posted on EventBus and shown in the view. Discarding runs through
 * the UseCaseHandler. On success it resets the prescription, navigates and posts
 * OfflineConsultationDiscarded; on failure it toggles the cancel error. The consultation id comes
 * from the constructor or setConsultationId, and loading and sharing only act when it is non-null.
 */
package com.quadevel.doctor.offline.presentation.prescription

import androidx.annotation.VisibleForTesting

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.consultation.summary.presentation.PrescriptionWrapper
import com.quadevel.doctor.events.updateEvents.OfflineConsultationDiscarded
import com.quadevel.doctor.offline.ApotikLiteInterceptor
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetPatientDetail
import com.quadevel.doctor.offline.domain.usecase.UCOfflineSubmitPrescription
import com.quadevel.doctor.util.ErrorUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.madura.events.OnRecommendationSubmitted

import org.greenrobot.eventbus.EventBus

class CreatePrescriptionPresenter(private var mConsultationId: String?,
                                  private val mUseCaseHandler: UseCaseHandler,
                                  private val mView: CreatePrescriptionContract.View,
                                  private val mNavigator: CreatePrescriptionContract.Navigator,
                                  private val mUCGetPatientDetail: UCGetPatientDetail,
                                  private val mUCDiscardConsultation: UCDiscardConsultation,
                                  private val mUCOfflineSubmitPrescription: UCOfflineSubmitPrescription,
                                  private val prescriptionWrapper: PrescriptionWrapper,
                                  private val apotikLiteInterceptor: ApotikLiteInterceptor?):
    CreatePrescriptionContract.Presenter {

    /**
     * Holds the epoch milliseconds at which start was called.
     */
    private var mScreenStartTime: Long = 0

    /**
     * Wires the view to this presenter as soon as it exists, so the view can call back before
     * start runs.
     */
    init {
        mView.setPresenter(this)
    }

    /**
     * The recommendation event is posted in every case; sharing the record happens only when an id
     * is set.
     */
    override fun resetPrescription() {
        EventBus.getDefault().post(OnRecommendationSubmitted(false, false))
        mConsultationId?.let {
            Prescription.shareRecord(it)
        }
    }

    fun getNavigator(): CreatePrescriptionContract.Navigator {
        return mNavigator
    }

    /**
     * A scheduling-conflict error shows the cancel error; any other failure hides it.
     */
    @VisibleForTesting
    fun handleDiscardResult(isConsultationDiscarded: Boolean) {
        if(isConsultationDiscarded) mView.showCancelError()
        else mView.hideCancelError()
    }

    fun onViewDetached() {
    }

    override fun goBack() {
        mNavigator.navigateBack()
    }

    /**
     * Labels keep the fixed order MR, DF, DR, DN. For example, if only the DF and DN fields are
     * visible, the result is [df_text, dn_text]; if none are visible, the list is empty.
     */
    override fun getVisibleFieldLabels(): ArrayList<Int> {
        val visibleFieldLabels = ArrayList<Int>()
        if(mView.isMrFieldVisible()) {
            visibleFieldLabels.add(R.string.mr_text)
        }

        if(mView.isDfFieldVisible()) {
            visibleFieldLabels.add(R.string.df_text)
        }

        if(mView.isDrFieldVisible()) {
            visibleFieldLabels.add(R.string.dr_text)
        }

        if(mView.isDnFieldVisible()) {
            visibleFieldLabels.add(R.string.dn_text)
        }

        return visibleFieldLabels
    }

    override fun discardConsultation() {
        // The same label is passed for all three values of the cancellation request.
        val request = UCDiscardConsultation.CancelOfflineConsultation(
                "offline_cancellations", "offline_cancellations", "offline_cancellations")
        // A missing consultation id is sent as an empty string.
        val requestValues = UCDiscardConsultation.RequestValues(
            mConsultationId ?: "", request)

        mUseCaseHandler.execute(mUCDiscardConsultation,requestValues,
            object : UseCase.UseCaseCallback<UCDiscardConsultation.ResponseValue> {
            // Resets first, then navigates away, then notifies subscribers of the discard.
            override fun onSuccess(response: UCDiscardConsultation.ResponseValue) {
                resetPrescription()
                getNavigator().navigateAfterDiscard()
                EventBus.getDefault().post(OfflineConsultationDiscarded())
            }

            override fun onError(error: UCError) {
                // as? yields null for errors that are not an ApiError, and that null is what
                // ErrorUtils receives.
                handleDiscardResult(ErrorUtils.isApiSchedulingConflict(error as? ApiError))
            }
        })
    }

    override fun setConsultationId(consultationId: String) {
        mConsultationId = consultationId
    }

    override fun start() {
        mScreenStartTime = System.currentTimeMillis()
    }

    /**
     * Does nothing when no id is set or the use case returns no detail.
     */
    override fun loadPatientDetails() {
        mConsultationId?.let {
            val patientDetail = mUCGetPatientDetail.getPatientDetail(it)
            patientDetail?.let { pD ->
                val acquirer = PrescriptionAcquirer()
                acquirer.name = pD.name
                acquirer.gender = pD.gender
                acquirer.height = pD.height
                acquirer.weight = pD.weight
                acquirer.dateOfBirth = pD.dob
                // Null or empty age text becomes 0; otherwise the text is parsed, so "42" gives
                // 42.
                acquirer.age = if (pD.age.isNullOrEmpty()) 0 else pD.age?.toInt() ?: 0
                acquirer.phoneNumber = pD.phoneNumber
                acquirer.patientId = pD.id
                // The same acquirer object goes to the wrapper, to EventBus subscribers and to the
                // view.
                prescriptionWrapper.registerAcquirer(acquirer)
                EventBus.getDefault().post(acquirer)
                mView.showPatientDetails(acquirer)
            }
        }
    }

    /**
     * Returns true only when an interceptor exists, reports the feature enabled and the MR field
     * is visible, and in that case it also shows the dialog.
     */
    override fun isApotikLiteRequired(): Boolean {
        val enabled = mView.isMrFieldVisible()
        if (apotikLiteInterceptor != null && apotikLiteInterceptor.isApotikLiteEnabled() && enabled) {
            mView.showApotikLiteDialog()
            return true
        }
        return false
    }
}
