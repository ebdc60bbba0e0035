package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackRecommendationRevised
import com.quadevel.doctor.consultation.analytics.trackReviseDocument
import com.quadevel.doctor.consultation.analytics.trackSaveDocument
import com.quadevel.doctor.consultation.databinding.FragmentRecommendationSummaryBinding
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.featureFlags
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.ReviseDocumentEvent
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.SubmitAirbenderEditRecommendation
import com.quadevel.eprescription.domain.model.SubmitRevisedRecommendation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.Utils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class SummaryFragment :
    BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {
    private var _binding: FragmentRecommendationSummaryBinding? = null
    private lateinit var viewList: List<RecommendationView>
    private var consultationId: String? = null
    private var miniConsultation = false
    private var submitNotesListener: SubmitNotesListener? = null
    private var isHistory = false
    private var isDcTreatmentNoteChipSelected = false
    private var type: String = ""
    private var formGroupSubmissionId: String = ""
    /**
     * Read once when the fragment is constructed; later flag changes are not seen by this
     * instance.
     */
    private var aidaRxEnabled: Boolean = featureFlags().isAidaRxEnabled()
    private var primaryDiagnosisCode: String = ""
    private var mScreenStartTime: Long = 0
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var isAidaAssessing = true
    private var primaryDiagnosisName: String = ""
    private var doctorSpeciality: String? = null
    private var erxBottomSheetComposeView: ComposeView? = null

    override fun onCancel(requestCode: Int, bundle: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback starts enabled only if isAcceptRejectButtonDisabled() is true when the
        // fragment is created. While enabled it consumes back presses and shows the sending-delay
        // toast instead of leaving.
        val backPressedCallback = object : OnBackPressedCallback(isAcceptRejectButtonDisabled()) {
            override fun handleOnBackPressed() {
                val requireInstance = DoctorConsultationConfig.requireInstance()
                val  callbackDelay = requireInstance.getNotesPrescriptionDelayDuration()
                Toast.makeText(
                    requireContext(),
                    getString(R.string.document_sending, formatElapsedTime(callbackDelay)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        registerBackPressedCallback(backPressedCallback)
        // Tied to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher
            ?.addCallback(
                this,
                getBackPressedCallback()
            )

        readArguments()
        updateConsultationType()
        openDoctorNotesActivity()
        updateShowDosageFlag()
    }


    override fun onResume() {
        super.onResume()
        updateConsultationType()
        updateReviewAndSendMode()
        openDoctorNotesActivity()
        updateShowDosageFlag()
        shareDocumentIdWithActivity()
        clearNotesEditedPref()
        observeRecommendationTypeSelection()
        // The current selection is written back into the view model on every resume. The non-null
        // cast fails if no value has been set yet.
        getSummaryViewModel().setSelectedDocumentScreenType(getSummaryViewModel().getSelectedDocumentScreenType().value as DocumentScreenType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentRecommendationSummaryBinding.inflate(
            inflater,
            container,
            false,
        )
        // onCreateView runs again whenever the view is recreated. EventBus throws if the same
        // subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        RecommendationView.setHistoryMode(isHistory)

        updateEmptyState()
        observeRecommendationTypeSelection()
        updateTreatmentNoteChip(isDcTreatmentNoteChipSelected)
        refreshSummaryContent()
        observeRecommendationVisibility()
        observeViewModelData2()
        attachRecommendationListeners()
        initViewList()
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The rest letter shows only when ICD and rest are enabled and no AIDA generation is
        // running.
        val productRxVisibility =
            if (isIcdAndRestEnabled() && !isAidaGenerationActive()) View.VISIBLE else View.GONE
        setRecommendationVisibility(RecommendationType.REST_LETTER, visibility = productRxVisibility)
        setUpClickListeners()
        setupTermsText()
        observeGenerateAirbenderDocuments()
        observeCreateAirbenderDocuments()
        observeRepeatPrescription()
        observeAidaDraftState()
        observeDoctorReferral()
        showDoctorNotes(getSummaryViewModel().getNotesInfo())
        view.findViewById<RecommendationView>(R.id.doctorLabReferralNotesView).apply {
            // A missing consultation id is passed as an empty string.
            setConsultationId(this@SummaryFragment.consultationId ?: "")
            setBottomSheetCallback(this@SummaryFragment)
        }
        registerTreatmentNotesLauncher()
        hideTreatmentNotesIfNeeded2()

        binding.aidaGenerationCard.setContent {
            aidaDraftCardContent(this@SummaryFragment)
        }

        registerConsentResultListener()
        setupErxBottomSheetComposeView(view)
    }

    fun getLatestSessionTime(): Long? {
        return getElapsedTimeSeconds()
    }

    fun openTestProcedureRecommendation(recommendation: TestProcedureRecommendation?) {
        submitNotesListener?.openTestProcedureRecommendation(recommendation)
    }

    override fun onEditRecommendation(recommendationType: RecommendationType) {
        // While an AIDA-prefilled document is shown, editing opens only after the dialog's
        // positive result. Cancelling leaves everything unchanged, and the return stops the editor
        // from opening at once.
        if (isAidaDocumentShown()) {
            // Ask for confirmation before editing a document prefilled by AIDA
            DialogUtils.showConfirmationDialog(
                this,
                15,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(requestCode: Int, resultCode: Int, bundle: Bundle?) {
                        openRecommendation(recommendationType)
                    }

                    override fun onCancel(requestCode: Int, bundle: Bundle?) {
                    }
                },
                context.getString(R.string.aida_edit_prescription),
                context.getString(R.string.aida_edit_prescription_content),
                context.getString(R.string.aida_edit_prescription_btntext),
            )
            return
        }
        openRecommendation(recommendationType)
    }

    fun updateFormGroupSubmissionId(formGroupSubmissionId: String) {
        this.formGroupSubmissionId = formGroupSubmissionId
    }

    fun openDoctorReferral(referral: DoctorReferral?) {
        submitNotesListener?.openDoctorReferral(referral)
    }

    fun setHistory(isHistory: Boolean) {
        this.isHistory = isHistory
        // History mode is static on RecommendationView and affects all instances. onCreateView
        // applies it again from isHistory.
        RecommendationView.setHistoryMode(isHistory)
    }

    fun openLabTestReferral(info: LabTestReferralInfo?, doctorId: String) {
        submitNotesListener?.openLabTestReferral(info, doctorId)
    }

    fun setAidaAssessing(isAidaAssessing: Boolean) {
        this.isAidaAssessing = isAidaAssessing
    }


    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpClickListeners()
        setupTermsText()
        showDoctorNotes(getSummaryViewModel().getNotesInfo())
        refreshSummaryContent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.a("PROD_ISSUE_SUMMARY:  onAttach")
        // Without a parent implementing SubmitNotesListener, the open* methods below do nothing.
        if (parentFragment is SubmitNotesListener) {
            submitNotesListener = parentFragment as SubmitNotesListener
        }
        // Wall-clock milliseconds at attach time.
        mScreenStartTime = System.currentTimeMillis()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The composition is disposed before the view is torn down, and the reference is dropped
        // so it cannot be reused.
        erxBottomSheetComposeView?.disposeComposition()
        erxBottomSheetComposeView = null
        // Unregistering here stops event handlers that touch views once the view is gone. The
        // second unregister in onDestroy only logs a warning in EventBus; it does not throw.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        // CONSULTATION_TYPE is static and shared, so it is cleared once this view goes away.
        DoctorNotesActivity.CONSULTATION_TYPE = ""
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReviseEvent(event: ReviseDocumentEvent) {
        // The sticky event is removed before the consultation check, so it is handled once and not
        // replayed on the next register. An event for a different consultation is still consumed
        // and then dropped.
        EventBus.getDefault().removeStickyEvent(event)
        if (event.consultationId != consultationId) return
        getSummaryViewModel().updateRecommendationParams(
            RecommendationParams(event.recommendationType, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null),
        )
        // A tracking failure is only logged; the parameter update above has already been applied.
        try {
            // Only doctor notes and prescription have separate AIDA views. Every other document
            // type always counts as not AIDA-prefilled.
            val wasFromAida = if (event.recommendationType == RecommendationType.DOCTOR_NOTES) {
                binding.doctorNotesViewForAida.visibility == View.VISIBLE
            } else if (event.recommendationType == RecommendationType.PRESCRIPTION) {
                binding.prescriptionViewForAida.visibility == View.VISIBLE
            } else {
                false
            }
            trackReviseDocument(
                doctorId ?: "", doctorName ?: "", consultationId ?: "",
                doctorSpeciality ?: "",
                documentType = getRecommendationTypeLabel(event.recommendationType),
                isAidaPreFill = wasFromAida
            )
        } catch (e: Exception) {
            Timber.e(e, "onReviseEvent: post-submit tracking failed")
        }
    }



    override fun onStart() {
        super.onStart()
        loadConsultationDetail()
    }

    fun hasUnsentRecommendations(): Boolean {
        for (view in viewList) {
            // Hidden views are ignored even if unsent. viewList is set in initViewList during
            // onCreateView; calling this earlier throws UninitializedPropertyAccessException.
            if (view.visibility == View.VISIBLE && view.viewState == RecommendationViewState.UNSENT) {
                return true
            }
        }
        return false
    }

    override fun onRecommendationUpdated(recommendationType: RecommendationType, count: Int) {
        setRecommendationVisibility(recommendationType, count)
        updateEmptyState()
        refreshSubmitState()
    }

    fun isLabReferralUnsent(): Boolean {
        return binding.doctorLabReferralNotesView.visibility == View.VISIBLE &&
            binding.doctorLabReferralNotesView.viewState == RecommendationViewState.UNSENT
    }

    fun isProductRecommendationUnsent(): Boolean {
        // Returns false instead of touching views when the view is not created or is already
        // destroyed.
        return view != null && _binding != null &&
            binding.productRecommendationItemView.visibility == View.VISIBLE &&
            binding.productRecommendationItemView.viewState == RecommendationViewState.UNSENT
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun invokeAirbenderEditFlow(recommendation: SubmitAirbenderEditRecommendation) {
        // In these modes nothing is tracked and the edit flow does not run.
        if (!aidaRxEnabled || miniConsultation || Utils.isDigitalClinic(type)) return

        val recDetail = consultationId?.let { Prescription.getNotesInfo(it) }
        // Falls back to "" when there is no consultation id, no notes info, or no primary
        // diagnosis.
        primaryDiagnosisName =
            recDetail?.icdDiagnosis?.primaryDiagnosis?.let {
                ICDUtils.getDiagnosisDescription(
                    context,
                    it,
                )
            } ?: ""

        val isEdited = getSummaryViewModel().isAidaEditFlow()
        trackSaveDocument(
            doctorId ?: "", doctorName ?: "", consultationId ?: "",
            doctorName ?: "",
            isAidaPreFill = isEdited
        )
        // Launched in the fragment's lifecycleScope, so the flow is cancelled if the fragment is
        // destroyed mid-run.
        lifecycleScope.launch {
            runAirbenderEditFlow(isEdited)
        }
    }

    fun observeCreateAirbenderDocuments() {
        lifecycleScope.launch {
            // Collection stops at onStop and restarts from scratch at the next onStart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectCreateAirbenderDocuments()
            }
        }
    }


    fun observeGenerateAirbenderDocuments() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectGenerateAirbenderDocuments()
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun sendRecommendation(recommendation: SubmitRevisedRecommendation) {
        EventBus.getDefault().removeStickyEvent(recommendation)
        refreshRecommendationState(recommendation.recommendationType, -1, true)
        try {
            // The snackbar depends on the hosting activity; any other host shows none.
            when (val act = activity) {
                is ConsultationDetailActivity ->
                    act.showRecommendationSentSnackbar(recommendation.recommendationType)
                is HistoryConsultationDetailActivity ->
                    act.showRevisedDocumentSnackbar(recommendation.recommendationType)
            }
            // Only a revised prescription resets the prescription state.
            if (recommendation.recommendationType == RecommendationType.PRESCRIPTION) {
                resetPrescription()
            }
            if (recommendation.recommendationType == RecommendationType.PRODUCT_RECOMMENDATION) {
                trackRecommendationRevised(consultationId, recommendation.productsAdded, recommendation.productsRemoved)
            }
        } catch (e: Exception) {
            Timber.e(e, "sendRecommendation: post-submit snackbar/tracking failed")
        }
    }
}
