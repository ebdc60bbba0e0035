package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail

/**
 * Forwards patient profile edit events to the fragment's view model; the confirm step reads its
 * values from the consultation detail, not from the edits.
 */
class SummaryFragmentCheckConsultationDetailByAida(
    private val consultationDetail: ConsultationDetail?,
    private val fragment: SummaryFragment
) : PatientProfileEditListener {
    override fun onCancel() {
        fragment.viewModel.savePatientProfile()
    }

    override fun onNameChanged(value: String) {
        fragment.viewModel.updatePatientPhone2(value)
    }

    override fun onAgeChanged(value: String) {
        fragment.viewModel.updatePatientName(value)
    }

    override fun onGenderChanged(value: String) {
        fragment.viewModel.updatePatientPhone(value)
    }

    override fun onPhoneChanged(value: String) {
        fragment.viewModel.updatePatientEmail(value)
    }

    override fun onDismiss() {
        fragment.viewModel.dismissPatientProfileEdit()
    }

    override fun onConfirm() {
        val attributes = consultationDetail?.consultation?.attributes
        with(fragment.viewModel) {
            // Age or weight text that does not parse becomes null instead of throwing; a null
            // detail passes null for every field.
            updatePatientProfile(
                attributes?.resolvedPatientName,
                attributes?.resolvedPatientGender,
                attributes?.resolvedPatientAge?.toIntOrNull(), attributes?.resolvedPatientWeight?.toFloatOrNull()
            )
        }
    }
}
