/*
 * Defines the MVP contract for the prescription-creation screen. The View reports which of four
 * fields are visible and shows patient details, the cancel error and a dialog. The Presenter loads
 * the patient, discards the consultation and builds label lists. The Navigator handles going back
 * and navigating after a discard.
 */
package com.quadevel.doctor.offline.presentation.prescription

import com.quadevel.doctor.BaseNavigator
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

class CreatePrescriptionContract {
    interface View : BaseView<Presenter> {
        fun isMrFieldVisible(): Boolean
        fun isDfFieldVisible(): Boolean
        fun isDrFieldVisible(): Boolean
        fun isDnFieldVisible(): Boolean
        fun showCancelError()
        fun hideCancelError()
        fun showPatientDetails(patientDetail: PrescriptionAcquirer)
        fun showApotikLiteDialog()
    }

    interface Navigator : BaseNavigator {
        fun navigateBack()
        fun navigateAfterDiscard()
    }

    interface Presenter : BasePresenter {
        fun resetPrescription()
        fun goBack()
        fun loadPatientDetails()
        fun setConsultationId(consultationId: String)
        /**
         * Holds string resource ids, one for each visible field.
         */
        fun getVisibleFieldLabels(): ArrayList<Int>
        fun discardConsultation()
        fun isApotikLiteRequired(): Boolean
    }
}
