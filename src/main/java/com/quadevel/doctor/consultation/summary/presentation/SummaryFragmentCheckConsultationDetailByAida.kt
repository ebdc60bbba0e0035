/*
 * Routes patient-profile edit events to the summary view model. Each field change forwards the
 * typed string unchanged, and dismissal resets the edit state. Confirm sends the consultation's
 * resolved patient attributes.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail

class SummaryFragmentCheckConsultationDetailByAida(
    private val consultationDetail: ConsultationDetail?,
    private val fragment: SummaryFragment
) : PatientProfileEditListener {
    override fun onCancel() {
        fragment.summaryViewModel.onSavePatientProfileClicked()
    }

    override fun onNameChanged(value: String) {
        fragment.summaryViewModel.updatePatientName(value)
    }

    override fun onAgeChanged(value: String) {
        fragment.summaryViewModel.updatePatientAge(value)
    }

    override fun onGenderChanged(value: String) {
        fragment.summaryViewModel.updatePatientGender(value)
    }

    override fun onWeightChanged(value: String) {
        fragment.summaryViewModel.updatePatientWeight(value)
    }

    override fun onDismiss() {
        fragment.summaryViewModel.resetPatientProfileEditState()
    }

    override fun onConfirm() {
        // A null detail, consultation or attributes yields null for every argument below.
        val attributes = consultationDetail?.consultation?.attributes
        with(fragment.summaryViewModel) {
            // Age and weight arrive as strings and are parsed here; a non-numeric value such as
            // "42y" becomes null instead of throwing.
            updatePatientProfile(
                attributes?.resolvedPatientName,
                attributes?.resolvedPatientGender,
                attributes?.resolvedPatientAge?.toIntOrNull(), attributes?.resolvedPatientWeight?.toFloatOrNull()
            )
        }
    }
}
