/*
 * Binds one history row either as a prescription validation or as a consultation, and bind picks
 * the path through isValidationRow. The consultation path sets the patient name, a status label
 * and colour, a time and a click listener. The label comes from the eRx review status for digital
 * clinic rows and from consultationStatus otherwise, and the time depends on the consultation
 * form. Clicking joins a closed consultation's first room or asks for a refresh. The validation
 * path shows a fixed closed label with updatedAt and sends the validation id on click.
 */
package com.quadevel.doctor.online.history.presentation

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.databinding.ItemHistoryConsultationBinding
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.util.TextUtil
import timber.log.Timber

/**
 * Caches references to the widgets within each history item.
 * Handles actions from the item of the recycler view (join consultation, refresh, validation detail).
 */
class CompletedConsultationViewHolder(private val binding: ItemHistoryConsultationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private fun bindConsultation(
        result: ConsultationSearch.Result,
        context: Context,
        actions: NewCompletedConsultationAdapter.CompletedConsultationActions?,
    ) {
        val customerName = result.customerName ?: ""
        binding.tvPatientName.text = customerName

        // Resets the colour to grey first because a recycled holder may still carry a red or
        // accent colour from an earlier row. The non-eRx branches below change only the text and
        // rely on this reset.
        binding.tvStatusConsulation.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.grey_line_color
            )
        )
        val erxReviewStatus = result.erxReviewStatus
        val consultationStatus = result.consultationStatus
        val consultationType = result.consultationType
        // Both the plain and the extended digital clinic types count, and the comparison ignores
        // case, so "DIGITAL_CLINIC_EXTENDED" qualifies.
        val isDigitalClinic =
            consultationType.equals("digital_clinic", ignoreCase = true) ||
                consultationType.equals(
                    "digital_clinic_extended",
                    ignoreCase = true,
                )

        // Branch order matters: the three eRx checks apply only to digital clinic rows and run
        // before the consultationStatus checks. So a digital clinic row with erxReviewStatus
        // "approved" and consultationStatus "closed" shows dc_erx_approved. If erxReviewStatus is
        // null or any other value, a digital clinic row falls through to consultationStatus, and a
        // null status matches nothing and ends in the else branch.
        when {
            isDigitalClinic && erxReviewStatus.equals("REJECTED", ignoreCase = true) -> {
                binding.tvStatusConsulation.text =
                    context.resources.getString(R.string.dc_erx_rejected)
                binding.tvStatusConsulation.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_B32A09
                    )
                )
            }

            isDigitalClinic &&
                erxReviewStatus.equals(
                    "APPROVED",
                    ignoreCase = true,
                ) -> {
                binding.tvStatusConsulation.text =
                    context.resources.getString(R.string.dc_erx_approved)
                binding.tvStatusConsulation.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d,
                    ),
                )
            }

            isDigitalClinic &&
                erxReviewStatus.equals(
                    "CANCELLED",
                    ignoreCase = true,
                ) -> {
                binding.tvStatusConsulation.text =
                    context.resources.getString(R.string.dc_erx_cancelled)
                binding.tvStatusConsulation.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_B32A09,
                    ),
                )
            }

            consultationStatus.equals("patient_cancelled", ignoreCase = true) -> {
                binding.tvStatusConsulation.text =
                    context.resources.getString(R.string.patient_cancelled)
            }

            consultationStatus.equals("missed", ignoreCase = true) -> {
                binding.tvStatusConsulation.text = context.resources.getString(R.string.missed)
            }

            consultationStatus.equals("rejected", ignoreCase = true) -> {
                binding.tvStatusConsulation.text =
                    context.resources.getString(R.string.doctor_rejected)
            }

            consultationStatus.equals("closed", ignoreCase = true) -> {
                binding.tvStatusConsulation.text = context.resources.getString(R.string.closed)
            }

            else -> {
                // Unknown or null statuses clear the text so that a recycled row does not keep an
                // earlier label.
                binding.tvStatusConsulation.text = ""
            }
        }

        val consultationForm = result.consultationForm
        // Scheduled rows show the appointment time and walk-in rows show updatedAt. When a
        // scheduled row has a null appointmentAt, the time view is left blank.
        binding.tvTimeConsultation.text = ""
        if (consultationForm == ConsultationForm.SCHEDULED) {
            result.appointmentAt?.let { appointmentAt ->
                val appointment = appointmentAt.toLong()
                TextUtil.setTimeText(binding.tvTimeConsultation, appointment, context)
            }
        } else if (consultationForm == ConsultationForm.WALKIN) {
            val updatedAt = result.updatedAt
            TextUtil.setTimeText(binding.tvTimeConsultation, updatedAt, context)
        } else {
            Timber.d("")
        }

        binding.viewContainer.setOnClickListener { view ->
            val rooms = result.rooms
            // Closed consultations with a room open the chat; everything else triggers a refresh
            if (result.consultationStatus.equals(
                    "closed",
                    ignoreCase = true,
                ) && rooms != null && rooms.isNotEmpty()
            ) {
                // Missing ids and names are passed as empty strings. When there are several rooms,
                // only the first room's id is used.
                actions?.onJoinConsultation(
                    result.consultationId ?: "",
                    rooms[0].roomId ?: "",
                    result.customerName ?: "",
                    result.consultationStatus ?: "",
                )
            } else {
                // Also reached for closed rows whose rooms are null or empty, so those rows
                // refresh instead of joining.
                actions?.onRefresh()
            }
        }
    }

    /**
     * Shows a validation row, reached only after isValidationRow has found a non-blank
     * validationId and the prescription validation type.
     */
    private fun bindValidation(
        result: ConsultationSearch.Result,
        context: Context,
        actions: NewCompletedConsultationAdapter.CompletedConsultationActions?,
    ) {
        // Validation rows always show the closed label whatever consultationStatus holds, and the
        // status colour is reset to grey on this path.
        binding.tvPatientName.text = result.customerName ?: ""
        binding.tvStatusConsulation.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.grey_line_color
            )
        )

        binding.tvStatusConsulation.text = context.resources.getString(R.string.closed)

        TextUtil.setTimeText(binding.tvTimeConsultation, result.updatedAt, context)

        binding.viewContainer.setOnClickListener {
            val validationId = result.validationId
            // Keeps a null or blank id from reaching onConsultationClicked; such a click is only
            // logged.
            if (validationId.isNullOrBlank()) {
                Timber.d("Validation row clicked -> validationId missing")
                return@setOnClickListener
            }
            // The second argument is always the fixed value "history".
            actions?.onConsultationClicked(validationId, "history")
        }
    }

    /**
     * A row counts as a validation only when both checks pass. validationId "v1" with
     * validationType "PRESCRIPTION_VALIDATION" passes, because the type is compared without case.
     * A blank id or any other type sends the row down the consultation path.
     */
    private fun isValidationRow(result: ConsultationSearch.Result): Boolean {
        val hasValidationId = !result.validationId.isNullOrBlank()
        val isPrescriptionType =
            result.validationType.equals(VALIDATION_TYPE_PRESCRIPTION, ignoreCase = true)
        return hasValidationId && isPrescriptionType
    }

    /**
     * Binds the item with appropriate data
     * @param [result] the result param to be set in the item layout
     * @param [context] the context needed to set the string
     * @param [actions] the actions object needed to handle refresh and join consultation
     */
    fun bind(
        result: ConsultationSearch.Result?,
        context: Context,
        actions: NewCompletedConsultationAdapter.CompletedConsultationActions?,
    ) {
        // A null item returns before any view is touched, so the holder keeps whatever it showed
        // last.
        if (result == null) return
        if (isValidationRow(result)) {
            bindValidation(result, context, actions)
            // Returning here stops the consultation binding from overwriting the validation row's
            // label and click listener.
            return
        }
        bindConsultation(result, context, actions)
    }

    companion object {
        private const val VALIDATION_TYPE_PRESCRIPTION = "prescription_validation"
    }
}
