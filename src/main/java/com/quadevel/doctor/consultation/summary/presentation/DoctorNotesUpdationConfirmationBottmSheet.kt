/*
 * Shows a bottom sheet that confirms a doctor-notes change, with an optional image, a title, up to
 * two message lines and a single call-to-action button. Callers build it through newInstance,
 * which packs the settings into the arguments bundle. onCreateView reads that bundle into the
 * fields, falling back to Prescription.getNotesInfo for the consultation, and onViewCreated then
 * applies those fields to the views. Tapping the button dismisses the sheet and passes the button
 * id to a listener registered through setListener, which is cleared again in onDestroyView.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.NotesChangeConfirmationBinding
import com.quadevel.eprescription.Prescription

class DoctorNotesUpdationConfirmationBottmSheet : BottomSheetDialogFragment() {
    private var title: String? = null
    private var primaryText: String? = null
    private var secondaryText: String? = null
    /**
     * Null when no button id was supplied; the click callback then reports -1.
     */
    private var buttonId: Int? = null
    private var image: Int? = null
    /**
     * When true, the second message line and the button label are replaced with the edit-flow
     * texts.
     */
    private var isAirbenderEditFlow = false
    private var listener: BottomSheetListener? = null

    private var _binding: NotesChangeConfirmationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * When non-empty, this replaces the primary text with a diagnosis statement and hides the
     * image.
     */
    private var primaryDiagnosisName = ""
    private var consultationId = ""

    /**
     * Controls both back and outside-touch dismissal and whether the sheet can be dragged.
     */
    private var cancellable = true

    private val KEY_ALERT_BOTTOM_SHEET_SHOWN = " alert_bottom_sheet_shown"

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_PRIMARY_TEXT = "primary_text"
        private const val ARG_SECONDARY_TEXT = "secondary_text"
        private const val ARG_BUTTON_ID = "btn_id"
        private const val ARG_IMAGE = "image"
        private const val ARG_IS_CANCELABLE = "isCancelable"
        private const val ARG_PRIMARY_DIAGNOSIS_NAME = "primary_diagnosis_name"
        private const val ARG_CONSULTATION_ID = "consultation_id"
        private const val ARG_IS_AIDA_FLOW = "isAirbenderEditFlow"

        /**
         * buttonId and image are stored only when non-null, so the sheet can later use containsKey
         * to tell an absent value from any real Int.
         */
        fun newInstance(primaryDiagnosisName: String, consultationId : String?, config: BottomSheetConfig): DoctorNotesUpdationConfirmationBottmSheet {
            return DoctorNotesUpdationConfirmationBottmSheet().apply {
                val args = Bundle()
                args.putString(ARG_CONSULTATION_ID, consultationId)
                args.putString(ARG_PRIMARY_DIAGNOSIS_NAME, primaryDiagnosisName)
                args.putString(ARG_TITLE, config.title)
                args.putString(ARG_PRIMARY_TEXT, config.primaryText)
                args.putString(ARG_SECONDARY_TEXT, config.secondaryText)
                args.putBoolean(ARG_IS_CANCELABLE, config.isCancelable)
                config.buttonId?.let { args.putInt(ARG_BUTTON_ID, it) }
                config.image?.let { args.putInt(ARG_IMAGE, it) }
                args.putBoolean(ARG_IS_AIDA_FLOW, config.isAirbenderEditFlow)
                arguments = args
            }
        }
    }

    interface BottomSheetListener {
        fun onButtonClicked(buttonId: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = NotesChangeConfirmationBinding.inflate(inflater, container, false)

        arguments?.let {
            consultationId = it.getString(ARG_CONSULTATION_ID) ?: ""
            // This diagnosis code is the default only when the bundle has no non-null name;
            // newInstance always stores one.
            val getPrimaryDiagnosis =
                Prescription.getNotesInfo(consultationId).icdDiagnosis.primaryDiagnosis?.code ?: ""
            primaryDiagnosisName = it.getString(ARG_PRIMARY_DIAGNOSIS_NAME, getPrimaryDiagnosis)
            title = it.getString(ARG_TITLE)
            primaryText = it.getString(ARG_PRIMARY_TEXT)
            secondaryText = it.getString(ARG_SECONDARY_TEXT)
            // A Bundle cannot hold a null Int, so key presence decides whether a button id was
            // given.
            buttonId = if (it.containsKey(ARG_BUTTON_ID)) it.getInt(ARG_BUTTON_ID) else null
            image = if (it.containsKey(ARG_IMAGE)) it.getInt(ARG_IMAGE) else null
            // If the key is missing, this defaults to true when the consultation's edited fields
            // are null or empty.
            isAirbenderEditFlow =  it.getBoolean(ARG_IS_AIDA_FLOW,  Prescription.getNotesInfo(consultationId).editedFields.isNullOrEmpty())
            cancellable = it.getBoolean(ARG_IS_CANCELABLE)
        }

        return binding.root
    }

    fun getAlertBottomSheetShownKey(): String{
        return KEY_ALERT_BOTTOM_SHEET_SHOWN
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not retained, and drops the listener
        // with it.
        _binding = null
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material container view; turning off dragging when the sheet
        // is not cancellable stops the user from swiping it away.
        dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet,
        )?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.isDraggable = cancellable
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the text is filled in, as it covers back-press and outside-tap
        // dismissal.
        isCancelable = cancellable

        if(image != null) {
            binding.errorImage.isVisible = true
            binding.errorImage.setImageResource(image!!)
        } else {
            binding.errorImage.isVisible = false
        }
        // Any non-empty title also centres all three text views.
        title?.let {
            if (it.isNotEmpty()) {
                binding.tvTitle.text = title
                centerMessageViews()
            }
        }
        // For example, a name of Migraine is inserted into the formatted string, and that string's
        // HTML markup is then rendered.
        if (primaryDiagnosisName.isNotEmpty()) {
            binding.tvMessage.text =
                Html.fromHtml(
                    getString(
                        R.string.patient_diagnosis_update_statement,
                        primaryDiagnosisName,
                    ),
                    Html.FROM_HTML_MODE_LEGACY,
                )
        } else {
            if (!primaryText.isNullOrEmpty()) binding.tvMessage.text = primaryText else binding.tvMessage.isVisible = false
        }
        // In the diagnosis case, the second line keeps whatever text the layout gives it.
        if (primaryDiagnosisName.isNotEmpty()) {
            binding.errorImage.isVisible = false
        } else {
            if (!secondaryText.isNullOrEmpty()) binding.tvMessagecontinue.text = secondaryText else binding.tvMessagecontinue.isVisible = false
        }
        // Any supplied button id switches the label to the got-it text; the id value itself is not
        // used here.
        buttonId?.let { binding.ctaButton.text = context?.getString(R.string.got_it) }
        binding.ctaButton.setOnClickListener { onCtaClicked() }
        // This runs last so that the edit-flow text overrides the secondary text set above.
        showEditFlowMessages(isAirbenderEditFlow)
    }
    private fun onCtaClicked() {
        dismissWithConfirmation()
    }

    /**
     * The sheet is dismissed first and the listener is notified afterwards, with -1 standing in
     * when no button id exists.
     */
    private fun dismissWithConfirmation() {
        dismiss()
        listener?.onButtonClicked(buttonId ?: -1)
    }

    fun setListener(bottomSheetListener: BottomSheetListener) {
        listener = bottomSheetListener
    }

    private fun centerMessageViews() {
        val views = listOf(binding.tvTitle, binding.tvMessage, binding.tvMessagecontinue)

        views.forEach { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            // Constraining both sides to the parent with a bias of 0.5 centres the wrap-content
            // view horizontally.
            params.horizontalBias = 0.5f
            view.layoutParams = params
            view.gravity = Gravity.CENTER
        }
    }

    /**
     * When false, the texts chosen earlier are left unchanged.
     */
    private fun showEditFlowMessages(editFlow : Boolean) {
        if (editFlow) {
            binding.apply {
                tvMessagecontinue.setText(context?.getString(R.string.aida_icd_change_bottomsheet_message))
                ctaButton.setText(context?.getString(R.string.got_it))
            }
        }
    }
}
