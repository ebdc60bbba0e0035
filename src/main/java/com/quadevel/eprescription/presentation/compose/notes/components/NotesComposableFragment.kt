/*
 * Hosts a Compose notes screen for one prescription record and connects its callbacks to
 * NotesComposableViewModel, which holds the symptoms, diagnosis, advice and diagnosis codes.
 * onViewCreated reads the arguments set by newInstance, picks a single startup path (error state,
 * polling, stored request or auto-summarise) and then loads or fetches the consultation. Diagnosis
 * searches go through ActivityForResultHelper, whose callbacks are registered in onViewCreated
 * under the two request codes and write the chosen codes back into the view model. Saving and the
 * back button behave differently in the revise flow, where they post an event or delete the notes,
 * and in the normal flow, where they save the notes. Two confirmation dialogs report back through
 * onResult and onCancelled, which tell them apart by request code.
 */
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
import com.quadevel.eprescription.presentation.compose.MedicineRecommendationFragment.Companion.LEAVE_REVISE_PAGE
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

/**
 * Implements ConfirmationDialogFragment.Callback because both dialogs are built with build(this),
 * so their button results arrive in onResult and onCancelled.
 */
class NotesComposableFragment :
    BaseFragment(),
    ConfirmationDialogFragment.Callback {
    /**
     * Read from the arguments in onViewCreated and stays null before that; callers substitute ""
     * when it is used as a key.
     */
    private var mRecordId: String? = null
    private var isFromPn = false
    private var isAidaErrorOccurred = false
    /**
     * Set through setAidaCallbacks; while it is null, the consent and replace-context signals from
     * the view model are dropped.
     */
    private var notesComposableListener: onAidaCallbacks? = null
    /**
     * Filled in onViewCreated from the delegate lookup; both ICD search launchers assert it
     * non-null, so it must be set before the user can open a search.
     */
    private var icd10Specaility: String? = null

    /**
     * Created at field initialisation with this fragment; request-code callbacks are attached
     * later in registerActivityResultCallbacks.
     */
    private val helper = ActivityForResultHelper(null, this)
    /**
     * Lazily created on first access; the factory needs the activity, so the first access must
     * come after the fragment is attached.
     */
    private val viewModel: NotesComposableViewModel by viewModels {
        NotesComposableViewModelFactory(
            requireActivity().applicationContext,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the fragment, not the view, as owner so title updates reach the activity for the
        // fragment's whole life; the observer expects non-null title resource IDs.
        viewModel.getToolbarTitle().observe(this, Observer { updatedTitle -> notifyActivityOfChange(updatedTitle!!) })
        // Registered with this fragment as lifecycle owner, so the dispatcher calls it only while
        // the fragment is started. In the revise flow the user confirms before leaving; otherwise
        // the notes are saved and the screen closes.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (viewModel.getReviseFlow().value == true) showLeaveConfirmationDialog() else handleBackButtonPressed()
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
            // The composable receives "" when no consultation type is set on DoctorNotesActivity.
            setContent {
                composeNotesScreen(
                    viewModel = viewModel,
                    consultaionType = consultationType ?: "",
                    onAddPrimaryDiagnosis = { openPrimaryIcdSearch() },
                    onAddSecondaryDiagnosis = { openSecondaryIcdSearch() },
                    onSaveClick = {
                        if (viewModel.getReviseFlow().value == true) {
                            // Posted sticky so a subscriber that registers after this call still
                            // receives it. The flag is true only when the consultation type is
                            // exactly "pd_erx_consultation".
                            EventBus.getDefault().postSticky(
                                SubmitRevisedRecommendation(
                                    RecommendationType.DOCTOR_NOTES,
                                    DoctorNotesActivity.CONSULTATION_TYPE == "pd_erx_consultation",
                                ),
                            )
                        } else {
                            // Outside the revise flow, the ICD-change prompt is shown before
                            // saving when the primary diagnosis changed and the flag check passes.
                            if (viewModel.wasPrimaryDiagnosisEdited() &&
                                viewModel.updateAirbenderFlag()
                            ) {
                                showIcdChangeDialog()
                            }
                        }
                        val symptomsToSave = viewModel.getSymptoms().value ?: ""
                        val diagnosisToSave = viewModel.getDiagnosis().value ?: ""
                        val adviceToSave = viewModel.getAdvice().value ?: ""
                        val profileSelectedToSave = viewModel.isCorrectProfileSelectedFlow().value ?: true
                        viewModel.saveNotes(
                            symptomsToSave,
                            diagnosisToSave,
                            adviceToSave,
                            profileSelectedToSave,
                        )
                        viewModel.updateConsultedPatientIfNeeded()
                        val isPrimaryDiagnosisCodeUpdated =
                            (
                                viewModel.wasPrimaryDiagnosisEdited() &&
                                    viewModel.updateAirbenderFlag()
                            )
                        if (!isPrimaryDiagnosisCodeUpdated || viewModel.getReviseFlow().value == true) {
                            activity?.finish()
                        }
                    },
                    onTncCLick = {
                        val termsUrl = PrescriptionConfig.instance.termsUrl
                        if (!TextUtils.isEmpty(termsUrl)) {
                            // When the terms URL is empty, tapping does nothing.
                            val webviewIntent =
                                Intent(
                                    PrescriptionConfig.instance.context,
                                    CommonWebViewActivity::class.java,
                                )
                            webviewIntent.putExtra("content_url", termsUrl)
                            webviewIntent.putExtra("webview_title", "Quadevel")
                            startActivity(webviewIntent)
                        }
                    },
                )
            }
        }

    override fun onResume() {
        // Stored notes are reloaded on every resume, before super.onResume, so returning from the
        // diagnosis search shows the saved draft; polling for the record is then resumed if it was
        // requested.
        viewModel.getNotesInfo()?.let { viewModel.loadNotesInfo(it) }
        super.onResume()
        viewModel.resumeAidaPollingIfRequested(mRecordId)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments come from newInstance; the record ID may be absent, while requireArguments
        // throws if no bundle was set at all.
        mRecordId = arguments?.getString("prescription_record_id")

        isFromPn = requireArguments().getBoolean("IS_FROM_PN", false)
        isAidaErrorOccurred = requireArguments().getBoolean("aidaErrorOccurred", false)
        viewModel.setConsultationId(mRecordId ?: "")
        viewModel.documentIdString = DoctorNotesActivity.documentId ?: ""
        // Called on every view creation, so the helper gets callbacks for both ICD request codes
        // before any search can be launched.
        registerActivityResultCallbacks()
        val autoSummarize = requireArguments().getBoolean("AUTO_SUMMARIZE", false)
        val aidaRequestData = viewModel.getAidaContentRequested(mRecordId)

        // Exactly one branch runs, in priority order. Example: aidaErrorOccurred=true with
        // AUTO_SUMMARIZE=true shows only the error UI, and summarising never starts.
        if (isAidaErrorOccurred) {
            viewModel.setAidaErrorOfReRendering(true)
            viewModel.setAidaErrorOccuredUI()
        } else if (isFromPn) {
            viewModel.setAidaContentRequested(true)
            viewModel.setInitialTimeMillis(System.currentTimeMillis())
            viewModel.startAidaPolling()
        } else if (aidaRequestData?.contentRequested == true) {
            viewModel.setAidaContentRequested(true)
            viewModel.setRequestId(aidaRequestData.requestId ?: "")
            viewModel.setInitialTimeMillis(System.currentTimeMillis())
            viewModel.startAidaPolling()
        } else if (autoSummarize) {
            viewModel.summariseNowWithAida()
        }
        viewModel.updateAdviceHeight()
        viewModel.loadNotesInfoState()
        viewModel.consultationType = consultationType ?: ""
        viewModel.updateIcdEnabled()
        viewModel.fetchBenefitAdjustment()

        // Example: the flag is on, the notes are neither sent nor reviewed, and airbender Rx is
        // enabled, so the snackbar shows, revise state resets and nothing is fetched. Every other
        // combination fetches the consultation.
        if (viewModel.updateAirbenderFlag() && !viewModel.isNotesSent() && !viewModel.isNotesReviewed()) {
            if (Utils.isAirbenderRxEnabled(requireActivity().applicationContext)) {
                (activity as? DoctorNotesActivity)?.showAidaDocumentGeneratedSnackbar()
                viewModel.resetReviseState()
            } else {
                viewModel.fetchConsultation()
            }
        } else {
            viewModel.fetchConsultation()
        }
        val notesComposableFragmentName = "NotesComposableFragment"
        // The speciality is looked up with a fixed name plus the record ID and is null when the
        // delegate is absent.
        icd10Specaility =
            PrescriptionConfig.instance.apotikLiteDelegate?.lookupPreference(notesComposableFragmentName, mRecordId ?: "")
        viewModel.trackNotesViewed(mRecordId ?: "")
        observeViewModelData()
    }

    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        extraData: Bundle?,
    ) {
        // A positive answer to the leave-revise dialog runs the normal back handling; any other
        // result for that dialog keeps the user on the page.
        if (requestCode == LEAVE_REVISE_PAGE) {
            if (resultCode == Activity.RESULT_OK) handleBackButtonPressed()
        } else if (requestCode == ICD_CHANGE_REQUEST_CODE) {
            viewModel.markIcdDialogShown()
            EventBus.getDefault().post(SubmitAirbenderEditRecommendation(RecommendationType.DOCTOR_NOTES, DoctorNotesActivity.CONSULTATION_TYPE == "online"))
            activity?.finish()
        }
    }

    override fun onCancelled(
        requestCode: Int,
        extraData: Bundle?,
    ) {
        // Cancelling the ICD dialog also marks it shown and closes the activity, but posts no
        // event. Cancelling the leave dialog does nothing.
        if (requestCode == ICD_CHANGE_REQUEST_CODE) {
            viewModel.markIcdDialogShown()
            activity?.finish()
        }
    }

    /**
     * Read from DoctorNotesActivity's static value on every access, so it follows later changes to
     * that value.
     */
    private val consultationType: String?
        get() = DoctorNotesActivity.CONSULTATION_TYPE

    private fun handleBackButtonPressed() {
        // Sets the back-pressed flag first, so the view model knows about it before notes are
        // deleted or saved.
        viewModel.setBackPressed(true)
        if (viewModel.getReviseFlow().value == true) {
            // In the revise flow, the pending request is cleared and the notes are deleted instead
            // of saved.
            viewModel.clearAidaContentRequest()
            viewModel.deleteNotes()
        } else {
            val symptomsToSave = viewModel.getSymptoms().value ?: ""
            val diagnosisToSave = viewModel.getDiagnosis().value ?: ""
            val adviceToSave = viewModel.getAdvice().value ?: ""
            val profileSelectedToSave = viewModel.isCorrectProfileSelectedFlow().value ?: true
            viewModel.saveNotes(symptomsToSave, diagnosisToSave, adviceToSave, profileSelectedToSave)
            // The toast appears only if at least one of the three fields is non-empty, checked
            // after saving.
            if (!viewModel.getSymptoms().value.isNullOrEmpty() ||
                !viewModel.getDiagnosis().value.isNullOrEmpty() ||
                !viewModel.getAdvice().value.isNullOrEmpty()
            ) {
                Toast.makeText(activity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
            }
        }
        // Closes the activity after one second so the toast can be seen; if lifecycleScope is
        // cancelled first, the coroutine ends and finish is skipped.
        lifecycleScope.launch {
            delay(1000L)
            activity?.finish()
        }
    }

    /**
     * Saves a draft before leaving for the search, so typed text survives and onResume can restore
     * it. The request code goes both into the intent and to the helper, which routes the result.
     */
    private fun openPrimaryIcdSearch() {
        saveNotesDraft()
        helper.launch(
            DiagnosisCodeActivity.newIntent(
                requireContext(),
                icd10Specaility!!,
                viewModel.getProviderId(),
                REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
            ),
            REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
        )
    }

    /**
     * Same as the primary search, but the result goes to the secondary callback, which appends to
     * the secondary list.
     */
    private fun openSecondaryIcdSearch() {
        saveNotesDraft()
        helper.launch(
            DiagnosisCodeActivity.newIntent(
                requireContext(),
                icd10Specaility!!,
                viewModel.getProviderId(),
                REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
            ),
            REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
        )
    }

    /**
     * Both observers are tied to viewLifecycleOwner and forward only true values to the listener.
     */
    private fun observeViewModelData() {
        val notesFragment = this
        viewModel.getShowConsentBottomSheet().observe(viewLifecycleOwner) { showConsentBottomSheet ->
            if (showConsentBottomSheet) notesFragment.notesComposableListener?.onAidaContentReady(notesFragment.mRecordId)
        }
        viewModel.getShowReplaceContextDialog().observe(viewLifecycleOwner) { showReplaceContextDialog ->
            if (showReplaceContextDialog) notesFragment.notesComposableListener?.onAidaUpdated()
        }
    }

    /**
     * Does nothing for a null code or one already among the secondary codes. Blank live values
     * fall back to the stored notes, then to "". Example: live symptoms "  " with stored "cough"
     * saves "cough".
     */
    private fun addDiagnosis(selectedDiagnosis: DiagnosisCode?) {
        selectedDiagnosis?.let {
            // Skip codes that are already among the secondary diagnoses
            if (viewModel.getSecondaryDiagnosisCodes()?.any { it.code == selectedDiagnosis.code } != true) {
                val notesInfo = viewModel.getUcAddEditNotes()?.getNotesInfo(mRecordId ?: "")
                val symptomsToSave = viewModel.getSymptomsValue()?.takeIf { it.isNotBlank() }
                    ?: notesInfo?.symptoms ?: ""
                val adviceToSave = viewModel.getAdviceValue()?.takeIf { it.isNotBlank() }
                    ?: notesInfo?.advice ?: ""
                // Null when neither the live value nor the stored notes have an answer, and saved
                // as null.
                val profileSelectedToSave = viewModel.getCorrectProfileSelected()
                    ?: notesInfo?.isProfileSelectedCorrect
                viewModel.savePrimaryDiagnosis(
                    selectedDiagnosis,
                    symptomsToSave,
                    selectedDiagnosis.code,
                    adviceToSave,
                    profileSelectedToSave,
                )
                // The primary description is set only after the diagnosis is saved.
                viewModel.setPrimaryIcdDescription(ICDUtils.getDiagnosisDescription(requireContext(), selectedDiagnosis))
            }
        }
    }

    /**
     * Returns early when the fragment is detached, because requireContext would throw. The key
     * appends the record ID, so each record keeps its own flag.
     */
    private fun updateEditedPreference() {
        if (!isAdded) {
            Timber.e("NotesFragment is not added, skipping SharedPreferences update")
            return
        }
        requireContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit {
            putBoolean("is_notes_edited$mRecordId", true)
        }
    }

    private fun notifyActivityOfChange(updatedTitle: Int) {
        (activity as? DoctorNotesActivity)?.setToolbarTitle(updatedTitle)
    }

    /**
     * A profile question not answered yet is saved as such (null).
     */
    private fun saveNotesDraft() {
        // Asserts that the three text values are non-null; the profile answer is passed as it is.
        viewModel.saveNotes(
            symptoms = viewModel.getSymptoms().value!!,
            diagnosis = viewModel.getDiagnosis().value!!,
            advice = viewModel.getAdvice().value!!,
            isCorrectProfileSelected = viewModel.isCorrectProfileSelectedFlow().value,
        )
    }

    private fun registerActivityResultCallbacks() {
        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
            object : CustomActivityResultCallBack() {
                override fun onResultOk(data: Intent) {
                    // Checked before the new code is stored, so the edited flag is set only when
                    // an existing primary code is replaced, not when the first one is chosen.
                    if (viewModel.getPrimaryDiagnosisCode() != null) updateEditedPreference()
                    data.getParcelableExtra<DiagnosisCode>("selected_diagnosis")
                        ?.let { viewModel.setPrimaryDiagnosisCode(it) }
                    // Reads the extra again; a missing extra makes addDiagnosis do nothing.
                    addDiagnosis(data.getParcelableExtra<DiagnosisCode>("selected_diagnosis"))
                }
            },
        )

        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
            object : CustomActivityResultCallBack() {
                override fun onResultOk(data: Intent) {
                    // Appends directly with no duplicate check in this fragment; a missing extra
                    // is ignored.
                    data.getParcelableExtra<DiagnosisCode>("selected_diagnosis")?.let { diag ->
                        viewModel.addSecondaryDiagnosis(
                            diag,
                        )
                    }
                }
            },
        )
    }

    /**
     * Must be called for the consent and replace-context signals to reach the host.
     */
    fun setAidaCallbacks(listener: onAidaCallbacks) {
        notesComposableListener = listener
    }

    companion object {
        private const val TAG = "NotesComposableFragment"
        private const val SAVE_DELAY_INTERVAL = 300L
        /**
         * Keys for the helper's callbacks and also passed in the search intent.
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
            // Keys must match those read in onViewCreated.
            args.putString("prescription_record_id", recordID)
            args.putString("AIDA_REQUEST_ID_KEY", aidaRequestId)
            args.putBoolean("IS_FROM_PN", isFromPn!!)
            args.putBoolean("aidaErrorOccurred", isAidaErrorOccurred)
            args.putBoolean("AUTO_SUMMARIZE", autoSummarize)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host to react when content is ready (with the record ID) or has been
     * updated.
     */
    interface onAidaCallbacks {
        fun onAidaContentReady(recordId: String?)

        fun onAidaUpdated()
    }
    /**
     * Separates ICD-dialog results from LEAVE_REVISE_PAGE in onResult and onCancelled.
     */
    private val ICD_CHANGE_REQUEST_CODE = 261003
    fun showIcdChangeDialog() {
        // Any exception from building or showing the dialog is logged and swallowed, so the save
        // click handler still goes on.
        try {
            val dialog =
                CustomConfirmationDialog
                    .Builder()
                    .apply {
                        setTitle(getString(R.string.update_icd_header))
                        setMessage(getString(R.string.update_icd_body))
                        setPositiveBtnText(getString(R.string.update_icd_yes))
                        setNegativeBtnText(getString(R.string.update_icd_no))
                        setRequestCode(ICD_CHANGE_REQUEST_CODE)
                    }
                    .build(this)
            // Shown in childFragmentManager, so its callbacks are tied to this fragment.
            dialog.show(childFragmentManager, "Update ERX")
        } catch (e: Throwable) {
            Timber.d("Exception in showConfirmationDialogForICD10Change ${e.printStackTrace()}")
        }
    }

    /**
     * Shown only in the revise flow from the back callback. Leave sends RESULT_OK to onResult,
     * which runs handleBackButtonPressed; Back keeps the screen open.
     */
    fun showLeaveConfirmationDialog() {
        val dialog =
            CustomConfirmationDialog
                .Builder()
                .apply {
                    setTitle(requireContext().getString(R.string.leave_revise_edit_screen_title))
                    setMessage(requireContext().getString(R.string.leave_revise_edit_screen_description))
                    setPositiveBtnText(requireContext().getString(R.string.leave_btn_text))
                    setNegativeBtnText(requireContext().getString(R.string.back))
                    setRequestCode(LEAVE_REVISE_PAGE)
                }
                .build(this)
        dialog.show(childFragmentManager, TAG)
    }
}
