/*
 * Shows a bottom sheet of recommendation buttons and reports which recommendation type the user
 * taps. Which buttons are visible and enabled comes from a map keyed by RecommendationType, which
 * newInstance puts into the fragment arguments. onViewCreated reads the map back, applies each
 * entry to its matching button, then gives every button a click handler that passes its fixed type
 * to a callback. That callback is held in an activity-scoped ViewModel, so the host sets it there
 * before the user taps. When the dialog is shown it is forced to the expanded state. Within this
 * class only the close icon dismisses the sheet.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.BottomSheetAddRecommendationBinding
import com.quadevel.doctor.consultation.summary.data.RecommendationTypeManager
import com.quadevel.eprescription.constants.RecommendationType
import java.util.HashMap
import timber.log.Timber

/**
 * Bundle key shared by newInstance, which writes the map, and populateRecommendations, which reads
 * it back. Both must use the same value or the map is not found.
 */
private const val ADD_RECOMMENDATION_BOTTOM_SHEET_DATA = "addRecommendationBottomSheetData"

class AddRecommendationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds the view binding from onCreateView until onDestroyView. Outside that window it is
     * null.
     */
    private var _binding: BottomSheetAddRecommendationBinding? = null
    /**
     * Assigned only when arguments exist, and read only inside that same block, so it is never
     * read while uninitialized.
     */
    private lateinit var recommendationTypeManagerMap: HashMap<RecommendationType, RecommendationTypeManager>

    /**
     * Scoped to the host activity, so this sheet and the activity share one instance. The click
     * callback stored there is the only channel back to the host.
     */
    private val viewModel: AddRecommendationBottomSheetViewModel by activityViewModels()

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, so every
     * binding access must stay inside the view lifecycle.
     */
    private val binding: BottomSheetAddRecommendationBinding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Expansion waits for the show event, when the dialog's sheet container exists and can be
        // looked up.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    /**
     * The cast relies on BottomSheetDialogFragment building a BottomSheetDialog in onCreateDialog.
     * Setting skipCollapsed means dragging down hides the sheet instead of stopping at a collapsed
     * height. If the container is not found, the sheet keeps its default state.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = BottomSheetAddRecommendationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep its views after they are destroyed. Any
        // later binding access will throw.
        _binding = null
    }

    /**
     * Runs after onCreateView, so the binding is ready. Buttons are configured from the arguments
     * before their click handlers are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateRecommendations()
        setupClickListeners()
    }

    /**
     * Each button forwards exactly one RecommendationType. The clicked View argument is passed on
     * but never read by the handlers.
     */
    private fun setupClickListeners() {
        binding.apply {
            ivClose.setOnClickListener { onCloseClicked(it) }
            bsFollowUp.setOnClickListener { onFollowUpClicked(it) }
            bsLabTestReferral.setOnClickListener { onLabTestReferralClicked(it) }
            bsDoctorNotes.setOnClickListener { onDoctorNotesClicked(it) }
            medicalRecommendation.setOnClickListener { onPrescriptionClicked(it) }
            bsProductRecommendation.setOnClickListener { onProductRecommendationClicked(it) }
            bsRestLetter.setOnClickListener { onRestLetterClicked(it) }
            bsTestLetter.setOnClickListener { onTestLetterClicked(it) }
            bsPvtPractice.setOnClickListener { onPvtConsultationFeeClicked(it) }
            bsAssessment.setOnClickListener { onHealthAssessmentClicked(it) }
            bsDoctorReferral.setOnClickListener { onDoctorReferralClicked(it) }
            bsInviteMedicalPersonnel.setOnClickListener { onInviteMedicalPersonnelClicked(it) }
            bsTreatmentNotes.setOnClickListener { onTreatmentNotesClicked(it) }
        }
    }

    private fun onRestLetterClicked(v: View) {
        // Safe call: if the host has not set the callback, the tap does nothing and the sheet
        // stays open.
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(RecommendationType.REST_LETTER)
    }

    private fun onTestLetterClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.TEST_RECOMMENDATION
        )
    }

    private fun onPvtConsultationFeeClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.PVT_CONSULTATION_FEE
        )
    }

    private fun onHealthAssessmentClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.HEALTH_ASSESSMENT
        )
    }

    private fun onDoctorReferralClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.DOCTOR_REFERRAL
        )
    }

    private fun onInviteMedicalPersonnelClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.INVITE_MEDICAL_PERSONNEL
        )
    }

    private fun onTreatmentNotesClicked(v: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.TREATMENT_NOTES
        )
    }

    /**
     * Allowing state loss lets the sheet close even after the host has saved its state, where a
     * plain dismiss would throw.
     */
    private fun onCloseClicked(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onFollowUpClicked(view: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(RecommendationType.FOLLOW_UP)
    }

    private fun onLabTestReferralClicked(view: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.LAB_TEST_REFERRAL
        )
    }

    private fun onDoctorNotesClicked(view: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(RecommendationType.DOCTOR_NOTES)
    }

    private fun onPrescriptionClicked(view: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(RecommendationType.PRESCRIPTION)
    }

    private fun onProductRecommendationClicked(view: View) {
        viewModel.onBottomSheetRecommendedTypeClickListener?.invoke(
                RecommendationType.PRODUCT_RECOMMENDATION
        )
    }

    /**
     * On API 33 and above the class-checked getSerializable overload is used; older versions fall
     * back to the deprecated untyped call. The unchecked cast to the typed map is why the warnings
     * are suppressed. If the key is missing, the null result fails the final non-null cast.
     * Buttons whose type has no entry keep their layout defaults.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun populateRecommendations() {
        arguments?.let {
            recommendationTypeManagerMap =
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializable(
                                ADD_RECOMMENDATION_BOTTOM_SHEET_DATA,
                                HashMap::class.java
                        )
                    } else {
                        it.getSerializable(ADD_RECOMMENDATION_BOTTOM_SHEET_DATA) as? HashMap<*, *>
                    }) as HashMap<RecommendationType, RecommendationTypeManager>
            recommendationTypeManagerMap.forEach {
                // Because the loop walks this same map, the lookup returns the current entry's
                // value.
                val recommendationTypeManager =
                    recommendationTypeManagerMap[it.key] ?: RecommendationTypeManager()
                // Each branch passes the entry's enabledOrDisabled to the matching button's
                // enableButton and assigns its visibility as a View visibility constant. For
                // example, a PRESCRIPTION entry configures only medicalRecommendation.
                when (it.key) {
                    RecommendationType.PRESCRIPTION -> {
                        binding.medicalRecommendation.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.medicalRecommendation.visibility = (it.value.visibility)
                    }
                    RecommendationType.DOCTOR_NOTES -> {
                        binding.bsDoctorNotes.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsDoctorNotes.visibility = (it.value.visibility)
                    }
                    RecommendationType.TEST_RECOMMENDATION -> {
                        binding.bsTestLetter.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsTestLetter.visibility = (it.value.visibility)
                    }
                    RecommendationType.HEALTH_ASSESSMENT -> {
                        binding.bsAssessment.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsAssessment.visibility = (it.value.visibility)
                    }
                    RecommendationType.REST_LETTER -> {
                        binding.bsRestLetter.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsRestLetter.visibility = (it.value.visibility)
                    }
                    RecommendationType.DOCTOR_REFERRAL -> {
                        binding.bsDoctorReferral.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsDoctorReferral.visibility = (it.value.visibility)
                    }
                    RecommendationType.PVT_CONSULTATION_FEE -> {
                        binding.bsPvtPractice.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsPvtPractice.visibility = (it.value.visibility)
                    }
                    RecommendationType.PRODUCT_RECOMMENDATION -> {
                        binding.bsProductRecommendation.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsProductRecommendation.visibility = (it.value.visibility)
                    }
                    RecommendationType.FOLLOW_UP -> {
                        binding.bsFollowUp.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsFollowUp.visibility = (it.value.visibility)
                    }
                    RecommendationType.LAB_TEST_REFERRAL -> {
                        binding.bsLabTestReferral.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsLabTestReferral.visibility = (it.value.visibility)
                    }
                    RecommendationType.INVITE_MEDICAL_PERSONNEL -> {
                        binding.bsInviteMedicalPersonnel.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsInviteMedicalPersonnel.visibility = (it.value.visibility)
                        // When the entry's isNurse equals 1, the heading text is replaced. Either
                        // this branch or the TREATMENT_NOTES branch can do it, and both set the
                        // same string, so HashMap iteration order does not change the result.
                        if (recommendationTypeManager.isNurse == 1) {
                            binding.tvAddMoreRecommendation.text =
                                    getString(R.string.bottomosheet_title_nurse)
                        }
                    }
                    RecommendationType.TREATMENT_NOTES -> {
                        binding.bsTreatmentNotes.enableButton(
                                it.value.enabledOrDisabled
                        )
                        binding.bsTreatmentNotes.visibility = (it.value.visibility)
                        if (recommendationTypeManager.isNurse == 1) {
                            binding.tvAddMoreRecommendation.text =
                                    getString(R.string.bottomosheet_title_nurse)
                        }
                    }
                    else -> Timber.d("Recommendation key -> ${it.key}")
                }
            }
        }
    }

    companion object {
        /**
         * Puts the caller's map into the arguments so it survives fragment recreation. This
         * requires its keys and values to be Serializable when the fragment state is saved.
         */
        fun newInstance(
                recommendationVisibility: HashMap<RecommendationType, RecommendationTypeManager>
        ): AddRecommendationBottomSheet {
            return AddRecommendationBottomSheet().apply {
                arguments =
                        Bundle().apply {
                            putSerializable(
                                    ADD_RECOMMENDATION_BOTTOM_SHEET_DATA,
                                    recommendationVisibility
                            )
                        }
            }
        }
    }
}
