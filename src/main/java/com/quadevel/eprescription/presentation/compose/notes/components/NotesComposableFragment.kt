package com.quadevel.eprescription.presentation.compose.notes.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.edit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.SubmitAirbenderEditRecommendation
import com.quadevel.eprescription.domain.model.SubmitRevisedRecommendation
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesComposableViewModelFactory
import com.quadevel.eprescription.ui.activity.DiagnosisCodeActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import com.quadevel.eprescription.util.ActivityForResultHelper
import com.quadevel.eprescription.util.CustomActivityResultCallBack
import com.quadevel.eprescription.util.Utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class NotesComposableFragment :
    BaseFragment(),
    ConfirmationDialogFragment.Callback {
    private var mRecordId: String? = null
    private var isFromPn = false
    private var isAidaErrorOccurred = false
    private var notesComposableListener: onAidaCallbacks? = null
    private var icd10Specaility: String? = null

    private val helper = ActivityForResultHelper(null, this)
    private val viewModel: NotesComposableViewModel by viewModels {
        // The factory gets the application context rather than the activity.
        NotesComposableViewModelFactory(
            requireActivity().applicationContext,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner, since this runs in onCreate before any view exists;
        // a null title throws.
        viewModel.getToolbarTitle().observe(this, Observer { updatedTitle -> notifyActivityOfChange(updatedTitle!!) })
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // In revise flow the user must confirm leaving; otherwise notes are saved and
                    // the screen closes directly.
                    if (viewModel.reviseFlow.value == true) showLeaveConfirmationDialog() else handleBackButtonPressed()
                }
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                composeNotesScreen(
                    notesViewModel = viewModel,
                    consultationType = consultationType,
                    onAddPrimaryIcdCodeListener = { openPrimaryIcdSearch() },
                    onAddSecondaryIcdCodeListener = { openSecondaryIcdSearch() },
                    onSubmit = {
                        if (viewModel.reviseFlow.value == true) {
                            EventBus.c().p(
                                SubmitRevisedRecommendation(
                                    RecommendationType.DOCTOR_NOTES,
                                    DoctorNotesActivity.CONSULTATION_TYPE == "pd_erx_consultation",
                                ),
                            )
                        } else {
                            if (viewModel.wasPrimaryDiagnosisEdited() &&
                                viewModel.updateAirbenderFlag() &&
                                !DoctorNotesActivity.skipIcdChangeDialog()
                            ) {
                                showIcdChangeDialog()
                            }
                        }
                        val symptomsToSave = viewModel.symptoms.value ?: ""
                        val diagnosisToSave = viewModel.diagnosis.value ?: ""
                        val adviceToSave = viewModel.advice.value ?: ""
                        val profileSelectedToSave = viewModel.isCorrectProfileSelected.value ?: true
                        viewModel.saveNotes(
                            symptomsToSave,
                            diagnosisToSave,
                            adviceToSave,
                            profileSelectedToSave,
                        )
                        viewModel.updateConsultedPatient()
                        val isPrimaryDiagnosisCodeUpdated =
                            (
                                viewModel.wasPrimaryDiagnosisEdited() &&
                                    viewModel.updateAirbenderFlag()
                            )
                        if (!isPrimaryDiagnosisCodeUpdated || viewModel.reviseFlow.value == true || DoctorNotesActivity.skipIcdChangeDialog()) {
                            activity?.finish()
                        }
                    },
                    onHelpClick = {
                        val termsUrl = PrescriptionConfig.instance.termsUrl
                        if (!TextUtils.isEmpty(termsUrl)) {
                            val webviewIntent =
                                Intent(
                                    PrescriptionConfig.instance.context,
                                    CommonWebViewActivity::class.java,
                                )
                            webviewIntent.putExtra("content_url", termsUrl)
                            webviewIntent.putExtra("webview_title", "Quadevel")
                        }
                    },
                )
            }
        }

    override fun onResume() {
        // Cached notes are pushed back into the view model before the AIDA request state is
        // checked again.
        viewModel.notesInfo?.let { viewModel.restoreNotesInfo(it) }
        super.onResume()
        viewModel.checkAidaContentRequested(mRecordId)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        mRecordId = arguments?.getString("prescription_record_id")

        isFromPn = requireArguments().getBoolean("IS_FROM_PN", false)
        isAidaErrorOccurred = requireArguments().getBoolean("aidaErrorOccurred", false)
        // A missing record id is passed to the view model as an empty string.
        viewModel.setConsultationId(mRecordId ?: "")
        viewModel.setDocumentIdString(DoctorNotesActivity.documentId ?: "")
        registerActivityResultCallbacks()
        val autoSummarize = requireArguments().getBoolean("AUTO_SUMMARIZE", false)
        val aidaRequestData = viewModel.getAidaContentRequested(mRecordId)

        // Only the first matching branch runs: a reported AIDA error wins over a push-notification
        // start, which wins over a pending request, which wins over auto-summarise.
        if (isAidaErrorOccurred) {
            viewModel.setAidaErrorOfReRendering(true)
            viewModel.setAidaErrorOccurred()
        } else if (isFromPn) {
            viewModel.setAidaContentRequested(true)
            viewModel.setInitialTimeMillis(System.currentTimeMillis())
            viewModel.startAidaPolling()
        } else if (aidaRequestData?.contentRequested == true) {
            viewModel.setAidaContentRequested(true)
            // A missing request id is passed on as an empty string.
            viewModel.setRequestId(aidaRequestData.requestId ?: "")
            viewModel.setInitialTimeMillis(System.currentTimeMillis())
            viewModel.startAidaPolling()
        } else if (autoSummarize) {
            viewModel.requestAidaSummary()
        }
        viewModel.updateAdviceHeight()
        viewModel.loadNotesInfoState()
        viewModel.setConsultationType(consultationType ?: "")
        viewModel.updateIcdEnabled()
        viewModel.fetchBenefitAdjustment()

        // Notes that are already sent or reviewed always fall through to a fresh consultation
        // fetch.
        if (viewModel.updateAirbenderFlag() && !viewModel.isNotesSent() && !viewModel.isNotesReviewed()) {
            if (Utils.isAirbenderRxEnabled(requireActivity().applicationContext)) {
                (activity as? DoctorNotesActivity)?.showDocumentGeneratedSnackbar()
                viewModel.resetReviseState()
            } else {
                viewModel.fetchConsultation()
            }
        } else {
            viewModel.fetchConsultation()
        }
        val notesComposableFragmentName = "NotesComposableFragment"
        icd10Specaility =
            PrescriptionConfig.instance.apotikLiteDelegate?.lookupPreference(notesComposableFragmentName, mRecordId ?: "")
        viewModel.onViewReady()
        observeViewModelData()
    }

    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        extraData: Bundle?,
    ) {
        // Request code 1016 belongs to the leave-confirmation dialog; a positive answer runs the
        // normal back handling, which in revise flow resets the AIDA request and deletes the
        // notes.
        if (requestCode == 1016) {
            if (resultCode == Activity.RESULT_OK) handleBackButtonPressed()
        } else if (requestCode == ICD_CHANGE_REQUEST_CODE) {
            viewModel.markIcdDialogShown()
            EventBus.c().p(SubmitAirbenderEditRecommendation(RecommendationType.DOCTOR_NOTES, DoctorNotesActivity.CONSULTATION_TYPE == "online"))
            activity?.finish()
        }
    }

    override fun onCancelled(
        requestCode: Int,
        extraData: Bundle?,
    ) {
        if (requestCode == ICD_CHANGE_REQUEST_CODE) {
            viewModel.markIcdDialogShown()
            activity?.finish()
        }
    }

    private val consultationType: String?
        get() = DoctorNotesActivity.CONSULTATION_TYPE

    private fun handleBackButtonPressed() {
        viewModel.setBackPressed(true)
        if (viewModel.reviseFlow.value == true) {
            viewModel.resetAidaRequest()
            viewModel.deleteNotes()
        } else {
            val symptomsToSave = viewModel.symptoms.value ?: ""
            val diagnosisToSave = viewModel.diagnosis.value ?: ""
            val adviceToSave = viewModel.advice.value ?: ""
            val profileSelectedToSave = viewModel.isCorrectProfileSelected.value ?: true
            viewModel.saveNotes(symptomsToSave, diagnosisToSave, adviceToSave, profileSelectedToSave)
            if (!viewModel.symptoms.value.isNullOrEmpty() ||
                !viewModel.diagnosis.value.isNullOrEmpty() ||
                !viewModel.advice.value.isNullOrEmpty()
            ) {
                Toast.makeText(activity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
            }
        }
        // Navigation runs one second after the save or delete; being on lifecycleScope, it is
        // dropped if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(1000L)
            handleBackNavigation()
        }
    }

    private fun openPrimaryIcdSearch() {
        saveNotesDraft()
        // Requires icd10Specaility to be set in onViewCreated; a null lookup result throws here.
        helper.launch(
            DiagnosisCodeActivity.newIntent(
                requireContext(),
                icd10Specaility!!,
                viewModel.providerId,
                REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
            ),
            REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
        )
    }

    private fun openSecondaryIcdSearch() {
        saveNotesDraft()
        helper.launch(
            DiagnosisCodeActivity.newIntent(
                requireContext(),
                icd10Specaility!!,
                viewModel.providerId,
                REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
            ),
            REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
        )
    }

    private fun observeViewModelData() {
        val notesFragment = this
        // Tied to viewLifecycleOwner, so these observers are dropped with the view and added again
        // by each onViewCreated.
        viewModel.showConsentBottomSheet.observe(viewLifecycleOwner) { showConsentBottomSheet ->
            if (showConsentBottomSheet) notesFragment.notesComposableListener?.onAidaContentReady(notesFragment.mRecordId)
        }
        viewModel.showReplaceContextDialog.observe(viewLifecycleOwner) { showReplaceContextDialog ->
            if (showReplaceContextDialog) notesFragment.notesComposableListener?.onAidaUpdated()
        }
    }

    /**
     * Does nothing for a null selection.
     */
    private fun addDiagnosis(selectedDiagnosis: DiagnosisCode?) {
        selectedDiagnosis?.let {
            // Skip codes that are already among the secondary diagnoses
            if (viewModel.secondaryDiagnosisCodes?.any { it.code == selectedDiagnosis.code } != true) {
                val notesInfo = viewModel.ucAddEditNotes?.getNotesInfo(mRecordId ?: "")
                // A blank current value falls back to the stored notes for this record, then to an
                // empty string.
                val symptomsToSave = viewModel.symptomsValue?.takeIf { it.isNotBlank() }
                    ?: notesInfo?.symptoms ?: ""
                val adviceToSave = viewModel.adviceValue?.takeIf { it.isNotBlank() }
                    ?: notesInfo?.advice ?: ""
                // Can stay null when neither the view model nor the stored notes hold a value.
                val profileSelectedToSave = viewModel.correctProfileSelected
                    ?: notesInfo?.isProfileSelectedCorrect
                viewModel.savePrimaryDiagnosis(
                    selectedDiagnosis,
                    symptomsToSave,
                    selectedDiagnosis.code,
                    adviceToSave,
                    profileSelectedToSave,
                )
                viewModel.setPrimaryIcdDescription(ICDUtils.getDiagnosisDescription(requireContext(), selectedDiagnosis))
            }
        }
    }

    private fun updateEditedPreference() {
        // requireContext throws once the fragment is detached, so the update is skipped instead.
        if (!isAdded) {
            Timber.a.c("NotesFragment is not added, skipping SharedPreferences update")
            return
        }
        requireContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit {
            // The flag is kept per record; a null record id gives the key "is_notes_editednull".
            putBoolean("is_notes_edited$mRecordId", true)
        }
    }

    private fun notifyActivityOfChange(updatedTitle: Int) {
        (activity as? DoctorNotesActivity)?.setToolbarTitle(updatedTitle)
    }

    /**
     * Unlike submit and back, this does not default missing values: any unset field throws.
     */
    private fun saveNotesDraft() {
        viewModel.saveNotes(
            symptomsV = viewModel.symptoms.value!!,
            diagnosisV = viewModel.diagnosis.value!!,
            adviceV = viewModel.advice.value!!,
            correctProfileSelectedV = viewModel.isCorrectProfileSelected.value!!,
        )
    }

    private fun registerActivityResultCallbacks() {
        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
            CustomActivityResultCallBack { data: Intent ->
                if (viewModel.primaryDiagnosisCode != null) updateEditedPreference()
                data.getParcelableExtra<DiagnosisCode>("selected_diagnosis")
                    ?.let { viewModel.setPrimaryDiagnosisCode(it) }
                addDiagnosis(data.getParcelableExtra<DiagnosisCode>("selected_diagnosis"))
            },
        )

        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
            CustomActivityResultCallBack { data: Intent ->
                data.getParcelableExtra<DiagnosisCode>("selected_diagnosis")?.let { diag ->
                    viewModel.addSecondaryDiagnosis(
                        diag,
                    )
                }
            },
        )
    }

    fun setAidaCallbacks(listener: onAidaCallbacks) {
        notesComposableListener = listener
    }

    companion object {
        private const val TAG = "NotesComposableFragment"
        private const val SAVE_DELAY_INTERVAL = 300L
        /**
         * These codes key the callbacks in registerActivityResultCallbacks and are also passed to
         * DiagnosisCodeActivity.
         */
        const val REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY = 1000
        const val REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY = 1001

        @JvmOverloads
        fun newInstance(
            recordID: String?,
            aidaRequestId: String?,
            isFromPn: Boolean?,
            isAidaErrorOccurred: Boolean,
            autoSummarize: Boolean,
        ): NotesComposableFragment {
            val fragment = NotesComposableFragment()
            val args = Bundle()
            args.putString("prescription_record_id", recordID)
            args.putString("AIDA_REQUEST_ID_KEY", aidaRequestId)
            // A null isFromPn throws here.
            args.putBoolean("IS_FROM_PN", isFromPn!!)
            args.putBoolean("aidaErrorOccurred", isAidaErrorOccurred)
            args.putBoolean("AUTO_SUMMARIZE", autoSummarize)
            fragment.arguments = args
            return fragment
        }
    }

    interface onAidaCallbacks {
        fun onAidaContentReady(recordId: String?)

        fun onAidaUpdated()
    }
    /**
     * Differs from 1016 and the ICD search codes, so onResult and onCancelled can tell the dialogs
     * apart.
     */
    private val ICD_CHANGE_REQUEST_CODE = 261003
    fun showIcdChangeDialog() {
        try {
            val dialog =
                CustomConfirmationDialog
                    .Builder()
                    .setTitle(getString(R.string.update_icd_header))
                    .setMessage(getString(R.string.update_icd_body))
                    .setPositiveBtnText(getString(R.string.update_icd_yes))
                    .setNegativeBtnText(getString(R.string.update_icd_no))
                    .setRequestCode(ICD_CHANGE_REQUEST_CODE)
                    .build(this)
            // If showing fails, the error is only logged.
            dialog.show(childFragmentManager, "Update ERX")
        } catch (e: Throwable) {
            Timber.a.a("Exception in showConfirmationDialogForICD10Change ${e.printStackTrace()}")
        }
    }

    fun showLeaveConfirmationDialog() {
        val dialog =
            CustomConfirmationDialog
                .Builder()
                .setTitle(requireContext().getString(R.string.leave_revise_edit_screen_title))
                .setMessage(requireContext().getString(R.string.leave_revise_edit_screen_description))
                .setPositiveBtnText(requireContext().getString(R.string.leave_btn_text))
                .setNegativeBtnText(requireContext().getString(R.string.back))
                .setRequestCode(1016)
                .build(this)
        dialog.show(childFragmentManager, TAG)
    }
}
