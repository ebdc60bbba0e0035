/*
 * Shows a prescription validation summary for one validation ID and lets the user approve or
 * reject it. The view model is created lazily for this fragment with that ID. It is asked to fetch
 * the summary on every start, and two flows are collected only while the view is started: one for
 * the summary and one for submitting notes. A successful summary flags dosages on the prescription
 * items, keeps them in `prescriptionItems` and renders two Compose sections and a prescription
 * view. The dismiss button checks those same items before showing either an approval dialog or a
 * take-over dialog. Approval or rejection submits notes, and a successful submission finishes the
 * host activity.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation

import com.quanevex.common.utils.DFMUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.databinding.FragmentRecommendationSummaryBinding
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.summary.presentation.AidaDocumentsViewListener
import com.quadevel.doctor.consultation.summary.presentation.RejectionReasonDialogFragment
import com.quadevel.doctor.consultation.summary.presentation.renderAidaAssessmentNotesButton
import com.quadevel.doctor.consultation.summary.presentation.renderAidaAssessmentSummary
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.util.Utils
import kotlinx.coroutines.launch
import timber.log.Timber

class ValidationSummaryFragment :
    BaseFragment(),
    RecommendationViewListener,
    ConfirmationDialogFragment.Callback {

    /**
     * Set in onCreateView and cleared in onDestroyView, so `binding` throws if it is read outside
     * the view's lifetime.
     */
    private var _binding: FragmentRecommendationSummaryBinding? = null

    private val binding get() = _binding!!

    /**
     * `requireArguments()` throws if the fragment has no arguments; a missing ID becomes an empty
     * string instead of null.
     */
    private val validationId by lazy {
        requireArguments().getString(ARG_VALIDATION_ID).orEmpty()
    }

    /**
     * True only when the "source" argument is exactly "history"; a null source passed through
     * newInstance gives false.
     */
    private val isFromHistory by lazy {
        (requireArguments().getString("source").orEmpty() == "history")
    }

    /**
     * The provider returns any instance already stored for this fragment, so the factory, and
     * therefore `requireContext()`, runs only on the first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { buildViewModel() }
        ).get(ValidationSummaryViewModel::class.java)
    }

    /**
     * Written by the summary observer and read by the dismiss checks and the approval dialog;
     * stays null until a summary succeeds.
     */
    private var prescriptionItems: List<PrescriptionInfo>? = null

    companion object {
        private const val ARG_VALIDATION_ID = "validation_id"

        /**
         * `source` may be null; it is stored as is and read back by `isFromHistory`.
         */
        fun newInstance(
            validationId: String,
            source: String?
        ): ValidationSummaryFragment =
            ValidationSummaryFragment().apply {
                arguments = bundleOf(
                    ARG_VALIDATION_ID to validationId,
                    "source" to source
                )
            }
    }

    private fun buildViewModel(): ValidationSummaryViewModel = ValidationSummaryViewModel(
        requireContext().applicationContext,
        validationId
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach leaves adding the root to `container` to the fragment
        // framework.
        _binding = FragmentRecommendationSummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so later `binding` reads fail fast instead of holding the old view.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen fetches the summary again and the
        // flows emit fresh states.
        viewModel.fetchValidationSummary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener and ID are set before the observers start, so the first render already has
        // them.
        setupRecommendationView()
        observeValidationSummary()
        observeValidationSubmission()
    }

    private fun setupRecommendationView() {
        binding.prescriptionViewForAida.also { prescriptionView ->
            prescriptionView.setListener(this)
            prescriptionView.setConsultationId(validationId)
        }
    }

    private fun observeValidationSummary() {
        // repeatOnLifecycle cancels collection on stop and restarts it on start; it is scoped to
        // the view lifecycle, so `binding` is valid inside.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.validationSummaryFlow.collect { result ->
                    when (result?.status) {
                        "success" -> {
                            binding.loaderLayout.visibility = View.GONE
                            // Flags are set on the items in place before they are stored, so
                            // `areAllDosagesSet` later sees them.
                            markDosageErxSelected(result.data?.prescriptionInfos)
                            prescriptionItems = result.data?.prescriptionInfos
                            // With a success status but null data, the loader is hidden and
                            // nothing else is shown.
                            result.data?.let { renderSummaryModel(it) }
                            AnalyticsUtil.trackPrescriptionPreview(
                                type = "ai_prescription",
                                consultationId = validationId
                            )
                        }
                        "error" -> {
                            binding.loaderLayout.visibility = View.GONE
                            binding.docsByYou.visibility = View.VISIBLE
                            // Falls back to fixed text when the error or its message is null.
                            binding.docsByYou.text =
                                result.error?.message ?: "Failed to load summary."
                        }

                        "loading" -> {
                            // Loading hides every summary section; `renderSummaryModel` makes them
                            // visible again on success.
                            binding.loaderLayout.visibility = View.VISIBLE
                            binding.docsByYou.visibility = View.GONE
                            binding.aidaSuggestedLinearLayout.visibility = View.GONE
                            binding.prescriptionViewForAida.visibility = View.GONE
                            binding.aidaComposeView1.visibility = View.GONE
                            binding.aidaComposeView2.visibility = View.GONE
                            binding.validationSummaryDocDivider.visibility = View.GONE
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    private fun observeValidationSubmission() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Loading only shows the loader; the summary sections keep whatever state they
                // had.
                viewModel.validationSubmissionFlow.collect { result ->
                    when (result?.status) {
                        "loading" -> {
                            binding.loaderLayout.visibility = View.VISIBLE
                        }

                        "success" -> {
                            binding.loaderLayout.visibility = View.GONE
                            binding.docsByYou.visibility = View.VISIBLE
                            binding.docsByYou.text = result.data.orEmpty()
                            // A successful submission shows the returned text, then ends the whole
                            // activity.
                            refreshView()
                        }

                        "error" -> {
                            binding.loaderLayout.visibility = View.GONE
                            binding.docsByYou.visibility = View.VISIBLE
                            binding.docsByYou.text =
                                result.error?.message ?: "Failed to submit validation notes."
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * For an item with sub-products, any one sub that has a dosage and is not edited flags the
     * parent, not the sub. For example, subs A (dosage set, not edited) and B (empty) mark the
     * item selected. Items without subs use their own dosage and edit flag. The flag is only ever
     * set here, never cleared.
     */
    private fun markDosageErxSelected(prescriptionItems: List<PrescriptionInfo>?) {
        prescriptionItems?.forEach { prescription ->
            if (prescription.subProducts?.isNotEmpty() == true) {
                prescription.subProducts?.forEach { sub ->
                    if (!sub.dosageERx.isNullOrEmpty() && !sub.isEdited) {
                        prescription.setIsDosageErxSelected(true)
                    }
                }
            } else if (!prescription.dosageERx.isNullOrEmpty() && !prescription.isEdited) {
                prescription.setIsDosageErxSelected(true)
            }
        }
    }

    /**
     * Runs on every successful summary and rebuilds both Compose contents each time.
     */
    private fun renderSummaryModel(model: ValidationSummaryViewModel.ValidationSummaryUiModel) {
        with(binding) {
            aidaGenerationCard.visibility = View.GONE
            aidaSuggestedLinearLayout.visibility = View.VISIBLE
            prescriptionViewForAida.visibility = View.VISIBLE
            aidaComposeView1.visibility = View.VISIBLE
            aidaComposeView2.visibility = View.VISIBLE
            validationSummaryDocDivider.visibility = View.VISIBLE

            // The treatment notes list is always hidden on this screen.
            treatmentNotesRecyclerView.visibility = View.GONE

            // The copied data gets the approval flag from processingStatus equal to "approved", an
            // empty string for a null gender, and 0 for a null or NaN weight.
            aidaComposeView1.setContent {
                renderAidaAssessmentSummary(
                    aidaAssessmentSummaryDataInput = model.assessmentSummaryData.copy(
                        isFromHistory = isFromHistory,
                        isAidaApproved = (model.response.processingStatus == "approved"),
                        aidaAssessmentTime = formatTimestamp(
                            model.assessmentSummaryData.startTime
                        ),
                        gender = (model.assessmentSummaryData.gender)
                            ?: "",
                        weight = model.assessmentSummaryData.weight
                            ?.takeIf { !it.isNaN() }
                            ?: 0f,
                        startTime = model.assessmentSummaryData.startTime
                    ),
                    isFromHistory = false,
                    showEditLinerLayout = true,
                    prescriptionImageUrl = model.prescriptionImageUrl,
                    recommendationPrescriptionId = validationId
                )
            }

            // The prescription view gets the model's list with both extra arguments null.
            prescriptionViewForAida.bindPrescriptions(
                model.prescriptionInfos,
                null,
                null
            )
            // History entries show the sent state, as the consultation summary's history does.
            // Otherwise the view-details state is shown.
            if (isFromHistory) {
                prescriptionViewForAida.showSentState("")
            } else {
                prescriptionViewForAida.showViewDetailsState()
            }

            // Passes the ComposeView so the dismiss handler can read strings from its context.
            aidaComposeView2.setContent {
                renderDocumentsSection(aidaComposeView2)
            }
        }
    }

    /**
     * Wires the notes button so that retry leads to rejection and dismiss leads to approval
     * checks.
     */
    @Composable
    private fun renderDocumentsSection(
        view: ComposeView
    ) {
        renderAidaAssessmentNotesButton(
            isFromHistory,
            null,
            null,
            object : AidaDocumentsViewListener {
                // Retry opens the rejection reason dialog, whose confirmation submits "rejected".
                override fun onRetryClick() {
                    showRejectionReasonDialog()
                }

                // The checks run in order: missing dosages first (dialog code 14), then an empty
                // or null list (code 13), then the approval dialog. `areAllDosagesSet` returns
                // true for a null or empty list, so that case reaches the code 13 dialog, whose
                // result comes back through onResult.
                override fun onDismissClick() {
                    if (!areAllDosagesSet()) {
                        DialogUtils.showTakeOverDialog(
                            this@ValidationSummaryFragment,
                            14,
                            this@ValidationSummaryFragment,
                            view.context.getString(R.string.dosage_information_missing_title),
                            view.context.getString(R.string.dosage_information_missing_message),
                            view.context.getString(R.string.got_it),
                            true
                        )
                    } else if (prescriptionItems.isNullOrEmpty()) {
                        DialogUtils.showTakeOverDialog(
                            this@ValidationSummaryFragment,
                            13,
                            this@ValidationSummaryFragment,
                            view.context.getString(R.string.accept_prescription_now),
                            view.context.getString(R.string.accept_prescription_now_description),
                            view.context.getString(R.string.yes_accept)
                        )
                    } else {
                        showApprovalDialog()
                    }
                }
            },
            true,
        )
    }

    /**
     * A null provider makes each caller's safe call do nothing.
     */
    private fun getRecommendationProvider(
        type: RecommendationType
    ): IRecommendationProvider? {
        return RecommendationProviderFactory.getProviderByType(type)
    }

    /**
     * Null gives null; otherwise the pattern gives day, full month name, year and 24-hour time.
     */
    private fun formatTimestamp(timestamp: Long?): String? {
        return timestamp?.let {
            formatDate(it.toString().toLong(), "dd MMMM yyyy, HH:mm")
        }
    }

    /**
     * The same ID is sent under both keys.
     */
    private fun createRecommendationArgs(): Bundle =
        bundleOf(
            "validation_id" to validationId,
            "prescription_record_id" to validationId
        )

    private fun showRejectionReasonDialog() {
        val rejectionReasonDialogFragment = RejectionReasonDialogFragment.newInstance(true)
        rejectionReasonDialogFragment.setDialogCallBacks(
            object : RejectionReasonDialogFragment.RejectionDialogCallBacks {
                override fun onRejectionConfirmed(
                    selectedReason: String,
                    additionalDetails: String?
                ) {
                    // Extra details, even an empty string, replace the selected reason whenever
                    // they are non-null; with details "x" and reason "y", "x" is submitted.
                    val rejectionReason = additionalDetails ?: selectedReason
                    viewModel.submitValidationNotes("rejected", rejectionReason)
                    AnalyticsUtil.trackMedicineRejected(
                        rejectionReason = rejectionReason,
                        consultationId = validationId
                    )
                }
            }
        )
        // Showing it on the child manager ties the dialog to this fragment.
        rejectionReasonDialogFragment.show(childFragmentManager, "RejectionReasonDialogFragment")
    }

    private fun showApprovalDialog() {
        // Null when no items are loaded; the log then reads "items=null".
        val itemsDescription = prescriptionItems?.joinToString(separator = " || ") { item ->
            "productName=${item.productName} productKey=${item.productKey} productId=${item.productId}" +
                " quantity=${item.quantity} sellingUnit=${item.sellingUnit} listingId=${item.listingId}"
        }
        DFMUtils.logMessage(
            ValidationSummaryFragment::class.java.simpleName,
            "showApprovalDialogPopup",
            "validationId=$validationId | prescriptionItems size=${prescriptionItems?.size} | items=$itemsDescription"
        )
        // Yes submits "approved", tracks, dismisses and shows a snackbar. No tracks a reject and
        // opens the rejection reason dialog before dismissing.
        DialogUtils.showApprovalDialogPopup(
            context = requireContext(),
            list = prescriptionItems,
            yesButtonClickListener = { dialogInterface, _ ->
                viewModel.submitValidationNotes("approved")
                AnalyticsUtil.trackMedicineIssued(
                    null,
                    "approve",
                    null,
                    null,
                    null,
                    validationId = validationId
                )
                dialogInterface.dismiss()
                showDocumentSentSnackbar()
            },
            noButtonClickListener = { dialogInterface ->
                AnalyticsUtil.trackMedicineIssued(
                    null,
                    "reject",
                    null,
                    null,
                    null,
                    validationId = validationId
                )
                showRejectionReasonDialog()
                dialogInterface.dismiss()
            },
            closeButtonClickListener = { dialogInterface ->
                dialogInterface.dismiss()
            },
            showGuideline = false
        )
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    private fun refreshView() {
        activity?.finish()
    }

    /**
     * Every item, or every sub of an item that has subs, must be either edited or have a dosage
     * that is flagged selected; the first one that fails returns false. A sub with a dosage that
     * is neither selected nor edited fails the check.
     */
    private fun areAllDosagesSet(): Boolean {
        prescriptionItems?.forEach { item ->
            if (item.subProducts?.isNotEmpty() == true) {
                item.subProducts?.forEach { sub ->
                    if ((!sub.dosageERx.isNullOrEmpty() &&
                            sub.isDosageErxSelected) || sub.isEdited
                    ) {
                        // no-op, continue check
                    } else {
                        return false
                    }
                }
            } else {
                if ((
                        !item.dosageERx.isNullOrEmpty() &&
                            item.isDosageErxSelected
                        ) || item.isEdited
                ) {
                    // no-op, continue check
                } else {
                    return false
                }
            }
        }
        // Also reached for a null or empty list.
        return true
    }

    private fun showDocumentSentSnackbar() {
        // The configured delay is used directly as the snackbar duration in milliseconds.
        val delayMs = DoctorConsultationConfig.requireInstance()
            .notesPrescriptionDelayDuration
        // `requireActivity()` and `getString` throw IllegalStateException when detached; that case
        // is only logged.
        try {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                getString(R.string.validation_document_sending),
                delayMs.toInt()
            ).show()
        } catch (ex: IllegalStateException) {
            Timber.d("SummaryFragment: showNoActionSnackbar: IllegalStateException")
        }
    }

    /**
     * Review and revise both behave like edit.
     */
    override fun onReviewClick(recommendationType: RecommendationType) {
        onEditClick(recommendationType)
    }

    override fun onReviseClick(recommendationType: RecommendationType) {
        onEditClick(recommendationType)
    }

    override fun onEditClick(recommendationType: RecommendationType) {
        // Saves with empty text and ID and null options, using the validation ID as both the
        // consultation ID and the terminology UUID.
        getRecommendationProvider(recommendationType)?.saveRecommendation(
            consultationId = validationId,
            recommendationText = "",
            isOnlyDraftSave = false,
            recommendationId = "",
            activityOption = null,
            screeningOptions = null,
            planOption = null,
            recommendationPrescriptionData = null,
            uuidFromAndroidTerminology = validationId
        )
    }

    /**
     * History entries open the prescription preview instead of the provider's details view.
     */
    override fun onViewDetailsClick(recommendationType: RecommendationType) {
        if (isFromHistory) {
            openPrescriptionPreview()
            return
        }
        getRecommendationProvider(recommendationType)?.displayRecommendation(
            consultationId = validationId,
            options = createRecommendationArgs(),
            recommendationPrescriptionId = validationId
        )
    }

    private fun openPrescriptionPreview() {
        // No preview is launched without an ID.
        if (validationId.isBlank()) {
            return
        }
        // Uses the application context and stops if the fragment is detached.
        val context = context?.applicationContext ?: return
        val bundle = Bundle().apply {
            putString(
                "validation_id",
                validationId
            )
            putString("consultation_type", "offline")
            putBoolean("show_add_to_cart", false)
            putBoolean("isMiniConsultation", true)
        }
        Prescription.launchPrescription(
            context,
            validationId,
            true,
            false,
            bundle
        )
    }

    /**
     * Removes using the validation ID as both the consultation ID and the prescription ID.
     */
    override fun onDeleteClick(recommendationType: RecommendationType) {
        getRecommendationProvider(recommendationType)?.removeRecommendation(
            consultationId = validationId,
            recommendationPrescriptionId = validationId
        )
    }

    override fun onSendClick(recommendationType: RecommendationType) {
        // No-op
    }

    override fun onVisibilityChanged(
        recommendationType: RecommendationType,
        visibility: Int
    ) {
        // No-op
    }

    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        options: Bundle?
    ) {
        // 13 is the code the accept-prescription dialog is shown with
        if (requestCode == 13) {
            // resultCode is not checked, and results from the code 14 dialog are ignored.
            viewModel.submitValidationNotes("approved")
        }
    }

    /**
     * Cancelling any dialog leaves the current state unchanged.
     */
    override fun onCancelled(
        requestCode: Int,
        options: Bundle?
    ) {
        // No-op
    }
}
