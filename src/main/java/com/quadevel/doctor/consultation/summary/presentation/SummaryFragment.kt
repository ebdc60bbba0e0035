/*
 * Shows the documents a doctor has written or still has to send for one consultation, and drives
 * sending, editing, revising and deleting them. onStart asks the SummaryViewModel for the
 * consultation detail, and handleConsultationDetail copies that detail into many fields (type,
 * review state, note counts, patient and doctor data, the AIDA assessment) that the later handlers
 * read. Submitted documents are drawn by the chained setUpSubmitted…/show… helpers, which count
 * how many cards they showed. Draft documents arrive through view model LiveData and flows, and
 * AIDA generation progress arrives through uiState and apiUiLiveData. Card taps and dialogs end in
 * onResult, keyed by request code, which calls the view model, and the parent fragment receives
 * results through SubmitNotesListener and SummaryUpdateListener.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.observe as observeValue
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackAddDocumentOpened
import com.quadevel.doctor.consultation.analytics.trackAidaConsentGiven
import com.quadevel.doctor.consultation.analytics.trackAidaDocumentGenerated
import com.quadevel.doctor.consultation.analytics.trackCancelConfirmed
import com.quadevel.doctor.consultation.analytics.trackComponentsViewed
import com.quadevel.doctor.consultation.analytics.trackDocumentSent
import com.quadevel.doctor.consultation.analytics.trackIcd10Changed
import com.quadevel.doctor.consultation.analytics.trackPageScreenViewed
import com.quadevel.doctor.consultation.analytics.trackProductRecommendationStart
import com.quadevel.doctor.consultation.analytics.trackRecommendationIssued
import com.quadevel.doctor.consultation.analytics.trackRecommendationRevised
import com.quadevel.doctor.consultation.analytics.trackRecommendationSent
import com.quadevel.doctor.consultation.analytics.trackReviseDocument
import com.quadevel.doctor.consultation.analytics.trackSaveDocument
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.EventDoctorData
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.consultationFeatureFlagModel
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation.ConsultationNotes
import com.quadevel.doctor.consultation.data.model.network.toLabTestReferralInfo
import com.quadevel.doctor.consultation.databinding.FragmentRecommendationSummaryBinding
import com.quadevel.doctor.consultation.detail.presentation.AidaAssessmentOngoingDialog
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.doctorConsultationSettings
import com.quadevel.doctor.consultation.getDoctorConsultationConfig
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.recommendation.presentation.views.generatingCard
import com.quadevel.doctor.consultation.summary.data.AidaSummary
import com.quadevel.doctor.consultation.summary.data.RecommendationTypeManager
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.ReviseDocumentEvent
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.ErrorMessageHelper
import com.quadevel.doctor.consultation.util.PrescriptionInfoDialogFragment
import com.quadevel.doctor.consultation.util.SafeLinkMovementMethod
import com.quadevel.doctor.consultation.util.TopSpacingItemDecoration
import com.quadevel.doctor.consultation.util.toProductRisks
import com.quadevel.doctor.consultation.waitingscreen.view.TreatmentNotesDetailActivity
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.core.PrescriptionServiceImpl
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.SubmitAirbenderEditRecommendation
import com.quadevel.eprescription.domain.model.SubmitRevisedRecommendation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.presentation.compose.AidaConsentComposeFragment
import com.quadevel.eprescription.presentation.compose.MedicineValidityBottomSheetContent
import com.quadevel.eprescription.presentation.compose.ValiditySheetStyle
import com.quadevel.eprescription.presentation.compose.buildExpiryItems
import com.quadevel.eprescription.presentation.compose.buildRedeemItems
import com.quadevel.eprescription.presentation.compose.getIterSheetTopShape
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelActivity
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import com.quadevel.eprescription.ui.treatmentnotes.view.TreatmentNotesActivity
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.containsPackageProduct
import com.quadevel.eprescription.util.toPackagePrescriptions
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationProductRisk
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.PackageItems
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import timber.log.Timber

/**
 * The fragment is its own callback for several collaborators: onResult and onCancelled for
 * confirmation dialogs, the RecommendationViewListener methods (onSendClick, onEditClick,
 * onDeleteClick, onReviseClick, onReviewClick, onViewDetailsClick, onVisibilityChanged,
 * onRecommendationTapped) for the document cards, onButtonClicked and onBottomSheetClosed for the
 * doctor notes confirmation sheet, onItemClick for treatment notes rows, and
 * onRepeatEnabledChanged and onRepeatPrescriptionClicked for repeat prescriptions.
 */
class SummaryFragment : BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener,
    RepeatPrescriptionListener {
    /**
     * Used as the log tag in TransporterLogger and TransporterInstance calls, and as the fragment
     * tag when the write-notes dialog is shown.
     */
    private val TAG = SummaryFragment::class.java.simpleName

    companion object {
        private const val KEY_PRODUCT_RECOMMENDATION_DRAFT_STARTED_AT = "product_recommendation_draft_started_at_"

        const val SEND_DOCTOR_NOTES_BEFORE_ERX = "sendDoctorNotesBeforeErx"

        const val SEND_DOCTOR_NOTES_BEFORE_ERX_REQ_CODE = 9876

        /**
         * ViewModelProvider keeps one SummaryViewModel per fragment, so the factory lambda runs
         * only on first access. The consultation and room ids are therefore the ones held at that
         * moment. Because summaryViewModel is lazy, the first access has to come after
         * readArguments in onCreate, or the view model is built with empty ids.
         */
        @JvmStatic
        private fun createSummaryViewModel(fragment: SummaryFragment): SummaryViewModel {
            val factory = BaseViewModelFactory { fragment.summaryViewModelOf(fragment) }
            return ViewModelProvider(fragment, factory)[SummaryViewModel::class.java]
        }

        /**
         * Marks a mini consultation when the model has at least one order item. A null order item
         * list leaves the flag as it was, and an empty list sets it to false.
         */
        private fun updateMiniConsultationFlag(fragment: SummaryFragment, model: ConsultationModel) {
            model.orderItem?.let {
                fragment.miniConsultation = it.isNotEmpty()
            }
        }

        /**
         * Entry point for a consultation detail result. Only a Detail result carries data, so any
         * other result switches aidaEnabled off and skips the parent notifications. The parent
         * hears the AIDA enabled state and the assessment status only outside history and only
         * while AIDA is enabled. The result is then rendered, and the doctor's data goes to the
         * shared analytics holder.
         */
        private fun handleConsultationDetailResult(fragment: SummaryFragment, result: DoctorConsultationDetailResult) {
            Timber.d("PROD_ISSUE_SUMMARY:  getConsultationDetail")
            fragment.summaryViewModel.setSelectedDocumentScreenType(fragment.summaryViewModel.getSelectedDocumentScreenType().value)
            val detail = result as? DoctorConsultationDetailResult.Detail
            // This value replaces the one taken from the global config when the fragment was
            // built. From here on the consultation card decides whether AIDA is on.
            fragment.aidaEnabled = detail?.consultationDetail?.consultationCard?.airbenderEnabled ?: false
            if (!fragment.isHistory && fragment.aidaEnabled) {
                (fragment.parentFragment as? SummaryUpdateListener)?.onAidaEnabledChanged(aidaEnabled = fragment.aidaEnabled)
                if (detail?.consultationDetail?.consultation?.aidaAssessmentDetail == null) {
                    Timber.d("SummaryFragment -> observeConsultationDetail -> aidaAssessmentDetail null")
                }
                detail?.consultationDetail?.consultation?.aidaAssessmentDetail?.status?.let {
                    (fragment.parentFragment as? SummaryUpdateListener)?.onAidaStatusChanged(statusUpdate = it)
                }
            }
            if (detail?.consultationDetail?.consultation?.type != null) {
                detail?.consultationDetail?.consultationCard?.consultationType?.let {

                }
            }
            fragment.renderConsultationDetailResult(result)
            fragment.trackDoctorData(detail?.consultationDetail?.consultation)
        }

        /**
         * Used as the AIDA documents retry action in createAidaDocumentsListener. It opens the
         * rejection reason dialog for the given fragment.
         */
        fun reloadSummary(fragment: SummaryFragment) {
            fragment.showRejectionReasonDialog()
        }

        /**
         * Reads the current DocumentScreenType from a Compose State. Reading state.value inside a
         * composable makes that composable follow later changes.
         */
        fun getScreenType(state: State<DocumentScreenType>): DocumentScreenType {
            return getDocumentScreenType(state)
        }

        private fun getDocumentScreenType(state: State<DocumentScreenType>): DocumentScreenType = state.value

        /**
         * Companion-level setter, so that the rejection dialog callback in
         * showRejectionReasonDialog can record which popup action the doctor chose.
         */
        fun setMedicineReviewPopupActionType(fragment: SummaryFragment, source: String?) {
            fragment.medicineReviewPopupActionType = source
        }

        fun setReviewRejectionReason(fragment: SummaryFragment, source: String?) {
            fragment.reviewRejectionReason = source
        }

        /**
         * Builds the fragment with its launch arguments. readArguments reads them back in onCreate
         * using the same key strings, so a key changed here has to change there as well. isHistory
         * defaults to false, which gives the live consultation screen.
         */
        fun newInstance(
            consultationId: String,
            roomId: String,
            patientStatus: String,
            isPvtPractice: Boolean,
            isHistory: Boolean = false
        ): SummaryFragment {
            return SummaryFragment().apply {
                arguments = Bundle().apply {
                    putString(CONSULTATION_ID, consultationId)
                    putString(CONVERSATION_ID, roomId)
                    putString(PATIENT_STATUS, patientStatus)
                    putBoolean(IS_PVT_PRACTICE, isPvtPractice)
                    putBoolean(IS_HISTORY, isHistory)
                }
            }
        }

        /**
         * The five argument keys below are duplicated as literals in readArguments. The two sets
         * have to stay identical.
         */
        private const val CONSULTATION_ID = "consultation_id"

        private const val CONVERSATION_ID = "conversation_id"

        private const val PATIENT_STATUS = "patient_status"

        private const val IS_PVT_PRACTICE = "is_pvt_practice"

        private const val IS_HISTORY = "IS_HISTORY"

    }

    /**
     * Passed into every RecommendationParams and into the doctor notes, treatment notes and invite
     * intents. It starts empty and is set from outside through updateFormGroupSubmissionId.
     */
    var formGroupSubmissionId: String = ""

    /**
     * Taken from the latest doctor note (highest reviseVersion) in loadPrimaryDiagnosis. It is
     * empty when there is no note, and every RecommendationParams carries it.
     */
    private var primaryDiagnosisCode: String = ""

    /**
     * Human-readable ICD description. loadPrimaryDiagnosis, applyPrimaryDiagnosis and
     * invokeAirbenderEditFlow each set it, and it is passed to eRx regeneration and to the
     * confirmation sheet.
     */
    private var primaryDiagnosisName: String = ""

    /**
     * Consultation type string from the detail. "pd_erx_consultation" makes this a mini
     * consultation in initMiniConsultation, digital clinic values switch on the chips and
     * treatment notes, and updateConsultationType maps it onto
     * DoctorNotesActivity.CONSULTATION_TYPE.
     */
    private var type : String = ""

    /**
     * Remembers the consultation whose doctor notes were already auto-sent on approval.
     * shouldAutoSendDoctorNotes compares it with consultationId, so the automatic send happens
     * once per consultation.
     */
    private var autoSentDoctorNotesConsultationId: String? = null

    /**
     * Document id of the first consultation media entry. shareDocumentIdWithActivity copies it
     * into a static field of DoctorNotesActivity.
     */
    private var documentId: String? = ""

    private var dcConsultationParentCategory: String? = ""

    private var dcConsultationCategory: String? = ""

    /**
     * Starts from the global config, then handleConsultationDetailResult overwrites it from the
     * consultation card on every detail load.
     */
    private var aidaEnabled : Boolean = getDoctorConsultationConfig().isAirbenderEnabled()

    private var aidaRxEnabled: Boolean = consultationFeatureFlagModel.isAidaRxEnabled

    /**
     * Read once when the fragment is built. A consent given later in the same session is not seen
     * by the empty-document generate button, which opens the consent dialog again.
     */
    private var aiDocumentGenerationConsent = doctorConsultationSettings().hasAiDocumentGenerationConsent()

    /**
     * True only when AIDA is enabled and the assessment status is exactly "completed". A missing
     * assessment or status gives false, because String?.equals on a null receiver returns false.
     */
    private fun isAidaAssessmentCompleted(): Boolean {
        return aidaEnabled && aidaAssessmentDetail?.status.equals("completed")
    }

    /**
     * Scoped to the activity, so AddRecommendationBottomSheet reads the same instance. The
     * fragment puts its type-click handler into it in observeRecommendationTypeSelection.
     */
    private val viewModel: AddRecommendationBottomSheetViewModel by activityViewModels()

    /**
     * Set in onCreateView. The binding getter at the end of the class dereferences it with !!, so
     * any binding access while it is null throws.
     */
    private var _binding: FragmentRecommendationSummaryBinding? = null

    /**
     * The add sheet is rebuilt on every showAddRecommendationSheet call.
     * dismissAddRecommendationSheet dismisses it allowing state loss and drops the reference.
     */
    private var addRecommendationBottomSheet: AddRecommendationBottomSheet? = null

    /**
     * AIDA summaries from the consultation notes. checkConsultationDetailByAida reads only the
     * first entry's prescribableMeds.
     */
    private var aidaSummary: List<AidaSummary>? = null

    lateinit var v: View

    /**
     * Set in onAttach only when the parent fragment implements SubmitNotesListener. Every
     * forwarding call uses a safe call, so with no such parent the sends to the chat simply do
     * nothing.
     */
    private var submitNotesListener: BaseSummaryFragment.SubmitNotesListener? = null

    //Holds the local state for medication approved / rejected popup
    private var localPopupState: Boolean = false

    /**
     * Reason chosen in the rejection dialog (a chip reason wins over free text). It is sent as the
     * rejection reason with the doctor notes and reported in analytics.
     */
    private var reviewRejectionReason: String? = null

    /**
     * Becomes true once handleRejectedMedErx has sent the rejection notes. It is passed to
     * canCloseConsultation the next time a rejected review is handled.
     */
    private var rejectionNoteSendAgain: Boolean = false

    /**
     * The eRx rejection reason stored on the consultation attributes. handleRejectedMedErx sends
     * it with the doctor notes.
     */
    private var medErxRejectionReason: String? = null

    /**
     * Explanation text entered in the eRx bottom sheet. sendErxExplanation sets it just before the
     * prescription send, and onSubmitPrescription reads it and clears it, so it is used by one
     * submission only.
     */
    private var pendingErxExplanationText: String? = null

    /**
     * Separate from isMiniConsultation: this flag is only written by the companion's
     * updateMiniConsultationFlag (order items present), while isMiniConsultation follows the
     * booking flag and the "pd_erx_consultation" type. Each check in this class uses one or the
     * other, so they are not interchangeable.
     */
    private var miniConsultation: Boolean = false

    private var doctorName: String? = null

    private var doctorSpeciality: String? = null

    /**
     * Becomes true when the doctor sends the eRx by hand through request codes 1004 or 1030.
     * onLoadLegacyClose then does not close the consultation on its own.
     */
    private var sendPresManually: Boolean = false

    private var patientName: String? = null

    private var doctorId: String? = null

    private var roomId: String? = null

    private var patientId: String? = null

    private var patientRelationship: String? = null

    /**
     * From the arguments. It adds the consultation fee card to viewList and decides whether the
     * fee LiveData is observed or the fee option is hidden.
     */
    private var isPvtPractice: Boolean = false

    /**
     * Change it through setHistory, which also updates the static history flag on
     * RecommendationView. In history nothing is kept for sending, the FAB is hidden and sent dates
     * come from the AIDA end time.
     */
    private var isHistory : Boolean = false

    /**
     * Display name of the last recommended test, kept only to fill the analytics model when a
     * document is sent.
     */
    private var testProcedure: String? = null

    var treatmentBenefits: ArrayList<String>? = null

    /**
     * Order items from the consultation detail. They feed the approval popup, the mini
     * consultation templates and the JSON forwarded to the parent.
     */
    private var medicineOrderItems: List<MiniConsultationOrderItem>? = null

    /**
     * The prescriptions this summary would send. submitPrescriptionInfo, the id-filtered order
     * items and updatePrescriptionsFromRecommendation fill it, and the AIDA send paths and
     * allDosagesSelected read it.
     */
    private var prescriptionInfoList: MutableList<PrescriptionInfo>? = null

    /**
     * From the arguments. It keys the view model, shared preferences, the saved prescriptions, and
     * the filtering of LiveData records in isRecordForConsultation.
     */
    private var consultationId: String? = null

    /**
     * Consultation card status such as "completed". It decides the toolbar status and whether
     * close or complete calls are made.
     */
    private var consultationStatus : String? = null

    /**
     * Set from the live consultation's isMiniConsultationBooking and by initMiniConsultation for
     * "pd_erx_consultation". It is passed to most view model send calls.
     */
    private var isMiniConsultation : Boolean = false

    /**
     * Decided in bindConsultationDetail. It chooses between the product recommendation card and
     * the prescription card when a recommendation LiveData emits.
     */
    private var isProductRecommendationConsultation: Boolean = false

    /**
     * Treatment id from the consultation attributes. Treatment notes cannot load or open without
     * it.
     */
    private var treatmentId: String? = null

    private var patientGender: String? = null

    private var patientDOB: String? = null

    /**
     * Set in onBottomSheetClosed when an eRx regeneration starts. handleAidaGenerated then takes
     * the regenerate path, and updateRegeneratedDraft clears the flag again.
     */
    private var isFromRegenerate : Boolean = false

    /**
     * Becomes CLOSED in onConsultationClosed. updateAddRecommendationButton then stops showing the
     * add button for hidden cards.
     */
    private var consultationEvent: ConsultationEvent? = null

    private var sentTreatmentNotes: TreatmentNotes?=null

    /**
     * Set after a rejection is sent from handleMedApproval. canCompleteConsultation reads it on
     * the next rejected review.
     */
    private var rejectionCase: Boolean = false

    /**
     * True when the consultation attributes carry a non-empty validationId. It triggers the
     * prescription image fetch and the preselection of eRx dosages.
     */
    private var isConsultationFromValidation: Boolean = false

    /**
     * Compose state read by the AIDA documents section. It turns false after an approval that
     * shows the no-action snackbar and true again after a failed send, and while it is false on a
     * mini AIDA consultation the back button is held by backPressedCallback.
     */
    private val enableAcceptRejectPrescriptionButton: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Either "approved" or "rejected" from the review popup. handleMedApproval branches on it when
     * the approval result succeeds.
     */
    private var medicineReviewPopupActionType : String? = null

    /**
     * Registered in onViewCreated. openTreatmentNotes launches through it, and a RESULT_OK reloads
     * the treatment notes.
     */
    private var registerForTreatmentNotesActivityResult: ActivityResultLauncher<Intent>? = null

    /**
     * Becomes true when the first AIDA summary lists prescribable medicines. The AIDA prescription
     * card is shown only while it is true.
     */
    private var isMedicinePrescribedByAida: Boolean = false

    private var popupMenu: PopupMenu? = null

    /**
     * Treatment notes Success can arrive many times. This flag makes sure the spacing decoration
     * is added to the RecyclerView once, since every extra decoration would add 10dp more between
     * rows.
     */
    private var isItemDecorationAddedToTreatmentNotes: Boolean = false

    /**
     * Set when the AIDA error sheet is shown. While it is true, showAidaErrorState skips the sheet
     * for later errors.
     */
    private var isErrorBottomSheetShown: Boolean = false

    /**
     * True while the treatment notes chip is selected. It hides the medical document cards, stops
     * showDoctorNotes from binding, and is passed as a flag to the submitted-card binders.
     */
    private var isDcTreatmentNoteChipSelected : Boolean = false

    var dcTreatmentDetails: String? = null

    var dcCategoryDetail: String? = null

    /**
     * Latest AIDA assessment of the consultation. Its status values "started", "created",
     * "completed" and "terminated", and its subStatus "aida_rejected", steer most AIDA branches.
     */
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null

    /**
     * Stays true unless the assessment status is "terminated". While AIDA is enabled and this is
     * true, showAddRecommendationSheet shows the assessment-ongoing dialog instead of the sheet
     * for started or created assessments.
     */
    private var isAidaAssessing: Boolean = true

    private val gsonParser: Gson = Gson()

    lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Lazy, so the view model is created on first use with whatever consultationId and roomId hold
     * then; see createSummaryViewModel.
     */
    internal val summaryViewModel: SummaryViewModel by lazy { createSummaryViewModel(this) }

    /**
     * Read once from the global config. isEligibleConsultationType uses its feature flag and
     * supported types to decide whether documents may be revised.
     */
    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig by lazy {
        fetchAmendClinicalProceduresConfig()
    }

    /**
     * Patient status from the arguments, empty when missing. A non-empty value other than "active"
     * hides the add-document button.
     */
    private var patientStatus: String? = null

    private var mScreenStartTime = System.currentTimeMillis()

    /**
     * External id of the group conversation, passed to the invite-medical-personnel screen.
     */
    private var groupConsultationExternalId: String? = null

    /**
     * eRx review status from the consultation attributes. handleMedErxReviewState chooses the
     * approved, rejected or blank path from it, and it gates the approval popup.
     */
    private var medErxReviewState: String? = null

    /**
     * Default name of the referred specialist, kept for the analytics models.
     */
    private var doctorReferral: String? = null

    /**
     * Doctor note count from the consultation attributes, kept as a string. Checks compare it with
     * "1", and handleNotesApiSuccess sets it to "1" itself after sending the notes.
     */
    private var doctorNotesCount: String? = null

    private var prescriptionNotesCount: String? = null

    /**
     * Becomes true after the first generated AIDA draft is shown, so a later Generated state does
     * not show the draft again. observeDoctorNotes sets it back to false when a note arrives whose
     * profile check is unset.
     */
    private var ReviewSet: Boolean = false

    private var partialReviewSet: Boolean = false

    /**
     * The last loaded consultation detail, set first thing in handleConsultationDetail. Most
     * render helpers read it instead of taking it as a parameter.
     */
    private var consultationDetail: ConsultationDetail? = null

    /**
     * Every document card of the current binding, rebuilt by initViewList. Empty state, terms
     * visibility, FAB visibility, unsent checks and hideUnsentViews all loop over it.
     */
    private val viewList: MutableList<RecommendationView> = mutableListOf()

    private var isGenerated : Boolean = false

    /**
     * One rest letter instance filled by showRestRecommendations. showDoctorNotesResult later adds
     * the primary diagnosis to it and binds it again, but only once a patient name has been set on
     * it.
     */
    private val restLetter: RestLetter = RestLetter()

    /**
     * Per document type: visibility, enabled value and nurse flag, merged by
     * updateRecommendationManager. The whole map is handed to
     * AddRecommendationBottomSheet.newInstance, so this map decides which options the add sheet
     * offers.
     */
    private var recommendationTypeManagerMap: HashMap<RecommendationType, RecommendationTypeManager> = HashMap()

    /**
     * Compose state. onRepeatPrescriptionClicked sets it, and RepeatPrescriptionSheet clears it on
     * dismiss or confirm.
     */
    private var showRepeatSheet by mutableStateOf(false)

    /**
     * Host view for the eRx explanation sheet. It is kept so onDestroyView can dispose its
     * composition and drop it.
     */
    private var erxBottomSheetComposeView: ComposeView? = null

    /**
     * Ignores fee records of other consultations, then binds the fee card and refreshes the "docs
     * by you" header.
     */
    private fun onPvtConsultationFeeUpdated(
        fragment: SummaryFragment,
        isHistory: Boolean,
        recommendation: Recommendation
    ) {
        if (!fragment.isRecordForConsultation(recommendation)) return
        Timber.d("PROD_ISSUE_SUMMARY:  liveData pvt practice consultation fee")
        fragment.binding.pvtPracticeConsultationFeeItemView.bindView(
            recommendation,
            null,
            isHistory,
            null
        )
        fragment.updateDocsByYouVisibility()
    }

    /**
     * -1 is Activity.RESULT_OK, so the payment request goes out only when the doctor confirmed
     * dialog 1020.
     */
    private fun onPvtFeeConfirmation(i: Int) {
        if (i != -1) return
        summaryViewModel.sendPvtPracticePaymentRequest(RecommendationType.PVT_CONSULTATION_FEE)
    }

    /**
     * Reloads the consultation so the submitted UI is rebuilt from the server, then lets the view
     * model move the matching card in viewList to its sent state through resetRecommendationView.
     */
    private fun onRecommendationSent(type: RecommendationType) {
        if (type == RecommendationType.DOCTOR_NOTES) {
            TransporterLogger.getInstance().logDoctorNotes(
                "summary medicine",
                consultationId ?: "",
                "notes sent, reloading consultation detail | doctorNotesCountBeforeReload=$doctorNotesCount"
            )
        }
        loadConsultationDetail()
        summaryViewModel.markRecommendationSent(viewList, type) { view -> resetRecommendationView(view) }
    }

    /**
     * A document can be revised only when the amend feature is on, the consultation type is
     * supported and the revise window has not expired. The same value goes to all six revisable
     * cards, and nothing happens before a detail has loaded.
     */
    private fun updateCanRevise() {
        val detail = consultationDetail ?: return
        val canRevise = isEligibleConsultationType(detail) && !detail.isReviseRecomendationExpired()
        binding.doctorNotesViewForAida.setCanRevise(canRevise)
        binding.prescriptionViewForAida.setCanRevise(canRevise)
        binding.doctorNotesView.setCanRevise(canRevise)
        binding.prescriptionView.setCanRevise(canRevise)
        binding.restLetterItemView.setCanRevise(canRevise)
        binding.productRecommendationItemView.setCanRevise(canRevise)
    }

    private fun fetchAmendClinicalProceduresConfig(): ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig {
        return DoctorConsultationConfig.requireInstance().amendClinicalProceduresConfig
    }

    /**
     * Outside private practice the fee option is hidden in the add sheet and no fee observer is
     * registered.
     */
    private fun observePvtConsultationFee(isHistory: Boolean) {
        if (isPvtPractice) {
            summaryViewModel.pvtConsultationFeeLiveData?.observe(viewLifecycleOwner) { it ->
                onPvtConsultationFeeUpdated(this, isHistory, it)
            }
        } else {
            Timber.d("PROD_ISSUE_SUMMARY:  Pvt practice consultation feature is false")
            updateRecommendationManager(RecommendationType.PVT_CONSULTATION_FEE, null, View.GONE)
        }
    }

    /**
     * Turns order items into prescriptions for the approval popup and the AIDA send path. Null or
     * empty input gives null, not an empty list. A missing quantity becomes 1, the dosage unit is
     * the first allowed dosage, and dose and frequency values start at zero. A risk missing its
     * type, level or classification is dropped by toProductRisk; for example two risks, one
     * without a level, give a one-element list.
     */
    private fun buildPrescriptionInfos(itemsToPrescribe: List<MiniConsultationOrderItem>?): List<PrescriptionInfo>? {
        if (itemsToPrescribe.isNullOrEmpty()) return null
        return itemsToPrescribe.map { orderItem ->
            PrescriptionInfo().apply {
                productId = orderItem.listingId
                productName = orderItem.name
                quantity = orderItem.quantity ?: 1
                sellingUnit = orderItem.sellingUnit
                frequencyValue = 0
                dosageQuantityUnit = orderItem.allowedDosages?.firstOrNull()
                dosageQuantityValue = 0.0
                frequencyMealLabels = ""
                frequencyTimeLabels = ""
                comments = ""
                available = true
                allowedDosages = orderItem.allowedDosages as List<String>?
                dosageERx = orderItem.dosageRx
                isInstructionsAvailable = orderItem.isInstructionsAvailable
                listingId = orderItem.listingId
                productType = getProductType(orderItem.packageItems)
                subProducts = mapPackageItemsToPrescriptions(orderItem.packageItems)
                isManuallyUpdated = false
                allergicToPatient = orderItem.allergicToPatient
                iterEligible = orderItem.iterEligible
                productRisk = orderItem.productRisks?.mapNotNull { risk ->
                    risk?.let { it.toProductRisk() }
                }?.let { ArrayList(it) }
            }
        }
    }

    // Adds the order item to the template products, as a package when it has package items
    private fun addTemplateProduct(
        orderItem: MiniConsultationOrderItem?,
        templateProducts: MutableList<RecommendedTemplate.TemplateProduct>,
        sellingFrequency: String
    ) {
        // Every field falls back to an empty string except quantity. A null item or quantity gives
        // the text "null", because toString is called on the nullable value.
        val productName = orderItem?.name ?: ""
        val sellingUnit = orderItem?.sellingUnit ?: ""
        val listingId = orderItem?.listingId ?: ""
        val quantity = orderItem?.quantity.toString()
        val dosageUnit = if (!orderItem?.allowedDosages.isNullOrEmpty()) {
            orderItem?.allowedDosages?.firstOrNull() ?: ""
        } else {
            ""
        }
        val dosageRx = orderItem?.dosageRx ?: ""
        val packageProducts = getPackageTemplateProducts(orderItem)
        // A missing allowed-dosage list becomes an empty list, so the template always carries a
        // list.
        val allowedDosages = (if (orderItem?.allowedDosages == null) ArrayList<String>() else orderItem.allowedDosages) as List<String>
        val productType = if (!packageProducts.isNullOrEmpty()) "package" else "product"
        templateProducts.add(
            RecommendedTemplate.TemplateProduct(
                productName,
                listingId,
                quantity,
                sellingFrequency,
                "1",
                "",
                "",
                "1",
                dosageUnit,
                false,
                "",
                true,
                sellingUnit,
                allowedDosages,
                dosageRx,
                productType,
                packageProducts,
                allergicToPatient = orderItem?.allergicToPatient,
                productRisk = orderItem?.productRisks.toProductRisks(),
                iterEligible = orderItem?.iterEligible
            )
        )
    }

    /**
     * itemIds is a comma-separated list of listing ids, trimmed of spaces. For example "A, B" with
     * order items A and C gives one prescription for A. A null id string or null items give an
     * empty list, while ids that match nothing give null from buildPrescriptionInfos.
     */
    private fun filterOrderItemsByIds(
        orderItems: List<MiniConsultationOrderItem>?,
        itemIds: String?
    ): List<PrescriptionInfo>? {
        if (itemIds == null) return ArrayList()
        val ids = itemIds.split(",").map { it.trim() }.toSet()
        if (orderItems == null) return ArrayList()
        return buildPrescriptionInfos(orderItems.filter { ids.contains(it.listingId) })
    }

    /**
     * Called when the consultation closes, so cards that were never sent disappear and sent ones
     * stay.
     */
    private fun hideUnsentViews() {
        viewList.forEach {
            if (it.viewState == RecommendationViewState.UNSENT) {
                it.visibility = View.GONE
            }
        }
    }

    private fun onRecommendationLoaded(
        fragment: SummaryFragment,
        recommendation: Recommendation
    ) {
        // Recommendation LiveData is shared, so records for another consultation are ignored.
        if (!fragment.isRecordForConsultation(recommendation)) return
        fragment.applyRecommendation(recommendation)
    }

    // Each bind acts only for its own kind of consultation (product recommendation or not).
    private fun applyRecommendation(recommendation: Recommendation) {
        bindPrescriptionRecommendation(recommendation)
        bindProductRecommendation(recommendation)
    }

    /**
     * Runs when the eRx review is approved and the notes are already in. If the first saved
     * prescription came from a "saved" draft, it sends the eRx, closes the summary 500 ms later
     * and logs the page view. A "back_pressed" source is only tracked, and any other source or an
     * empty list does nothing.
     */
    private fun handleSavedDraftReload() {
        Timber.d("medErxReviewState is APPROVED and doctorNotesCount is 1 and prescriptionNotesCount is $prescriptionNotesCount")
        val prescriptionInfos: List<PrescriptionInfo>? = consultationId?.let { Prescription.getPrescriptionInfos(it) }
        if (!prescriptionInfos.isNullOrEmpty()) {
            when (prescriptionInfos[0].source) {
                "saved" -> {
                    Timber.d("Prescription Info source is saved")
                    Timber.d("[ErxFlow] cid=$consultationId | saved-draft eRx send from reload (items=${prescriptionInfos.size})")
                    // -1 is Activity.RESULT_OK, so sendRecommendation does not drop this send.
                    sendRecommendation(RecommendationType.PRESCRIPTION, -1)
                    Handler(Looper.getMainLooper()).postDelayed({ onSavedDraftTimerFired(this) }, 500L)
                    AnalyticsUtil.trackPagescreenView(consultationId, "medicine_consultation", "summary", "prescription")
                }
                "back_pressed" -> {
                    AnalyticsUtil.trackButtonClick(consultationId, "medicine_consultation", "prescription")
                }
            }
        }
    }

    /**
     * Sends the recommendation once its confirmation came back positive (RESULT_OK, -1); any other
     * result sends nothing.
     */
    private fun sendRecommendation(
        type: RecommendationType,
        resultCode: Int,
        isAidaEnabled: Boolean = false,
        prescriptionInfoList: List<PrescriptionInfo>? = null
    ) {
        if (resultCode != Activity.RESULT_OK) return
        summaryViewModel.sendRecommendation(
            type,
            isMiniConsultation,
            isAidaEnabled = isAidaEnabled,
            prescriptionInfoList = prescriptionInfoList
        )
    }

    /**
     * Fires from the 500 ms timer in handleSavedDraftReload, after the saved-draft eRx has been
     * handed to the view model.
     */
    private fun onSavedDraftTimerFired(fragment: SummaryFragment) {
        Timber.d("[ErxFlow] cid=${fragment.consultationId} | saved-draft 500ms exit timer fired")
        fragment.finishSummary()
    }

    // Leaves the summary the way a finished eRx flow does.
    private fun finishSummary() {
        onConsultationClosed(true)
    }

    /**
     * Each single product, and each sub-product of a package, counts as done when it has a
     * selected eRx dosage or has been edited by hand. One failing item gives false; a null list or
     * an empty list gives true.
     */
    private fun allDosagesSelected(): Boolean {
        this.prescriptionInfoList?.forEach { prescriptionInfo ->
            val subProducts = prescriptionInfo.subProducts
            if (subProducts.isNullOrEmpty()) {
                // Single product: check if its eRx dosage is selected
                if ((prescriptionInfo.dosageERx.isNullOrEmpty() ||
                            !prescriptionInfo.isDosageErxSelected) && !prescriptionInfo.isEdited
                )
                    return false
            } else {
                // Combination (package) product: check all sub-products
                subProducts.forEach { subProduct ->
                    if ((subProduct.dosageERx.isNullOrEmpty() ||
                                !subProduct.isDosageErxSelected) && !subProduct.isEdited
                    ) return false
                }
            }
        }
        return true
    }

    /**
     * Status from the arguments. Empty counts as active, so only a named non-active status blocks
     * the add button.
     */
    private fun isPatientStatusNotActive(): Boolean {
        return !patientStatus.isNullOrEmpty() && "active" != patientStatus
    }

    /**
     * repeatOnLifecycle restarts the collection every time the view reaches STARTED and cancels it
     * on stop, so the card gets each repeat prescription state without leaking past the view.
     */
    private fun observeRepeatPrescription() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                summaryViewModel.repeatPrescriptionState.collect { state ->
                    binding.prescriptionViewForAida.bindRepeatPrescription(state, this@SummaryFragment) {
                        RepeatPrescriptionSheet(state = state)
                    }
                }
            }
        }
    }

    /**
     * Only a loaderId of -1 does anything, which is to have the view model refresh the state of
     * that type. The other parameters are not read.
     */
    private fun loadRecommendation(
        recommendationType: RecommendationType,
        loaderId: Int,
        forceSync: Boolean = false,
        showShimmerEffect: Boolean? = false,
        savedPrescription: List<PrescriptionInfo>? = null
    ) {
        if (loaderId == -1) {
            summaryViewModel.updateRecommendationState(recommendationType, isMiniConsultation)
        }
    }

    private fun resetRecommendationView(recommendationView: RecommendationView) {
        recommendationView.showSentState()
    }

    /**
     * The snackbar stays for twice the configured delay, and formatDuration shows the same span in
     * seconds. For example a 5000 ms delay gives "10" in the text and a 10000 ms snackbar. A
     * detached fragment throws IllegalStateException from requireActivity, which is caught and
     * logged.
     */
    private fun showNoActionSnackbar() {
        val delayDuration =
            DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration
        try {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                getString(R.string.medcon_no_action, formatDuration(delayDuration)),
                (2 * delayDuration).toInt()
            ).show()
        } catch (e: IllegalStateException) {
            Timber.d("SummaryFragment: showNoActionSnackbar: IllegalStateException")
        }
    }

    /**
     * Runs when the ICD lookup for an AIDA note returns. A null result stops before anything is
     * saved. Otherwise the diagnosis is built into the notes (the !! throws if the view model
     * returns null), saved for the consultation and bound to the AIDA notes card.
     */
    private fun displayAidaNotes(
        icdCodesResult: ICDCodesResult?,
        doctorNotes: DoctorNote?,
        documentIdList: List<String>?,
        notes: NotesInfo?
    ) {
        if (icdCodesResult == null) {
            return
        }
        var notesInfo: NotesInfo? = notes
        notesInfo?.let { unwrappedNotesInfo ->
            unwrappedNotesInfo.icdDiagnosis =
                summaryViewModel.buildDiagnosisInfo(
                    doctorNotes,
                    documentIdList,
                    icdCodesResult
                )!!
        }
        saveNotesInfo(notesInfo)
        binding.doctorNotesViewForAida.bindNotesInfo(notesInfo)
        Timber.d("Notes is generated by aida and displayed , current state - GENERATED")
    }

    /**
     * refreshAllSections passes the history flag here, and it reaches the rest letter card's
     * bindView.
     */
    private fun observeRecommendation(isAidaEnabled: Boolean) {
        summaryViewModel.getRestLetterLiveData()
            ?.observe(
                viewLifecycleOwner
            ) { recommendation: Recommendation ->
                updateRestLetter(isAidaEnabled, recommendation)
            }
    }

    /**
     * Stores a take-over flag per consultation. getTakeOverFlag reads the same key, and a false
     * flag keeps mini AIDA consultations in the AIDA-only layout.
     */
    private fun markPdTakeOver() {
        val sPrefs = takeOverPreferences
        val editor = sPrefs?.edit()
        val preferenceKey = "pd_take_over" + consultationId
        editor?.putBoolean(preferenceKey, true)?.apply()
        editor?.putBoolean(preferenceKey, true)?.apply()
    }

    /**
     * Notes with no symptoms, diagnosis or advice are not shown. AIDA-written notes go to the AIDA
     * card and others to the doctor's own card. Nothing binds while the treatment notes chip is
     * selected.
     */
    private fun showDoctorNotes(info: NotesInfo?) {
        if (info == null || (info.symptoms.isNullOrEmpty() && info.diagnosis.isNullOrEmpty() && info.advice.isNullOrEmpty())) {
            return
        }
        if (!isDcTreatmentNoteChipSelected) {
            if (info.airbenderGeneratedDocuments) {
                binding.doctorNotesViewForAida.bindNotesInfo(
                    info,
                    summaryViewModel.aidaContentRequested
                )
            } else {
                binding.doctorNotesView.bindNotesInfo(
                    info,
                    summaryViewModel.aidaContentRequested
                )
            }

            if (binding.doctorNotesViewForAida.isVisible) {
                binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun getProductType(packageLists: List<PackageItems>?): String {
        return if (!packageLists.isNullOrEmpty()) {
            "package"
        } else {
            "product"
        }
    }

    /**
     * The rest letter LiveData is shared, so only this consultation's record is bound.
     */
    private fun updateRestLetter(
        isAidaEnabled: Boolean,
        recommendation: Recommendation
    ) {
        if (isRecordForConsultation(recommendation)) {
            Timber.d("PROD_ISSUE_SUMMARY:  liveData rest recommendation")
            binding.restLetterItemView.bindView(recommendation, null, isAidaEnabled, null)
            updateDocsByYouVisibility()
        }
    }

    /**
     * Called after a send succeeded, to hand the document to the parent for the chat. reqCode is
     * the revise version from handleRecommendationSuccess (0 when not revised) and is forwarded as
     * that. The content is cast to the class each type expects, and a wrong class arrives as null.
     */
    private fun handleRecommendation(
        type: RecommendationType,
        recommendation: Recommendation?,
        reqCode: Int,
        function: () -> Unit = {}
    ) {
        when (type) {
            RecommendationType.DOCTOR_NOTES -> {
                val doctorNotes = recommendation?.recommendationContent as? NotesInfo
                val symptoms = doctorNotes?.symptoms ?: ""
                val diagnosis = doctorNotes?.diagnosis ?: ""
                val advise = doctorNotes?.advice ?: ""
                val ddxComments = doctorNotes?.comments ?: ""
                logSendDoctorNotes(
                    "$symptoms\n$diagnosis\n$advise",
                    doctorNotes?.isProfileSelectedCorrect
                )
                val primaryDiagnosis = doctorNotes?.icdDiagnosis?.primaryDiagnosis
                val secondaryDiagnosis = doctorNotes?.icdDiagnosis?.secondaryDiagnosis
                // A missing profile check counts as a correct profile, so the change flag is
                // false.
                val isProfileSelectedChanged =
                    !(doctorNotes?.isProfileSelectedCorrect ?: true)

                // Media links and AIDA document ids go as JSON arrays. A null list, or a
                // serialisation failure, sends a single space instead.
                var uploadDocsLinks = doctorNotes?.mediaUrlList?.let {
                    try {
                        val gson = Gson()
                        gson.toJson(it).toString()
                    } catch (e: Exception) {
                        Timber.e(" Exception in Converting Image Urls in Summary Fragment to String for DoctorNotes ")
                        " "
                    }
                } ?: " "

                val airbenderDocList = doctorNotes?.documentIdList?.let {
                    try {
                        val gson = Gson()
                        gson.toJson(it).toString()
                    } catch (e: Exception) {
                        Timber.e(" Exception in Converting Image Urls in Summary Fragment to String for DoctorNotes ")
                        " "
                    }
                } ?: " "

                val reasonProfileChange = doctorNotes?.reviseReason
                submitDoctorNote(
                    DoctorNote(
                        advise, diagnosis, symptoms, ddxComments,
                        primaryDiagnosis,
                        secondaryDiagnosis,
                        isProfileSelectedChanged = isProfileSelectedChanged,
                        reasonProfileChange = reasonProfileChange,
                        uploadDocsLinks = uploadDocsLinks,
                        airbenderDocList = airbenderDocList
                    ),
                    reqCode
                )
            }

            RecommendationType.PRESCRIPTION -> {
                val prescriptionInfos =
                    recommendation?.recommendationContent as? PrescriptionInfos
                TransporterLogger.getInstance().logPrescriptionNotSentIssue(
                    TAG,
                    consultationId,
                    "prescriptionInfos: $prescriptionInfos, ${prescriptionInfos?.prescriptionInfoList}"
                )
                // The card is forwarded only when the content really is PrescriptionInfos. The
                // function callback is passed on so the eRx card step can finish when the parent
                // has sent it.
                prescriptionInfos?.let {
                    onSubmitPrescription(
                        savedPrescription = it.prescriptionInfoList,
                        reqCode,
                        function
                    )
                }
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                val doctorReferral =
                    recommendation?.recommendationContent as? DoctorReferral
                this.doctorReferral = doctorReferral?.specialist?.default
                openDoctorReferral(doctorReferral)
            }

            RecommendationType.FOLLOW_UP -> {
                val followUp =
                    recommendation?.recommendationContent as? FollowUp
                submitFollowUp(followUp)
            }

            RecommendationType.REST_LETTER -> {
                val restLetter = recommendation?.recommendationContent as? RestLetter
                submitRestLetter(restLetter, reqCode)
            }

            RecommendationType.HEALTH_ASSESSMENT -> {
                val healthAssessReq =
                    recommendation?.recommendationContent as? HealthAssessmentRequest
                submitHealthAssessment(healthAssessReq)
                processRecommendation(RecommendationType.HEALTH_ASSESSMENT)
            }

            RecommendationType.TEST_RECOMMENDATION -> {
                val testLabecom =
                    recommendation?.recommendationContent as? TestProcedureRecommendation

                this.testProcedure = testLabecom?.testMedicalResult?.displayName?.default
                forwardTestProcedureRecommendation(testLabecom)
            }

            RecommendationType.LAB_TEST_REFERRAL -> {
                val labTestReferral =
                    recommendation?.recommendationContent as? LabTestReferralInfo
                // The referral is stamped with this consultation's patient before the parent gets
                // it.
                if (labTestReferral != null) {
                    labTestReferral.patientId = patientId
                }
                openLabTestReferral(labTestReferral, doctorId ?: "")
            }

            // Product recommendations go through submitNotes, which forwards them to the parent.
            // patientId and reqCode fill its last two arguments.
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                val prescriptionInfo =
                    recommendation?.recommendationContent as? PrescriptionInfos
                consultationId?.let { consId ->
                    prescriptionInfo?.let {
                        submitNotes(
                            consId,
                            it.prescriptionInfoList.toMutableList(),
                            patientId,
                            reqCode
                        )
                    }
                }
            }

            else -> {
                Timber.d("No Recommendation type sent")
            }
        }
    }

    private fun submitRestLetter(restLetter: RestLetter?, reqCode: Int) {
        submitNotesListener?.onRestLetterGenerated(restLetter, reqCode)
    }

    private fun forwardTestProcedureRecommendation(testProcedureRecommendation: TestProcedureRecommendation?) {
        submitNotesListener?.onTestProcedureRecommended(testProcedureRecommendation)
    }

    /**
     * Stores a per-consultation "requesting" flag in its own preference file.
     * clearAidaGenerationState empties that whole file.
     */
    private fun markRequesting() {
        val editor = activity?.getSharedPreferences("requesting", Context.MODE_PRIVATE)?.edit()
        val preferenceKey = "requesting" + consultationId
        editor?.putBoolean(preferenceKey, true)?.apply()
    }

    /**
     * When notes must be sent before the eRx and neither notes card is sent, the doctor is asked
     * to send notes first. If the saved prescriptions include AIDA-generated ones, the AIDA send
     * dialog with code 1030 is shown. Otherwise the plain send dialog with code 1004 is shown.
     * onResult handles both codes.
     */
    private fun confirmSendRecommendation(type: RecommendationType) {
        var isAidaSuggestionNotSent =
            binding.doctorNotesView.viewState === RecommendationViewState.UNSENT
        isAidaSuggestionNotSent =
            isAidaSuggestionNotSent and (binding.doctorNotesViewForAida.viewState === RecommendationViewState.UNSENT)
        if (isSubmitNoteBeforeErx() && isAidaSuggestionNotSent) {
            DialogUtils.showSubmitNotesBeforeErxDialog(this)
        } else if (hasAirbenderGeneratedPrescriptions()) {
            showSendDocToPatientDialog(this.requireContext().getString(R.string.doc_erx), 1030)
        } else {
            DialogUtils.showRecommendationDialog(
                this.requireContext(),
                this,
                type,
                1004,
                getString(com.quadevel.qchat.R.string.sure_to_send_mr)
            )
        }
    }

    /**
     * Shows prescriptions in the AIDA card and saves them for the consultation. The history branch
     * reads the fragment's own history flag and shows the sent date from the assessment end time,
     * while the parameter only decides whether the list is kept for sending.
     */
    private fun showPrescriptions(prescriptionInfo: List<PrescriptionInfo>?, isHistory: Boolean) {
        binding.prescriptionViewForAida.bindPrescriptions(prescriptionInfo, null, null)
        submitPrescriptionInfo(prescriptionInfo, isHistory)
        binding.prescriptionViewForAida.visibility = View.VISIBLE

        if (this.isHistory) {
            val duration =
                formatDate(
                    consultationDetail?.consultation?.aidaAssessmentDetail
                        ?.endTime?.toLong(), "dd MMMM yyyy, HH:mm"
                )
            binding.prescriptionViewForAida.showSentState(duration, false)
        } else {
            binding.prescriptionViewForAida.showViewDetailsState()
        }

        binding.prescriptionViewForAida.setListener(this)
        updateRecommendationState(RecommendationType.PRESCRIPTION)
        prescriptionInfo?.let {
            summaryViewModel.savePrescriptionInfo(
                consultationId ?: "",
                it,
                dcConsultationParentCategory ?: ""
            )
        }
    }

    // Keeps the shown prescriptions for the send path; a history summary sends nothing, so it
    // keeps none.
    private fun submitPrescriptionInfo(prescriptionInfo: List<PrescriptionInfo>?, isHistory: Boolean) {
        if (isHistory) return
        prescriptionInfoList = prescriptionInfo?.toMutableList()
    }

    private fun updateRecommendationState(type: RecommendationType) {
        summaryViewModel.updateRecommendationState(type, miniConsultation)
    }

    /**
     * Null while the fragment has no activity. Callers then see a null take-over flag, which
     * matches neither == false nor != true checks in the same way.
     */
    private val takeOverPreferences: SharedPreferences?
        get() = activity?.getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)

    private fun isFragmentAttached(): Boolean {
        return isAdded
    }

    /**
     * Implemented by the parent fragment. Every call here first checks that the parent implements
     * it, so without such a parent the calls are skipped.
     */
    interface SummaryUpdateListener {
        fun onAidaStatusChanged(statusUpdate: String)

        fun onAidaEnabledChanged(aidaEnabled: Boolean?)

        fun onRefreshRequested()

        fun onDocumentSelected(documentScreenType: String)

        fun onSummaryClosed()

        fun onConsultationIdChanged(consultationId: String)

        fun onSummaryUpdated()

    }

    /**
     * refreshAllSections passes the history flag here, and it reaches the test card's bindView.
     */
    private fun observeTestRecommendation(isTreatmentNotesFlowEnabled: Boolean) {
        summaryViewModel.getTestRecommendation()?.observe(viewLifecycleOwner) {
            if (isRecordForConsultation(it)) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData test recommendation")
                binding.testRecommendationItemView.bindView(
                    it,
                    null,
                    isTreatmentNotesFlowEnabled,
                    null
                )
                updateDocsByYouVisibility()
            }
        }
    }

    /**
     * Copies the consultation's showDosage attribute into a static field of DoctorNotesActivity.
     * onCreate and onResume run it again, so the field follows the last loaded detail.
     */
    private fun updateShowDosageFlag() {
        DoctorNotesActivity.showDosageErx = consultationDetail?.consultation?.attributes?.showDosage
    }

    /**
     * If notes must come first and neither notes card has been sent, the submit-notes dialog with
     * the product text opens. Otherwise the send dialog with code 1032 opens, and onResult records
     * the analytics and sends.
     */
    private fun showProductRecommendationDialog(recommendationType: RecommendationType) {
        val shouldShowSubmitNotesBeforeProductSentDialog =
            (binding.doctorNotesView.viewState == RecommendationViewState.UNSENT
                    && binding.doctorNotesViewForAida.viewState == RecommendationViewState.UNSENT)
        if (isSubmitNotesBeforeErxConfig() && shouldShowSubmitNotesBeforeProductSentDialog) {
            DialogUtils.showSubmitNotesBeforeErxDialog(
                this,
                getString(R.string.submit_notes_before_product_recommendation)
            )
        } else {
            DialogUtils.showRecommendationDialog(
                requireContext(), this, recommendationType, 1032,
                getString(R.string.sure_to_send_product_recommendation)
            )

        }
    }

    /**
     * Returns null when the fragment has no activity, false when the key was never written, and
     * true after markPdTakeOver.
     */
    private fun getTakeOverFlag(): Boolean? {
        val sharedPreference = takeOverPreferences
        val key = "pd_take_over" + consultationId
        return sharedPreference?.getBoolean(key, false)
    }

    private fun showErrorMessage() {
        ErrorUtils.showErrorSnackBar(context, null, null)
    }

    private fun notifyParentListener() {
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onRefreshRequested()
        }
    }

    /**
     * The observer forwards each Loading, Error or Success to handleTreatmentNotesRequest.
     */
    private fun observeTreatmentNotes() {
        summaryViewModel.getTreatmentNotesRequest().observe(viewLifecycleOwner) {
            handleTreatmentNotesRequest(this, it)
        }
    }

    /**
     * Makes the terms part of the footer text clickable and colours it. indexOf returns -1 when
     * the terms string is not in the full text, and then no span is set. The privacy policy link
     * is added in the same way, and the link movement method is what makes the spans react to
     * taps.
     */
    private fun setupTermsText() {
        val terms = getString(R.string.terms_and_privacy_policy)
        val termsConditions = SpannableStringBuilder(terms)
        val tnc = getString(R.string.terms)
        val startIndexOfLink = terms.indexOf(tnc)
        val endIndexOfLink = startIndexOfLink + tnc.length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green
                )
            }
        }
        if (startIndexOfLink >= 0) {
            termsConditions.setSpan(
                clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        addPrivacyPolicyLink(termsConditions)
        binding.tvTermAndConditionsOnline.highlightColor = android.graphics.Color.TRANSPARENT
        binding.tvTermAndConditionsOnline.text = termsConditions
        binding.tvTermAndConditionsOnline.movementMethod =
            SafeLinkMovementMethod.getInstance()
    }

    /**
     * Each document type opens its own dialog with its own request code: 1007 notes, 1013
     * referral, 1016 rest letter, 1012 follow-up, 1018 test, 1024 lab referral, 1020 fee. onResult
     * maps each code back to the matching send. Prescription and product go through their own
     * pre-checks first.
     */
    private fun showSendConfirmationDialog(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.PRESCRIPTION -> {
                confirmSendRecommendation(recommendationType)
            }
            RecommendationType.DOCTOR_NOTES -> {
                DialogUtils.showRecommendationConfirmDialog(
                    this, recommendationType, 1007,
                    getString(com.quadevel.qchat.R.string.dn_confirmation_title),
                    getString(com.quadevel.qchat.R.string.dn_confirmation_message),
                    resources.getString(R.string.yes_send),
                    resources.getString(R.string.alert_close_negative_text)
                )
            }
            RecommendationType.DOCTOR_REFERRAL -> {
                DialogUtils.showRecommendationDialog(
                    requireContext(), this, recommendationType, 1013,
                    getString(com.quadevel.qchat.R.string.sure_to_send_doctor_referral)
                )
            }
            RecommendationType.REST_LETTER -> {
                DialogUtils.showRecommendationDialog(
                    requireContext(), this, recommendationType, 1016,
                    getString(R.string.sure_to_send_rr)
                )
            }

            RecommendationType.FOLLOW_UP -> {
                DialogUtils.showRecommendationDialog(
                    requireContext(), this, recommendationType, 1012,
                    getString(com.quadevel.qchat.R.string.sure_to_send_follow_up)
                )
            }
            RecommendationType.TEST_RECOMMENDATION -> {
                DialogUtils.showRecommendationDialog(
                    requireContext(), this, recommendationType, 1018,
                    getString(R.string.sure_to_send_test)
                )
            }
            RecommendationType.LAB_TEST_REFERRAL -> {
                DialogUtils.showRecommendationConfirmDialog(
                    this, recommendationType, 1024,
                    getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_title),
                    getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_message),
                    resources.getString(R.string.yes_send),
                    resources.getString(R.string.alert_close_negative_text)
                )
            }
            RecommendationType.PVT_CONSULTATION_FEE -> {
                DialogUtils.showRecommendationDialog(
                    requireContext(),
                    this, recommendationType, 1020,
                    getString(R.string.sure_to_send_pvt_practice)
                )
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                showProductRecommendationDialog(recommendationType)
            }
            else -> {
                Timber.d("No showSendConfirmationDialog to show dialog")
            }
        }
    }

    private fun notifySummaryClosed() {
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onSummaryClosed()
        }
    }

    /**
     * Error and an empty Success both show the empty and AIDA empty screens. A non-empty Success
     * hides them and shows the list.
     */
    private fun handleTreatmentNotesRequest(
        summaryFragment: SummaryFragment,
        treatmentNotesRequest: SummaryViewModel.TreatmentNotesRequest,
    ) {
        when (treatmentNotesRequest) {
            is SummaryViewModel.TreatmentNotesRequest.Loading -> {
                Timber.d("getTreatmentNotes - Loading")
            }

            is SummaryViewModel.TreatmentNotesRequest.Error -> {
                Timber.d("getTreatmentNotes - error")
                summaryFragment.binding.aidaEmptyDocument.visibility = View.VISIBLE
                summaryFragment.updateFabVisibility()
                summaryFragment.binding.emptySummaryScreenLayout.emptyScreenContainer.visibility =
                    View.VISIBLE
            }

            is SummaryViewModel.TreatmentNotesRequest.Success -> {
                Timber.d("getTreatmentNotes - Success")
                if (treatmentNotesRequest.treatmentNotes
                        .isNullOrEmpty()
                ) {
                    summaryFragment.binding.aidaEmptyDocument.visibility = View.VISIBLE
                    summaryFragment.updateFabVisibility()
                    summaryFragment.binding.emptySummaryScreenLayout.emptyScreenContainer.visibility =
                        View.VISIBLE
                    summaryFragment.binding.treatmentNotesRecyclerView.visibility =
                        View.GONE
                } else {
                    summaryFragment.binding.emptySummaryScreenLayout.emptyScreenContainer.visibility =
                        View.GONE
                    summaryFragment.binding.aidaEmptyDocument.visibility = View.GONE
                    summaryFragment.binding.treatmentNotesRecyclerView.visibility =
                        View.VISIBLE
                    summaryFragment.binding.summaryContainer.visibility =
                        View.VISIBLE
                    // A new layout manager and adapter are set on every Success, and
                    // notifyDataSetChanged redraws the list. The spacing decoration is added once.
                    summaryFragment.binding.treatmentNotesRecyclerView.layoutManager =
                        LinearLayoutManager(summaryFragment.context)

                    // The spacing decoration must only be added once, 10dp between notes
                    if (!summaryFragment.isItemDecorationAddedToTreatmentNotes) {
                        // The spacing is 10dp in pixels. For example at density 3.0 it is 30 px,
                        // and at 2.75 it is 27 px, because toInt truncates 27.5.
                        val density = summaryFragment.resources.displayMetrics.density
                        val item = TopSpacingItemDecoration((10 * density).toInt())
                        summaryFragment.binding.treatmentNotesRecyclerView
                            .addItemDecoration(item)
                        summaryFragment.isItemDecorationAddedToTreatmentNotes = true
                    }
                    summaryFragment.binding.treatmentNotesRecyclerView.adapter =
                        TreatmentNotesAdapter(
                            treatmentNotesRequest.treatmentNotes,
                            summaryFragment
                        )
                    summaryFragment.binding.treatmentNotesRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Chips read the selected screen from the view model, starting with null. The treatment notes
     * chip comes first when both conditions hold, so selectDocumentScreen defaults to it. The
     * "docs by you" header is also refreshed on each recomposition.
     */
    @Composable
    private fun ChipsContent(summaryFragment: SummaryFragment) {
        val selectedType by summaryFragment.summaryViewModel.getSelectedDocumentScreenType()
            .collectAsState(initial = null)

        val chipPairs = mutableListOf<Pair<String, DocumentScreenType>>()

        // The treatment notes chip is only shown for continuous care treatments with the clinic config enabled
        if (summaryFragment.consultationDetail?.consultation?.treatmentDetails?.continuousCareTreatment == true && 
            summaryFragment.getDigitalClinicConfig()?.asyncChatEnabled == true) {
            chipPairs.add(stringResource(R.string.treatment_notes_chip) to DocumentScreenType.TREATMENT_NOTES)
        }

        chipPairs.add(stringResource(R.string.medical_documents_chip) to DocumentScreenType.MEDICAL_DOCUMENTS)

        summaryFragment.refreshRecommendations()

        MaterialTheme {
            setChipsContent(summaryFragment, selectedType, chipPairs)
        }
    }

    // The chips change which document views show, so the "docs by you" header follows them again.
    private fun refreshRecommendations() {
        updateDocsByYouVisibility()
    }

    @Composable
    private fun setChipsContent(
        summaryFragment: SummaryFragment,
        selectedType: DocumentScreenType?,
        chipPairs: List<Pair<String, DocumentScreenType>>
    ) {
        // With no type selected yet, a default chip is picked; the container shows once that ran.
        LaunchedEffect(selectedType) {
            summaryFragment.selectDocumentScreen(selectedType, chipPairs)
            summaryFragment.binding.summaryContainer.visibility = View.VISIBLE
        }
        // Tapping a chip switches the document screen, which writes the new selection back into
        // the view model and recomposes the row.
        renderChipSelectionRow(chipPairs, selectedType) { summaryFragment.showDocumentScreen(it) }
    }

    /**
     * Same link setup as setupTermsText, applied to the terms text inside the empty screen layout.
     * updateEmptyState runs it every time it shows the empty screen.
     */
    private fun setupEmptyScreenTerms() {
        val terms = getString(R.string.terms_and_privacy_policy)
        val termsConditions = SpannableStringBuilder(terms)
        val tnc = getString(R.string.terms)
        val startIndexOfLink = terms.indexOf(tnc)
        val endIndexOfLink = startIndexOfLink + tnc.length
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green
                )
            }

        }
        if (startIndexOfLink >= 0) {
            termsConditions.setSpan(
                clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        addPrivacyPolicyLink(termsConditions)
        binding.emptySummaryScreenLayout.tvTermAndConditionsOnlin.highlightColor =
            android.graphics.Color.TRANSPARENT
        binding.emptySummaryScreenLayout.tvTermAndConditionsOnlin.text = termsConditions
        binding.emptySummaryScreenLayout.tvTermAndConditionsOnlin.movementMethod =
            SafeLinkMovementMethod.getInstance()
    }

    /**
     * Package items become sub-prescriptions marked "package_product". A null list gives an empty
     * list. A null entry still adds a prescription with null fields and quantity 0. Allowed
     * dosages come from the item and fall back to its attributes.
     */
    private fun mapPackageItemsToPrescriptions(packageItems: List<PackageItems?>?): List<PrescriptionInfo> {
        val prescriptionList = mutableListOf<PrescriptionInfo>()

        if (packageItems != null) {
            for (packageItem in packageItems) {
                val prescriptionInfo = PrescriptionInfo()
                prescriptionInfo.productName = packageItem?.name
                prescriptionInfo.listingId = packageItem?.listingId
                prescriptionInfo.productId = packageItem?.listingId
                prescriptionInfo.quantity = packageItem?.quantity ?: 0
                prescriptionInfo.sellingUnit = packageItem?.attributes?.sellingUnit
                prescriptionInfo.frequencyValue = 1
                prescriptionInfo.dosageQuantityUnit = packageItem?.attributes?.sellingUnit
                prescriptionInfo.dosageQuantityValue = 1.0
                prescriptionInfo.frequencyMealLabels = ""
                prescriptionInfo.dosageERx = packageItem?.attributes?.dosageRx
                prescriptionInfo.allowedDosages = packageItem?.allowedDosages ?: packageItem?.attributes?.allowedDosages
                prescriptionInfo.productType = "package_product"
                prescriptionInfo.frequencyTimeLabels = ""
                prescriptionInfo.comments = ""
                prescriptionInfo.available = true

                Timber.d("getSubProductsFromPackage() : getAllowedDosagesForPackageItem() value : "
                        + packageItem?.allowedDosages + ", attributes allowedDosages value : "
                        + packageItem?.attributes?.allowedDosages)

                prescriptionList.add(prescriptionInfo)
            }
        }

        return prescriptionList
    }

    /**
     * Positive answer returns request code 1027, which opens treatment notes in onResult. Any
     * error while building or showing the dialog is printed and the dialog is skipped.
     */
    private fun showWriteNotesDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.send_treatment_notes_before_inviting))
                .setPositiveButtonText(getString(R.string.write_notes))
                .setNegativeButtonText(
                    getString(
                        com.quadevel.eprescription.R.string.cancel
                    )
                )
                .setRequestCode(1027)
                .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, TAG)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun showTermsAndConditions() {
        binding.tvTermAndConditionsOnline.visibility = View.VISIBLE
    }

    /**
     * Evaluated from the innermost call outward: prescription, doctor notes, doctor referral, lab
     * referral, rest letter and test, then the consultation fee (private practice only), follow-up
     * and product. Each helper adds one when it shows its card. For example a prescription and
     * notes only give 2, which checkRecommendationsLoaded compares with the number of document
     * types.
     */
    private fun setUpSubmittedUi(data: ConsultationDetail?) {
        Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI")
        val consultationNotes = data?.consultationNotes
        val visibleCount = showTestRecommendations(consultationNotes, data,
            showRestRecommendations(consultationNotes, data,
                setUpSubmittedLabReferral(consultationNotes, data,
                    setupDoctorReferralRecommendation(consultationNotes, data,
                        setUpSubmittedDoctorNotes(consultationNotes,
                            setUpSubmittedPrescription(consultationNotes, 0))))))
        checkRecommendationsLoaded(
            showProductRecommendation(consultationNotes,
                setUpSubmittedFollowUp(consultationNotes,
                    if (isPvtPractice) setupConsultationFeeRecommendation(consultationNotes, data, visibleCount) else visibleCount)))
    }

    /**
     * Runs only for a completed assessment. It swaps the normal layout for the AIDA section,
     * fetches the prescription image for validation consultations, draws the AIDA documents and
     * prescriptions, and puts the rejection reason view below them.
     */
    private fun checkConsultationDetailByAida(consultationDetail: ConsultationDetail?) {
        if (!aidaAssessmentDetail?.status.equals("completed")) {
            return
        }

        // Only the first summary's prescribable medicines are used. An empty aidaSummary gives
        // null.
        val prescribableMeds = aidaSummary?.firstOrNull()?.prescribableMeds
        val erxReviewStatus = consultationDetail?.consultation?.attributes?.erxReviewStatus
        val erxRejectionReason = consultationDetail?.consultation?.attributes?.erxRejectionReason
        hideAddRecommendationFab()
        // False only when AIDA itself rejected (subStatus "aida_rejected") and the eRx review is
        // "rejected". Every other combination gives true, and the value goes into the documents
        // data as it is.
        val isMedicineRejectedByAida =
            !(aidaAssessmentDetail?.subStatus.equals("aida_rejected") && erxReviewStatus.equals("rejected"))
        if (!prescribableMeds.isNullOrEmpty()) {
            isMedicinePrescribedByAida = true
        }
        binding.allViewLayout.visibility = View.GONE
        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
        showSummaryContent()
        binding.aidaComposeView1.visibility = View.VISIBLE
        if (isConsultationFromValidation) {
            consultationDetail?.consultation?.attributes?.validationId
                ?.let { summaryViewModel.fetchPrescriptionImage(it) }
        }

        binding.aidaComposeView1.setContent {
            val aidaDocumentStatus by summaryViewModel.getAidaDocumentStatus().collectAsState()
            val patientProfileEditState by summaryViewModel.patientProfileEditState.collectAsState()
            renderAidaAssessmentDocuments(
                AidaAssessmentDocumentsData(
                    consultationDetail, isHistory, isMedicineRejectedByAida, getFormattedStartTime(),
                    isConsultationFromValidation, aidaDocumentStatus, patientProfileEditState,
                    SummaryFragmentCheckConsultationDetailByAida(consultationDetail, this)
                )
            )
        }
        // The second argument is read as a comma-separated list of listing ids and is used to pick
        // order items when no prescriptions are held yet.
        showPrescriptions(consultationDetail, prescribableMeds)
        if(isHistory) {
            binding.aidaDocMessageText.visibility = View.GONE
            // In history, a prescription that AIDA rejected is not shown.
            if(aidaAssessmentDetail?.subStatus ?: "" == "aida_rejected") {
                binding.prescriptionViewForAida.visibility = View.GONE
            }
        }
        // Show Rejection Text
        binding.aidaComposeView2.visibility = View.VISIBLE
        binding.aidaComposeView2.setContent {
            AidaRejectionReasonView(consultationDetail, isHistory, erxRejectionReason)
        }
    }

    /**
     * The reason the eRx was rejected, under the AIDA documents. Nothing shows unless the review
     * is rejected and a reason was given.
     */
    @Composable
    private fun AidaRejectionReasonView(
        consultationDetail: ConsultationDetail?,
        isHistory: Boolean,
        erxRejectionReason: String?
    ) {
        val erxReviewStatus = consultationDetail?.consultation?.attributes?.erxReviewStatus
        if (!erxReviewStatus.equals("rejected") || erxRejectionReason.isNullOrEmpty()) return
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(
                text = stringResource(R.string.rejection_reason_title),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = erxRejectionReason,
                fontSize = 14.sp,
                color = colorResource(R.color.reject_text_color)
            )
        }
    }

    /**
     * Null when there is no assessment or start time. Otherwise it is formatted like "05 March
     * 2024, 14:30" by the shared date pattern.
     */
    private fun getFormattedStartTime(): String? {
        aidaAssessmentDetail?.startTime?.let {
            return formatDate(
                it.toLong(), "dd MMMM yyyy, HH:mm"
            )
        }
        return null
    }

    /**
     * Scoped to the activity, so the toolbar of the hosting screen sees the status set here.
     */
    private fun getConsultationDetailToolbarViewModel(): ConsultationDetailToolbarViewModel {
        return ViewModelProvider(requireActivity()).get(ConsultationDetailToolbarViewModel::class.java)
    }

    private fun hasAirbenderGeneratedDocuments(): Boolean {
        return summaryViewModel.getNotesInfo().airbenderGeneratedDocuments
    }

    /**
     * Reads the prescriptions saved for this consultation and returns true if any of them is
     * marked as AIDA-generated. No consultation id, or no saved prescriptions, gives false.
     */
    private fun hasAirbenderGeneratedPrescriptions(): Boolean {
        val prescriptionInoList: List<PrescriptionInfo>? =
            consultationId?.let { Prescription.getPrescriptionInfos(it) }
        if (prescriptionInoList != null && !prescriptionInoList.isEmpty()) for (prescriptionInfo in prescriptionInoList) {
            if (prescriptionInfo.airbenderGeneratedDocuments == true) return true
        }
        return false
    }

    /**
     * A missing or empty policy URL shows a generic error toast and logs an error event instead of
     * opening the web view.
     */
    private fun openPrivacyPolicy() {
        val privacyPolicyUrl = PrescriptionConfig.getInstance()
            .privacyPolicyUrl
        if (privacyPolicyUrl.isNullOrEmpty()) {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(com.quadevel.androidcommons.R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            TransporterInstance.logGenericEvent(
                Constants.SummaryScreenConstant.SUMMARY_SCREEN_NAME,
                TAG, Constants.SummaryScreenConstant.SUMMARY_SCREEN_PRIVACY_POLICY_ERROR,
                LogLevel.ERROR
            )
            return
        }
        val intent = Intent(requireContext(), CommonWebViewActivity::class.java)
        intent.putExtra("content_url", privacyPolicyUrl)
        intent.putExtra(
            "webview_title",
            getString(R.string.privacy_policy)
        )
        startActivity(intent)
    }

    private fun setUpClickListeners() {
        // The disabled FAB only tells why adding is disabled; the enabled one opens the sheet. A
        // tap on a document card edits it while unsent and views it once sent.
        binding.fabAddRecommendationDisabled.setOnClickListener { onAddRecommendationDisabledClick(it) }
        binding.fabAddRecommendation.setOnClickListener { onAddRecommendationSheetClick(it) }
        binding.doctorNotesView.setOnClickListener { onRecommendationItemClick(it) }
        binding.doctorNotesViewForAida.setOnClickListener { onRecommendationItemClick(it) }
        binding.followUpItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.prescriptionView.setOnClickListener { onRecommendationItemClick(it) }
        binding.prescriptionViewForAida.setOnClickListener { onRecommendationItemClick(it) }
        binding.restLetterItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.healthAssessmentItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.doctorReferralItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.doctorReferralItemViewForAida.setOnClickListener { onRecommendationItemClick(it) }
        binding.testRecommendationItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.pvtPracticeConsultationFeeItemView.setOnClickListener { onRecommendationItemClick(it) }
        binding.doctorLabReferralNotesView.setOnClickListener { onRecommendationItemClick(it) }
    }

    /**
     * True only in a mini consultation, for a prescription, when the doctor's notes card is unsent
     * and no notes count came from the server. submitRecommendation then adds notes first through
     * onAddDoctorNotesResult(-1).
     */
    private fun isDoctorNotesMissing(type: RecommendationType): Boolean =
        (miniConsultation && type == RecommendationType.PRESCRIPTION) && binding.doctorNotesView.isUnsent() && doctorNotesCount.isNullOrEmpty()

    /**
     * The insurance sheet is dismissed and analytics logged first. If notes are needed before a
     * prescription or lab referral, the add-notes dialog comes up. If a mini consultation has no
     * notes yet, notes are added. Otherwise the add sheet closes and the view model creates the
     * document with the current diagnosis and treatment details.
     */
    private fun submitRecommendation(type: RecommendationType) {
        dismissInsuranceBenefitsSheet()
        logRecommendationAnalytics(type)
        if (isRecommendationSendable(type)) {
            requestRecommendationAction(type)
        } else if (isDoctorNotesMissing(type)) {
            onAddDoctorNotesResult(-1)
        } else {
            dismissAddRecommendationSheet()
            logProductRecommendationAnalytics(type = type)
            summaryViewModel.createRecommendation(RecommendationParams(type, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, dcCategoryDetail, dcTreatmentDetails, treatmentBenefits))
        }
    }

    /**
     * Each call rebuilds the list from the current binding.
     */
    private fun initViewList() {
        viewList.clear()
        viewList.add(binding.followUpItemView)
        viewList.add(binding.doctorReferralItemView)
        viewList.add(binding.doctorReferralItemViewForAida)
        viewList.add(binding.doctorNotesView)
        viewList.add(binding.doctorNotesViewForAida)
        viewList.add(binding.doctorLabReferralNotesView)
        viewList.add(binding.prescriptionView)
        viewList.add(binding.prescriptionViewForAida)
        viewList.add(binding.productRecommendationItemView)
        viewList.add(binding.restLetterItemView)
        viewList.add(binding.healthAssessmentItemView)
        viewList.add(binding.testRecommendationItemView)
        // The fee card counts for the empty state, the add button and unsent checks only in
        // private practice.
        if (isPvtPractice)
            viewList.add(binding.pvtPracticeConsultationFeeItemView)
    }

    /**
     * Handles a click on a recommendation item view.
     */
    private fun onRecommendationItemClicked(view: View) {
        val recommendationView = view as RecommendationView
        // An unsent card opens its editor, and a sent card opens its read-only view. For an unsent
        // lab referral whose notes were edited, the confirmation sheet opens instead and this
        // consultation's edited flag is removed.
        if (recommendationView.viewState == RecommendationViewState.UNSENT) {
            if (recommendationView.getRecommendationType() == RecommendationType.LAB_TEST_REFERRAL) {
                val sharedPreferences : SharedPreferences = requireActivity()
                    .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                val notesEdited : Boolean =
                    sharedPreferences.getBoolean("is_notes_edited" + consultationId, false)
                if (notesEdited) {
                    onBottomSheetClosed()
                    // Only this consultation's flag is removed. It is applied asynchronously after
                    // the bottom sheet callback runs.
                    editor.remove("is_notes_edited" + consultationId)
                    editor.apply()
                }
                else {
                    summaryViewModel.editUnsentRecommendation(
                        RecommendationParams(
                            recommendationView.getRecommendationType(), primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null)
                    )
                }

            } else {
                    summaryViewModel.editUnsentRecommendation(
                        RecommendationParams(
                            recommendationView.getRecommendationType(), primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null)
                    )
            }
        } else {
            summaryViewModel.viewSentRecommendation(recommendationView.getRecommendationType(), miniConsultation)
        }
    }

    /**
     * Handles the failure response and logs it.
     * @param type The type of recommendation.
     * @param error The error of recommendation.
     */
    private fun handleFailureResponse(type: RecommendationType, error: UCError?) {
        Timber.d("setViewBasedOnFailureResponse $type")
        TransporterLogger.getInstance().logPrescriptionNotSentIssue(
            TAG,
            consultationId,
            "type: $type, error: ${error?.message}, ${error?.statusCode}"
        )
        binding.loaderLayout.visibility = View.GONE
        // The loader is hidden even when the fragment is detached. Only the error display needs an
        // attached fragment.
        if (!isFragmentAttached()) return
        if (ErrorUtils.isSslError(error)) {
            showErrorMessage()
        } else {
            showErrorDialog(error)
        }
    }

    /**
     * Sends the prescription card to the patient if available,
     * then notifies the view model once Peldavik responds.
     * Always notifies the view model — skipping the card if there are no items to send.
     */
    private fun handlePrescriptionCard(recommendation: Recommendation?) {
        val prescriptionInfos = recommendation
            ?.recommendationContent as? com.quadevel.eprescription.domain.model.PrescriptionInfos
        val hasItems = prescriptionInfos?.prescriptionInfoList?.isNotEmpty() == true

        // Both branches end in onPrescriptionCardStepDone, so the view model's card step always
        // completes. With items, it completes only after the Peldavik response callback; without
        // items, it completes at once.
        if (hasItems) {
            Timber.d(
                "[ErxFlow] cid=$consultationId | sending eRx card (items=${prescriptionInfos?.prescriptionInfoList?.size})"
            )
            handleRecommendation(
                RecommendationType.PRESCRIPTION,
                recommendation,
                0,
                {
                    Timber.d("[ErxFlow] cid=$consultationId | Peldavik responded to eRx card")
                    summaryViewModel.onPrescriptionCardStepDone()
                }
            )
        } else {
            Timber.w("[ErxFlow] cid=$consultationId | no prescription items to send as card, skipping card step")
            summaryViewModel.onPrescriptionCardStepDone()
        }
    }

    /**
     * Handles the success response.
     * @param type The type of recommendation.
     * @param recommendation The recommendation object.
     * @param isSuccessful Indicates whether the response was successful.
     * @param fetchLatestRevisedVersion Indicates whether to fetch the latest revised version.
     */
    private fun handleRecommendationSuccess(
        type: RecommendationType,
        recommendation: Recommendation?,
        isSuccessful: Boolean,
        fetchLatestRevisedVersion: Boolean,
    ) {
        binding.loaderLayout.visibility = View.GONE
        // When detached, the UI is skipped, but a prescription success still completes the eRx
        // card step so the view model's flow does not stall.
        if(!isFragmentAttached()) {
            onRecommendationSuccess(type)
            return
        }
        Timber.d("setViewBasedOnSuccessResponse $type")
        if (isSuccessful) {
            updateRecommendationTypeManager(type)
            onRecommendationSent(type)
            updateTermsAndConditionsVisibility()
            var version = 0
            var history = ""
            // For a revised document, the version and elapsed-time text come from the observed
            // pair before the parent is told and the send is tracked. The unrevised path tracks
            // version 0 and an empty history.
            if (fetchLatestRevisedVersion) {
                summaryViewModel.getLatestRevisedVersion(type)
                    .observeValue {
                        version = it.first
                        history = it.second
                        handleRecommendation(type, recommendation, version)
                        trackRecommendationSent(version, history, type)
                    }
            } else {
                // A mini consultation prescription with the card feature on goes through
                // handlePrescriptionCard, which completes the view model's card step once the
                // parent has responded.
                if (type == RecommendationType.PRESCRIPTION
                    && isMiniConsultation
                    && summaryViewModel.isPrescriptionCardEnabled()
                ) {
                    handlePrescriptionCard(recommendation)
                    trackRecommendationSent(version, history, type)
                } else {
                    handleRecommendation(type, recommendation, version)
                    trackRecommendationSent(version, history, type)
                }
            }
            // Doctor notes are left out of processRecommendation here. The other types are
            // submitted to the view model again after a successful send.
            if (type != RecommendationType.DOCTOR_NOTES) {
                processRecommendation(type)
            }
        } else {
            showErrorDialog(null)
        }
    }

    /**
     * Runs after a fee payment request succeeds. The card is refreshed and marked sent, the fee is
     * forwarded with the payment request id, and the issued fee is tracked with its amount (0.0
     * when missing).
     */
    private fun handlePaymentRequest(
        type: RecommendationType,
        recommendation: Recommendation?,
        paymentRequest: PaymentRequest
    ) {
        binding.loaderLayout.visibility = View.GONE
        if(!isFragmentAttached()) return
        updateRecommendationTypeManager(type)
        onRecommendationSent(type)
        updateTermsAndConditionsVisibility()
        val amount = paymentRequest.amount
        val pvtPracticeConsultationFee =
            recommendation?.recommendationContent as? PvtPracticeConsultationFee
        forwardPvtConsultationFee(
            pvtPracticeConsultationFee,
            paymentRequest.id
        )
        val trackDoctorSendsConsultationFeeRecommendation = TrackDoctorSendsRecommendationModel(
            "consultation_fee",
            doctorId ?: "",
            doctorName ?: "",
            patientRelationship ?: "",
            patientName ?: "",
            amount ?: 0.0,
            doctorReferral ?: "",
            testProcedure ?: "",
            consultationId ?: "",
            doctorSpeciality ?: "",
            0,
            ""
        )
        trackRecommendationIssued(trackDoctorSendsConsultationFeeRecommendation)
    }

    /**
     * Only the first fee recommendation is shown. The consultation's own fee amount and payment
     * status, when present, overwrite the values in the recommendation before it is bound.
     */
    private fun setupConsultationFeeRecommendation(
        notes: PrescriptionConsultation.ConsultationNotes?,
        contentResponse: ConsultationDetail?,
        submittedCount: Int
    ): Int {
        var submittedCount1 = submittedCount
        notes?.consultationFeeRecommendation?.takeIf { it.isNotEmpty() }?.let {
            val pvtConsultationFee = it[0].toDomainModel()
            contentResponse?.consultation?.consultationFee?.let { item ->
                pvtConsultationFee.consultationFee = item.amount
                pvtConsultationFee.paymentStatus = item.status
            }

            binding.pvtPracticeConsultationFeeItemView
                .bindConsultationFee(
                    pvtConsultationFee,
                    isDcTreatmentNoteChipSelected
                )
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI consultation fee recommendation")
            binding.pvtPracticeConsultationFeeItemView.showSubmittedState()

            submittedCount1++
            updateRecommendationTypeManager(RecommendationType.PVT_CONSULTATION_FEE)
            processRecommendation(RecommendationType.PVT_CONSULTATION_FEE)
        }

        return submittedCount1
    }

    /**
     * Only the first referral is shown. The referred doctor from the consultation replaces the one
     * in the referral, and the referral is marked reviewed. AIDA-generated referrals go to the
     * AIDA card. Both cards get the submitted date, and the referral LiveData observers are
     * removed so a later draft does not overwrite the submitted card.
     */
    private fun setupDoctorReferralRecommendation(
        notes: PrescriptionConsultation.ConsultationNotes?,
        contentResponse: ConsultationDetail?,
        submittedCount: Int
    ): Int {
        var submittedCount1 = submittedCount
        notes?.doctorReferral?.takeIf { it.isNotEmpty() }?.let {
            val apiDoctorReferral = it.firstOrNull();
            val createdDate = formatDate(apiDoctorReferral?.createdAt, "dd MMMM yyyy, HH:mm")

            val item = apiDoctorReferral?.toDomainModel()
            val referredDoctor = contentResponse?.consultation?.referredDoctor
            if (referredDoctor != null && item != null) {
                item.doctor = referredDoctor.toDomainDoctor()
            }
            item?.isReviewed = true

            if (item?.generatedByAida == true) {
                binding.doctorReferralItemViewForAida.bindReferral(item)
            } else {
                binding.doctorReferralItemView.bindReferral(item, isDcTreatmentNoteChipSelected)
            }

            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctorReferral")
            binding.doctorReferralItemView.showSubmittedState(createdDate)
            binding.doctorReferralItemViewForAida.showSubmittedState(createdDate)

            updateDocsByYouVisibility()
            submittedCount1++
            updateRecommendationTypeManager(RecommendationType.DOCTOR_REFERRAL)
            removeObserversForType(RecommendationType.DOCTOR_REFERRAL)
            processRecommendation(RecommendationType.DOCTOR_REFERRAL)
        }

        return submittedCount1
    }

    /**
     * Currently returns the recommended templates unchanged.
     */
    private fun selectRecommendedTemplates(
        externalTreatmentList: List<MiniConsultationOrderItem>?,
        templateList: List<RecommendedTemplate>?
    ): List<RecommendedTemplate>? {
        if (externalTreatmentList.isNullOrEmpty()) {
            return templateList
        }
        return templateList
    }

    /**
     * Helper to check if a recommendation type is standard (excluding Rest Letter, Doctor Notes and Lab Test Referral)
     */
    private fun isStandardRecommendation(type: RecommendationType): Boolean {
        return type != RecommendationType.REST_LETTER && 
               type != RecommendationType.DOCTOR_NOTES && 
               type != RecommendationType.LAB_TEST_REFERRAL
    }

    /**
     * Errors are shown only while the fragment is resumed and visible. A missing consent opens the
     * consent dialog. Any other error clears the generation card, brings back the add button and
     * opens the error sheet unless one was already shown.
     */
    private fun showAidaErrorState(errorType: AidaErrorType) {
        
        // Prevent showing dialog if fragment is not resumed (not visible to user)
        val lifecycleState = lifecycle.currentState
        
        if (!lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            Timber.d("AIRBENDER DOCUMENT Error: Fragment not resumed, skipping error display for $errorType")
            return
        }
        
        // Extra safety check - ensure fragment is truly visible and attached
        if (!isVisible || !isAdded || isDetached) {
            Timber.d("AIRBENDER DOCUMENT Error: Fragment not visible, skipping error display for $errorType")
            return
        }

        val errorInfo = getAidaErrorInfo(errorType)
        when (errorType) {
            AidaErrorType.NO_CONSENT -> {
                showAidaConsentDialog()
                return
            }

            else -> {
                resetAidaDocumentsUi()
                showAddRecommendationButton()

                // Only show error bottom sheet if it's not already shown
                if (!isErrorBottomSheetShown) {
                    showAidaErrorSheet(errorInfo)
                }
            }
        }
    }

    // The failed generation's card goes away; with no AIDA document on screen the empty state
    // comes back.
    private fun resetAidaDocumentsUi() {
        binding.aidaGenerationCard.visibility = View.GONE
        if (binding.doctorNotesViewForAida.visibility != View.VISIBLE &&
            binding.prescriptionViewForAida.visibility != View.VISIBLE
        ) {
            updateEmptyState()
        }
    }

    /**
     * Forwards the AirBender documents status for online consultations and
     * updates the AIDA document message and add-recommendation button accordingly.
     */
    private fun checkAidaDocumentsStatus() {
        // The status is handled only for "online" consultations. For every type the AIDA message
        // is hidden unless the status is "GENERATED", and an "ERROR" status brings the add button
        // back.
        if (consultationDetail != null && DoctorNotesActivity.CONSULTATION_TYPE == "online") {
            summaryViewModel.handleAirBenderDocumentsStatus(
                consultationDetail!!.consultation?.airBenderDocumentsStatus,
                consultationDetail,
                aidaAssessmentDetail
            )
        }
        val status = consultationDetail?.consultation?.airBenderDocumentsStatus?.status
        if (status != "GENERATED") {
            binding.aidaDocMessageText.visibility = View.GONE
        }
        if (status == "ERROR") {
            showAddRecommendationButton()
        }
    }

    /**
     * Opens the notes editor for this consultation with the treatment details. The last argument
     * is passed as true.
     */
    private fun openDoctorNotes() {
        startActivity(
            DoctorNotesActivity.createIntent(
                consultationId ?: "",
                requireContext(),
                formGroupSubmissionId,
                dcCategoryDetail,
                dcTreatmentDetails,
                treatmentBenefits,
                true
            )
        )
    }

    /**
     * The section's isHistory argument is true only when the resolved patient name, gender and age
     * are all non-blank. The fragment's own history flag goes separately as isFromHistory, and the
     * accept and reject buttons follow enableAcceptRejectPrescriptionButton.
     */
    @Composable
    private fun renderAidaDocumentsSection(
        consultationDetail: ConsultationDetail?,
        doctorId: String?
    ) {
        val consultation = consultationDetail?.consultation
        val resolvedPatientName = consultation?.attributes?.resolvedPatientName
        val resolvedGender = consultation?.attributes?.resolvedPatientGender
        val resolvedAge = consultation?.attributes?.resolvedPatientAge
        val hasResolvedPatientData = !resolvedPatientName.isNullOrBlank() &&
                !resolvedGender.isNullOrBlank() &&
                !resolvedAge.isNullOrBlank()
        renderAidaAssessmentNotesButton(
            isApproved = null,
            isPrescribing = isMedicinePrescribedByAida,
            symptoms = null,
            listener = createAidaDocumentsListener(),
            isFromValidation = enableAcceptRejectPrescriptionButton.value,
            isHistory = hasResolvedPatientData,
            isFromHistory = isHistory,
        )
    }

    private fun onAddRecommendationSheetClick(view: View?) {
        showAddRecommendationSheet()
    }

    private fun onRecommendationItemClick(itemView: View?) {
        // Views passed here are never null, since they come from the click listeners set in
        // setUpClickListeners.
        handleRecommendationClick(itemView!!)
    }

    private fun handleRecommendationClick(view: View) = onRecommendationItemClicked(view)

    private fun onAddRecommendationDisabledClick(view: View?) {
        showAddRecommendationDisabled()
    }

    /**
     * The same as openPrivacyPolicy, but for the terms URL: a missing URL shows the generic error
     * toast and logs the terms error event.
     */
    private fun openTermsAndConditions() {
        val url = com.quadevel.eprescription.PrescriptionConfig.instance.termsUrl
        if (!url.isNullOrEmpty()) {
            val intent = Intent(
                requireContext(),
                com.quadevel.androidcommons.webView.CommonWebViewActivity::class.java
            )
            intent.putExtra(
                "content_url",
                url
            )
            intent.putExtra(
                "webview_title",
                getString(com.quadevel.qchat.R.string.medicine_terms_and_condition)
            )
            startActivity(intent)
        } else {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(com.quadevel.androidcommons.R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            TransporterInstance.logGenericEvent(
                com.quadevel.doctor.consultation.util.Constants.SummaryScreenConstant.SUMMARY_SCREEN_NAME,
                TAG,
                com.quadevel.doctor.consultation.util.Constants.SummaryScreenConstant.SUMMARY_SCREEN_TNC_ERROR,
                com.quadevel.transporter.LogLevel.ERROR
            )
        }
    }

    /**
     * EventBus payload posted on every detail load, so other subscribers get the latest
     * consultation detail.
     */
    class SetConsultationDetails(private var consultationDetail: ConsultationDetail?) {

        fun getConsultationDetail(): ConsultationDetail? {
            return consultationDetail
        }

    }

    /**
     * The per-consultation "requesting" flags are cleared and the view model's generation reset
     * before the result is read. The notes shown are the latest by reviseVersion, and every
     * generated prescription is flagged as AIDA-generated and unreviewed. A regeneration only
     * replaces the prescriptions. A first generation shows the whole draft unless one was already
     * shown (ReviewSet).
     */
    private fun handleAidaGenerated(generated: SummaryViewModel.ApiUiState.Generated) {
        clearAidaGenerationState()
        summaryViewModel.resetAidaGeneration()
        isGenerated = true
        binding.aidaGenerationCard.visibility = View.GONE

        val consultationNotes = generated.data.consultationNotes
        val doctorNotes = consultationNotes.doctorNote
        val latestDoctorNote = doctorNotes?.maxByOrNull { it.reviseVersion }
        val recommendations = consultationNotes.medicalRecommendation ?: emptyList()
        val aidaPrescriptions = recommendations.mapTo(ArrayList<PrescriptionInfo>()) { medicalRec ->
            medicalRec.toPrescriptionInfo().apply {
                isReviewed = false
                airbenderGeneratedDocuments = true
            }
        }
        when {
            isFromRegenerate -> {
                updateRegeneratedDraft(generated, aidaPrescriptions)
            }
            else -> {
                binding.doctorNotesViewForAida.visibility = View.VISIBLE
                    if(!ReviewSet){
                        showAidaGeneratedDraft(
                            generated,
                            aidaPrescriptions,
                            latestDoctorNote
                        )
                    }
                showAddRecommendationButton()
                ReviewSet = true
                summaryViewModel.markGenerationHandled()
                showSummaryContent()
                return
            }
        }
    }

    /**
     * The view model is prepared first, then asked for the detail through both loading paths. The
     * result comes back through getLiveConsultationDetail into renderConsultationDetailResult.
     */
    fun loadConsultationDetail() {
        Timber.d("[DoctorDocumentJourney] Screen: SummaryFragment | Caller: loadConsultationDetail")
        summaryViewModel.prepareConsultationDetailLoad()
        summaryViewModel.getConsultationDetail()
        summaryViewModel.loadConsultationDetailViaAction()
    }

    /**
     * SSL errors get the generic snackbar, and other errors the message dialog. Neither is shown
     * when the fragment is detached.
     */
    private fun handleConsultationDetailError(e: UCError) {
        Timber.e("handleConsultationDetail Error " + e.message)
        binding.loaderLayout.visibility = View.GONE
        if (!isFragmentAttached()) return
        if (ErrorUtils.isSslError(e)) {
            showErrorMessage()
        } else {
            showErrorDialog(e)
        }
    }

    /**
     * Every card reports send, edit, delete, revise, review and visibility events back to this
     * fragment.
     */
    private fun attachRecommendationListeners() {
        binding.followUpItemView.setListener(this)
        binding.doctorReferralItemView.setListener(this)
        binding.doctorReferralItemViewForAida.setListener(this)
        binding.doctorNotesView.setListener(this)
        binding.doctorNotesViewForAida.setListener(this)
        binding.doctorLabReferralNotesView.setListener(this)
        binding.prescriptionView.setListener(this)
        binding.prescriptionViewForAida.setListener(this)
        binding.productRecommendationItemView.setListener(this)
        binding.restLetterItemView.setListener(this)
        binding.healthAssessmentItemView.setListener(this)
        binding.testRecommendationItemView.setListener(this)
        binding.pvtPracticeConsultationFeeItemView.setListener(this)
    }

    /**
     * Shows the latest rest letter by reviseVersion and returns count + 1. A revised letter
     * (version above 0) shows the update badge. An empty or missing list returns count unchanged.
     */
    private fun showRestRecommendations(consultationNotes: PrescriptionConsultation.ConsultationNotes?, consultationDetail: ConsultationDetail?, count: Int): Int {
        return consultationNotes?.restRecommendations?.takeIf { it.isNotEmpty() }?.let {
            val api = it.maxByOrNull { rec -> rec.reviseVersion }
            if (api != null) {
                restLetter.startDate = api.startDate
                restLetter.noOfDays = api.days
                restLetter.createdAt = api.createdAt
                restLetter.patientName = consultationDetail?.patient?.name
                binding.restLetterItemView.bindRestLetter(restLetter)

                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI rest recommendation")

                val date = com.quadevel.eprescription.network.model.formatDate(restLetter.createdAt, "dd MMMM yyyy, HH:mm")
                binding.restLetterItemView.showSentState(date, hasUpdate = api.reviseVersion > 0)
                updateDocsByYouVisibility()
                val typeDoc = RecommendationType.REST_LETTER
                updateRecommendationTypeManager(typeDoc)
                processRecommendation(typeDoc)
                count + 1
            } else count
        } ?: count
    }

    /**
     * The terms are shown outside history while fewer documents are submitted than there are
     * document types. For example with 3 shown and more than 3 types the terms show. In history
     * they are hidden.
     */
    private fun checkRecommendationsLoaded(count: Int) {
        if (!isHistory && count != RecommendationType.values().size) {
            showTermsAndConditions()
        } else {
            hideTermsAndConditions()
        }
    }

    /**
     * Only the prescriptions are replaced on regeneration. Notes already shown stay. The snackbar
     * names a referral for HMO users with a referral, otherwise the eRx, otherwise the notes
     * alone.
     */
    private fun updateRegeneratedDraft(generated: SummaryViewModel.ApiUiState.Generated, aidaPrescriptions: ArrayList<PrescriptionInfo>) {
        consultationId?.let {
            summaryViewModel.savePrescriptionInfo(
                it, aidaPrescriptions, dcConsultationParentCategory ?: ""
            )
        }
        binding.prescriptionViewForAida.bindPrescriptions(aidaPrescriptions, null, null)
        val referralNote = generated.data.consultationNotes.referral
        when {
            // Checked in order: an HMO user with a referral note, then any prescriptions, then
            // notes only.
            summaryViewModel.isHmoUser==true && !referralNote.isNullOrEmpty() -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_with_referral)
                )
            }

            aidaPrescriptions.isNotEmpty() -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft)
                )
            }

            else -> {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_doctor_notes)
                )
            }
        }
        isFromRegenerate = false
        summaryViewModel.markGenerationHandled()
    }

    /**
     * Order matters. The detail is stored first, then type and fields are read before
     * initMiniConsultation and the review-state handling use them. The AIDA fields are read next,
     * and updateAidaViews runs after them. A closed consultation finally asks the parent to
     * refresh.
     */
    private fun handleConsultationDetail(data: DoctorConsultationDetailResult.Detail) {
        consultationDetail = data.consultationDetail
        val validationId = data.consultationDetail?.consultation?.attributes?.validationId
        isConsultationFromValidation = !validationId.isNullOrEmpty()
        EventBus.getDefault().post(SetConsultationDetails(data.consultationDetail))
        binding.loaderLayout.visibility = View.GONE
        Timber.d("handleConsultationDetail Detail")
        updatePaymentStatus(data)
        setDoctorIdFromParticipants(data)
        bindConsultationDetail(data)
        updateConsultationType()
        applyDoctorNotesConfig()
        shareDocumentIdWithActivity()
        openDoctorNotesActivity()
        updateShowDosageFlag()
        updateSubmitNoteBeforeErx(consultationType = data.consultationDetail?.consultation?.type)
        populateConsultationFields()
        updateCanRevise()
        initMiniConsultation()
        hideTreatmentNotesIfNeeded()
        refreshSummaryContent()
        updateTreatmentAndInviteVisibility()
        savePatientInfoToPrefs()
        loadPrimaryDiagnosis()
        sendMedicineOrderItems()
        if (consultationStatus.equals("completed")) {
            getConsultationDetailToolbarViewModel().toolbarStatus.value = ToolbarStatus.ConsultationStatus("completed")
        }
        aidaSummary = consultationDetail?.consultation?.consultationNotes?.aidaSummary
        aidaAssessmentDetail = consultationDetail?.consultation?.aidaAssessmentDetail
        // Only a "terminated" assessment stops the assessing state. A missing assessment still
        // counts as assessing.
        isAidaAssessing = !aidaAssessmentDetail?.status.equals("terminated")
        if (isConsultationFromValidation) {
            consultationDetail?.consultation?.attributes?.validationId?.let {
                summaryViewModel.fetchPrescriptionImage(it)
            }
        }
        setupTreatmentNotesVisibility()
        updateAidaViews()
        submitNotesListener?.onConsultationDetailUpdated(consultationDetail)
        refreshTreatmentSection()
        updateDocsByYouVisibility()
        // The parent refreshes when the consultation is closed.
        if (Util.isConsultationClosed(consultationDetail?.consultation?.consultationStatus)) {
            notifyParentListener()
        }
    }

    // Brings the AIDA part of the summary in line with the consultation just loaded.
    private fun updateAidaViews() {
        updateSummaryViewsVisibility()
        // A completed assessment then replaces the layout with the AIDA documents.
        checkConsultationDetailByAida(consultationDetail)
        checkAidaDocumentsStatus()
    }

    // With the treatment notes chip on, the notes are loaded again for the new detail.
    private fun refreshTreatmentSection() {
        if (isDcTreatmentNoteChipSelected) {
            showDocumentScreen(DocumentScreenType.TREATMENT_NOTES)
        }
    }

    /**
     * The consent fragment reports through the child fragment manager. "consent_accepted" tracks
     * the consent and passes on its source and success, "consent_declined" is only logged, and
     * "consent_api_failure" shows a retry toast.
     */
    private fun registerConsentResultListener() {
        childFragmentManager.setFragmentResultListener("aida_consent_result", this) { _, result ->
            when (result.getString("action")) {
                "consent_accepted" -> {
                    val success = result.getBoolean("success", false)
                    trackAidaConsentGiven(
                        doctorId ?: "",
                        doctorName ?: "",
                        consultationId ?: "",
                        doctorSpeciality ?: ""
                    )
                    onAidaConsentResult(
                        result.getString("source"),
                        success
                    )
                }

                "consent_declined" -> {
                    logAidaConsentDeclined(result.getString("source"))
                }

                "consent_api_failure" -> {
                    onAidaConsentFailed(
                        result.getString("source"),
                        result.getString("error")
                    )
                }
            }
        }
    }

    /**
     * Shows the first test recommendation, with the referred test from the consultation when
     * present, and returns count + 1. No recommendations return count unchanged.
     */
    private fun showTestRecommendations(consultationNotes: PrescriptionConsultation.ConsultationNotes?, consultationDetail: ConsultationDetail?, count: Int): Int {
        return consultationNotes?.testRecommendations?.takeIf { it.isNotEmpty() }?.let {
            val api = it.firstOrNull()
            val date = com.quadevel.eprescription.network.model.formatDate(api?.createdAt, "dd MMMM yyyy, HH:mm")
            val procedureRecommendation = api?.toDomainModel()
            val referredTest = consultationDetail?.consultation?.referredTest
            if (referredTest != null && procedureRecommendation != null) {
                procedureRecommendation.testMedicalResult = referredTest.toDomainModel()
            }
            binding.testRecommendationItemView.bindTestProcedure(procedureRecommendation, isDcTreatmentNoteChipSelected)
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI test recommendation")
            binding.testRecommendationItemView.showSentState(date)
            updateDocsByYouVisibility()
            val typeDoc = RecommendationType.TEST_RECOMMENDATION
            updateRecommendationTypeManager(typeDoc)
            processRecommendation(typeDoc)
            count + 1
        } ?: count
    }

    /**
     * Approved reviews go to the approved-load path and rejected ones to the rejection path. A
     * blank review with a valid fallback opens the approval check when AIDA is off or its
     * assessment was terminated. A back-pressed notes state is tracked afterwards.
     */
    private fun handleMedErxReviewState(prescriptionInfo: List<MiniConsultationOrderItem>) {
        if (summaryViewModel.isApproved(medErxReviewState)) {
            handleApprovedNotes(prescriptionInfo)
        } else if (summaryViewModel.isRejected(medErxReviewState)) {
            handleRejectedMedErx()
        } else if (summaryViewModel.isBlankWithValidFallback(medErxReviewState, consultationStatus)) {
            if (!aidaEnabled) {
                checkNotesBeforeApproval()
            } else if (aidaAssessmentDetail?.status.equals("terminated")) {
                checkNotesBeforeApproval()
            }
        }
        val notesInfo = summaryViewModel.getNotesInfo()
        if (notesInfo.isBackPressed) {
            AnalyticsUtil.trackPagescreenView(consultationId, "medicine_consultation", "summary", "notes")
            AnalyticsUtil.trackButtonClick(consultationId, "medicine_consultation", "note")
        }
    }

    /**
     * A pending AIDA request marks this consultation as requesting and shows the generation card.
     * With no notes and no profile chosen, the assessment is requested. With notes but no profile,
     * the draft options come up. Once a profile is chosen, the session for the next document
     * starts.
     */
    private fun showAidaRequestedState(requested: SummaryViewModel.ApiUiState.Requested) {
        markRequesting()
        binding.aidaGenerationCard.visibility = View.VISIBLE
        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
        binding.aidaDocMessageText.visibility = View.GONE
        showSummaryContent()
        hideAddRecommendationFab()

        val doctorNotes = requested.data.consultationNotes.doctorNote
        val latestDoctorNote = doctorNotes?.maxByOrNull { it.reviseVersion }
        val doctorNotesEdit = latestDoctorNote != null && latestDoctorNote.isEdited == true

        val referralNote = requested.data.consultationNotes.referral
        val doctorReferralEdit = (referralNote?.isNotEmpty() == true) || summaryViewModel.aidaGeneratedDoctorReferral.value != null

        when {
            latestDoctorNote == null && !summaryViewModel.hasProfileSelected() -> {
                summaryViewModel.requestAidaAssessment()
            }

            latestDoctorNote != null && summaryViewModel.hasProfileSelected().not() -> {
                showAidaDraftOptions(
                    requested,
                    latestDoctorNote,
                    doctorNotesEdit,
                    doctorReferralEdit
                )
            }

            summaryViewModel.hasProfileSelected() -> {
                    showExistingNotesState(doctorReferralEdit)
            }
        }
    }

    // Stores the time only once, on the first visit.
    private fun recordFirstVisitTime() {
        val prefs = (activity ?: return)
            .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE) ?: return
        // The key is per consultation, so each consultation keeps its first start time.
        // getElapsedTimeSeconds reads it, and clearDraftPreference removes it after the product
        // recommendation is sent through code 1032.
        if (!prefs.contains(productDraftStartedKey)) {
            prefs.edit().putLong(productDraftStartedKey, System.currentTimeMillis()).apply()
        }
    }

    /**
     * Only an explicit true from the view model leaves the screen. null and false are ignored.
     */
    private fun onErxFlowFinished(exited: Boolean?) {
        if (exited != true) return
        Timber.d("[ErxFlow] cid=$consultationId | leaving screen after flow")
        summaryViewModel.finishErxFlow()
        onConsultationClosed(true)
    }

    /**
     * The sheet shows only while showRepeatSheet and the state's visibility are both true. Expiry
     * items hold days and the state holds months: for example 3 months preselects the "90" item,
     * and confirming "180" asks for 6 months. The request is sent only when both the months and
     * the iteration count are positive, and the sheet closes in either case.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun RepeatPrescriptionSheet(state: RepeatPrescriptionUiState) {
        if (!showRepeatSheet || !state.isVisible) return
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val expiryItems = buildExpiryItems(resources)
        val redeemItems = buildRedeemItems(resources)
        ModalBottomSheet(
            onDismissRequest = { showRepeatSheet = false },
            sheetState = sheetState,
            shape = getIterSheetTopShape(),
            containerColor = Color.White,
            dragHandle = {
                Surface(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = OutlineGrey.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(2.dp),
                ) {
                    Box(modifier = Modifier.size(width = 32.dp, height = 4.dp))
                }
            },
        ) {
            MedicineValidityBottomSheetContent(
                expiryItems = expiryItems,
                redeemItems = redeemItems,
                // Expiry values are given in days, the sheet state keeps months
                expiryItem = expiryItems.firstOrNull {
                    it.expireTimeValue == (state.months * 30).toString()
                },
                redeemItem = redeemItems.firstOrNull {
                    it.maxRedeemCountValue == state.iterCount.toString()
                },
                onConfirm = { expiryItem, redeemItem ->
                    val repeatRxDurationInDays = expiryItem?.expireTimeValue
                        ?.toIntOrNull()?.let { it / 30 }
                    val numOfRepeatRxAllowed = redeemItem?.maxRedeemCountValue?.toIntOrNull()
                    if (repeatRxDurationInDays != null && repeatRxDurationInDays > 0 &&
                        numOfRepeatRxAllowed != null && numOfRepeatRxAllowed > 0
                    ) {
                        summaryViewModel.requestRepeatRx(
                            months = repeatRxDurationInDays,
                            iter = numOfRepeatRxAllowed,
                        )
                    }
                    showRepeatSheet = false
                },
                sectionTitleRes = R.string.repeat_prescription_title,
                expiryTitleRes = R.string.repeat_prescription_validity_duration,
                repeatTitleRes = R.string.repeat_prescription_rx_iteration,
                buttonTextRes = R.string.repeat_prescription_save,
                style = ValiditySheetStyle.ITER,
            )
        }
    }

    // Drag handle colour of the repeat prescription sheet.
    private val OutlineGrey = Color(0xFFBDBDBD)

    /**
     * The code matching the note's primary diagnosis code becomes the primary diagnosis and sets
     * primaryDiagnosisName. Other codes are collected as secondary only when they are in the
     * requested list.
     */
    private fun applyPrimaryDiagnosis(diagnosisCode: DiagnosisCode, notesInfo: DoctorNote,
        newDiagnosisCodes: List<String>, selectedDiagnosisCodes: MutableList<DiagnosisCode>)  {
        if (diagnosisCode.external_id == notesInfo.primaryDiagnosisCode) {
            notesInfo.primaryDiagnosis = diagnosisCode
            primaryDiagnosisName = ICDUtils.getDiagnosisDescription(requireContext(), diagnosisCode)
        } else if (newDiagnosisCodes.contains(diagnosisCode.external_id)) {
            selectedDiagnosisCodes.add(diagnosisCode)
        }
    }

    /**
     * HMO users start the referral session unless a referral draft already exists. Other users
     * start the prescription session. The AIDA message then shows in both cases.
     */
    private fun showExistingNotesState(isReferralDraftGenerated: Boolean) {
        if (summaryViewModel.isHmoUser == true && !isReferralDraftGenerated) {
            summaryViewModel.startReferralSession()
        } else if (summaryViewModel.isHmoUser != true) {
            summaryViewModel.startPrescriptionSession()
        }
        binding.aidaDocMessageText.visibility = View.VISIBLE
    }

    /**
     * Sets the toolbar to approved. onApprovedOnLoad then chooses, in order, to close the
     * consultation, to send the saved draft eRx, or to auto-send the doctor notes.
     */
    private fun handleApprovedNotes(prescription: List<MiniConsultationOrderItem>) {
        getConsultationDetailToolbarViewModel().toolbarStatus.value =
            ToolbarStatus.ConsultationStatus("approved")
        onApprovedOnLoad(
            doctorNotesCount,
            prescriptionNotesCount,
            closeConsultation = { onLoadLegacyClose(prescription) },
            sendPrescriptionRecommendation = { handleSavedDraftReload() },
            sendRecommendation = { autoSendOnApprovedNotes(this) },
        )
    }

    /**
     * After a notes or prescription send succeeds, the usual success handling runs first. A mini
     * consultation with a review state then sends the prescription straight after its notes. With
     * AIDA on and notes complete, and no prescription pending, the AIDA eRx is sent after the
     * configured delay.
     */
    private fun handleNotesApiSuccess(state: SummaryViewModel.ResultRecommendation.Success) {
        Timber.d("AIDA PD: Notes Api Success observe")
        if (state.type == RecommendationType.PRESCRIPTION) {
            Prescription.logSubmission(consultationId)
        }
        handleRecommendationSuccess(
            type = state.type,
            recommendation = state.recommendation,
            isSuccessful = state.response,
            fetchLatestRevisedVersion = state.isRevised,
        )

        val aidaType = if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No"
        val aidaEligibility = if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"

        if (miniConsultation && state.type == RecommendationType.DOCTOR_NOTES && summaryViewModel.isSummaryReady()) {
            if (!medErxReviewState.isNullOrEmpty()) {
                doctorNotesCount = "1"
                AnalyticsUtil.trackApproveNoteConfirmed(
                    consultationId = consultationId,
                    consultationType = "medicine_consultation",
                    aiAssessed = aidaType,
                    aiJudgment = aidaEligibility
                )
                submitRecommendation(RecommendationType.PRESCRIPTION)
            }
        }
        // The delayed send reads prescriptionInfoList when the timer fires, not when it is
        // scheduled, so changes made in between go out.
        if (aidaEnabled && miniConsultation
            && summaryViewModel.isDoctorNotedCompletedForAida() && !summaryViewModel.hasPendingPrescription()) {
            Timber.d("AIDA PD: Notes Api for Prescription")
            val delay = DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration
            Timber.d("[ErxFlow] cid=$consultationId | AIDA eRx send scheduled in ${delay}ms")
            Handler(Looper.getMainLooper()).postDelayed({
                Timber.d("[ErxFlow] cid=$consultationId | AIDA eRx send firing (added=$isAdded)")
                sendRecommendation(RecommendationType.PRESCRIPTION, -1, isAidaEnabled = aidaEnabled, prescriptionInfoList = prescriptionInfoList?.toMutableList())
            }, delay)
            AnalyticsUtil.trackApproveNoteConfirmed(
                consultationId = consultationId,
                consultationType = "medicine_consultation",
                aiAssessed = aidaType,
                aiJudgment = aidaEligibility
            )
        }
    }

    private fun onRecommendationViewClick(view: View) = handleRecommendationClick(view)

    /**
     * The generate button needs the consent captured when the fragment was built. With consent,
     * documents already generated are polled, otherwise all documents are requested, and the
     * generation card replaces the empty screen.
     */
    private fun setupAidaEmptyDocumentView() {
        binding.aidaEmptyDocument.setContent {
            AidaEmptyDocument(
                viewModel = summaryViewModel,
                onGenerateClick = {
                    val doctorId = doctorId ?: ""
                    val doctorName = doctorName ?: ""
                    val consultationId = consultationId ?: ""
                    val doctorSpeciality = doctorSpeciality ?: ""
                    trackAidaDocumentGenerated(doctorId, doctorName, consultationId, doctorSpeciality, aidaEnabled)
                    if (!aiDocumentGenerationConsent) {
                        showAidaConsentDialog()
                    } else {
                        consultationDetail?.let { detail ->
                            showTopStatusSnackbar(
                                parentCallAlreadyTriggered = isHistory,
                                isSuccess = true,
                                message = getString(R.string.aida_draft_started)
                            )
                            if (detail.consultationCard?.aidaDocumentsGenerated == true) {
                                summaryViewModel.startAidaDocumentPolling()
                            } else {
                                summaryViewModel.requestAidaDocuments("all")
                            }
                        }
                        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
                        binding.aidaGenerationCard.visibility = View.VISIBLE
                        showSummaryContent()
                        hideAddRecommendationFab()
                    }
                }
            )
        }
    }

    /**
     * Builds the view model from the fragment's ids, with empty strings for missing ids.
     */
    private fun summaryViewModelOf(fragment: SummaryFragment): SummaryViewModel {
        return SummaryViewModel(
            fragment.requireContext(),
            fragment.consultationId ?: "",
            fragment.roomId ?: ""
        )
    }

    /**
     * Called after the product recommendation has been sent, so the next draft starts a new timer.
     */
    private fun clearDraftPreference() {
        val sharedPrefs = activity?.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        sharedPrefs?.edit()?.remove(productDraftStartedKey)?.apply()
    }

    /**
     * A referral that is not reviewed starts the referral session, unless one is already
     * generating. Otherwise a non-HMO user starts the prescription session, unless one is already
     * generating. In both cases the note is shown unreviewed as AI-generated, with the diagnosis
     * of the first generated note, and saved after the ICD codes are looked up.
     */
    private fun showAidaDraftOptions(state: SummaryViewModel.ApiUiState.Requested, notesInfo: DoctorNote, isReferral: Boolean, isReviewedByDoctor: Boolean) {
        if (isReferral && !isReviewedByDoctor) {
            if (summaryViewModel.generationState.value != DocumentGenerationState.GENERATING_DOCTOR_REFERRAL) {
                showTopStatusSnackbar(
                    parentCallAlreadyTriggered = isHistory,
                    isSuccess = true,
                    message = getString(R.string.aida_draft_started_referral)
                )
                summaryViewModel.startReferralSession()
            }
        } else {
            if (summaryViewModel.generationState.value != DocumentGenerationState.GENERATING_PRESCRIPTION && summaryViewModel.isHmoUser != true) {
                showTopStatusSnackbar(
                    parentCallAlreadyTriggered = isHistory,
                    isSuccess = true,
                    message = getString(R.string.aida_draft_started_erx)
                )
                summaryViewModel.startPrescriptionSession()
            }

        }
        val info = notesInfo.toNotesInfo()
        info.isReviewed = false
        info.diagnosis = state.data.consultationNotes.doctorNote?.firstOrNull()?.diagnosis
        info.isAiGeneratedNotesFlow = true
        binding.aidaDocMessageText.visibility = View.VISIBLE
        val newDiagnosisCodes = ICDUtils.getDiagnosisCodes(notesInfo)
        fetchIcdAndSaveNotes(notesInfo, newDiagnosisCodes, info)
    }

    private fun onRecommendationClickAlt(view: View) = handleRecommendationClick(view)

    /**
     * Clears the whole "requesting" preference file, which removes the flags of every consultation
     * and not only this one.
     */
    private fun clearAidaGenerationState() {
        val sharedPrefs = activity?.getSharedPreferences("requesting", Context.MODE_PRIVATE)
        sharedPrefs?.edit()?.clear()?.apply()
    }

    /**
     * With diagnosis codes, the notes are saved and shown only when the ICD lookup returns.
     * Without codes, they are saved and bound at once.
     */
    private fun fetchIcdAndSaveNotes(notesInfo: DoctorNote, newDiagnosisCodes: List<String>?, doctorNote: NotesInfo) {
        if(!newDiagnosisCodes.isNullOrEmpty()) {
            val data = summaryViewModel.getIcdCodesDetails(newDiagnosisCodes)
            data.observe(this.viewLifecycleOwner) { result ->
                applyIcdAndSaveNotes(this,
                    doctorNote,
                    notesInfo,
                    newDiagnosisCodes,
                    result
                )
            }
        } else {
            consultationId?.let {
                summaryViewModel.saveNotesInfo(it, doctorNote)
            }
            binding.doctorNotesViewForAida.bindNotesInfo(doctorNote)
        }

    }

    private fun onRecommendationClickOther(view: View) = handleRecommendationClick(view)

    /**
     * A risk missing its type, level or classification gives null, so the caller's mapNotNull
     * drops it. A missing description becomes an empty string.
     */
    private fun MiniConsultationProductRisk.toProductRisk(): ProductRisk? {
        val type = type ?: return null
        val level = level ?: return null
        val classification = classification ?: return null
        return ProductRisk(type, level, classification, description ?: "")
    }

    /**
     * Nothing happens while an eRx flow is running. If the legacy close is allowed, the view model
     * resumes the flow instead. Otherwise the confirmed quantities are tracked, a completed
     * consultation without a manual send is closed, and the detail is reloaded.
     */
    private fun onLoadLegacyClose(medicinePurchaseList: List<MiniConsultationOrderItem>) {
        if (summaryViewModel.isErxFlowInProgress()) {
            Timber.d("[ErxFlow] cid=$consultationId | on-load close skipped, flow in progress")
            return
        }
        if (summaryViewModel.isLegacyCloseEligible(consultationStatus, isHistory, sendPresManually)) {
            summaryViewModel.resumeErxFlow()
            return
        }
        Timber.d("medErxReviewState is APPROVED and doctorNotesCount and prescriptionNotesCount is 1")
        Timber.d("[ErxFlow] cid=$consultationId | on-load legacy close path (status=$consultationStatus, sendPresManually=$sendPresManually)")
        AnalyticsUtil.trackPrescriptionConfirmed(
            consultationId,
            "medicine_consultation",
            AnalyticsUtil.quantitiesSummary(buildPrescriptionInfos(medicinePurchaseList))
        )
        if (summaryViewModel.isCompleted(consultationStatus) && !sendPresManually) {
            Timber.d("medErxReviewState is ACCEPTED consultationStatus: $consultationStatus call close consultation")
            summaryViewModel.closeConsultation()
        }
        Timber.d("medErxReviewState is ACCEPTED consultationStatus: $consultationStatus back to inprogress screen")
        reopenSummary()
    }

    /**
     * A null ICD result keeps the notes' existing diagnosis. The notes are saved and bound in both
     * cases, and the !! throws if the view model cannot build the diagnosis.
     */
    private fun applyIcdAndSaveNotes(
        fragment: SummaryFragment,
        updatedNotesInfo: NotesInfo,
        rawNotes: DoctorNote,
        icdCodes: List<String>,
        icdCodesResult: ICDCodesResult?
    ) {
        icdCodesResult?.let {
            updatedNotesInfo.icdDiagnosis =
                fragment.summaryViewModel.buildDiagnosisInfo(rawNotes, icdCodes, it)!!
        }
        fragment.consultationId?.let { id ->
            fragment.summaryViewModel.saveNotesInfo(id, updatedNotesInfo)
        }
        fragment.binding.doctorNotesViewForAida.bindNotesInfo(updatedNotesInfo)
    }

    /**
     * -1 is RESULT_OK, so the doctor notes go out without a dialog. The counts and the notes
     * summary are logged first.
     */
    private fun autoSendOnApprovedNotes(fragment: SummaryFragment) {
        Timber.d("Doctor note count : ${fragment.doctorNotesCount} and isCompleteRecommendation : ${fragment.summaryViewModel.isSummaryReady()}")
        TransporterLogger.getInstance().logDoctorNotes(
            "summary medicine", fragment.consultationId ?: "",
            "auto send on erx review APPROVED | doctorNotesCount=${fragment.doctorNotesCount} | prescriptionNotesCount=${fragment.prescriptionNotesCount} | status=${fragment.consultationStatus} | ${TransporterLogger.describeNotesInfo(fragment.summaryViewModel.getNotesInfo())}"
        )
        fragment.sendRecommendation(RecommendationType.DOCTOR_NOTES, -1)
    }

    private fun onRecommendationViewClicked(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    // Adds a Compose host for the erx explanation bottom sheet to the CoordinatorLayout root.
    private fun setupErxBottomSheetComposeView(view: View) {
        val composeView = ComposeView(requireContext()).apply {
            // The composition is torn down with the view tree's lifecycle. onDestroyView also
            // disposes it directly.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { erxBottomSheetContent(this@SummaryFragment) }
        }
        erxBottomSheetComposeView = composeView
        (view as? CoordinatorLayout)?.addView(composeView)
    }

    /**
     * Builds a single template holding every order item as a product. The frequency of each
     * product comes from its "package_frequency_unit" attribute. An empty or null list gives a
     * template with no products.
     */
    private fun buildMiniConsultationTemplates(medicinePurchaseList: List<MiniConsultationOrderItem>?): List<RecommendedTemplate> {
        val templates = mutableListOf<RecommendedTemplate>()

        val templateTitle = getString(com.quadevel.doctor.consultation.R.string.mini_consultation_template_title)

        selectRecommendedTemplates(medicinePurchaseList, templates)
        val templateProducts = arrayListOf<RecommendedTemplate.TemplateProduct>().apply {
            medicinePurchaseList?.forEach { product ->
                addTemplateProduct(product, this, getPackageFrequencyUnit(product))
            }
        }
        templates.add(
            RecommendedTemplate(
                12,
                templateTitle,
                "MINI_CONSULTATION",
                false,
                templateProducts
            )
        )

        return templates
    }

    /**
     * Allowing state loss lets the sheet close even after the fragment's state has been saved.
     */
    private fun dismissAddRecommendationSheet() {
        addRecommendationBottomSheet?.dismissAllowingStateLoss()
        addRecommendationBottomSheet = null
    }

    /**
     * Dispatches each AIDA UI state. A cancel keeps any AIDA document that is already shown and
     * restores the empty state only when none is visible. Error states show the AIDA section with
     * the matching error, and a generic error shows a snackbar and the add button.
     */
    private fun handleApiUiState(state: SummaryViewModel.ApiUiState) {
        when (state) {
            is SummaryViewModel.ApiUiState.Generated -> handleAidaGenerated(state)
            is SummaryViewModel.ApiUiState.Requested -> showAidaRequestedState(state)
            is SummaryViewModel.ApiUiState.Cancelled -> {
                clearAidaGenerationState()
                if (binding.doctorNotesViewForAida.visibility != View.VISIBLE &&
                    binding.prescriptionViewForAida.visibility != View.VISIBLE
                ) {
                    binding.aidaGenerationCard.visibility = View.GONE
                    updateEmptyState()
                    showAddRecommendationButton()
                }
            }
            is SummaryViewModel.ApiUiState.CancelledErx -> {
                showAddRecommendationButton()
                binding.aidaDocMessageText.visibility = View.VISIBLE
            }
            is SummaryViewModel.ApiUiState.MaxAttemptsError -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showAidaErrorState(AidaErrorType.MAX_ATTEMPTS)
                showAddRecommendationButton()
            }
            is SummaryViewModel.ApiUiState.NoSuitableMedsError -> {
                showAidaSuggestions()
                if (hasAirbenderGeneratedDocuments()) {
                    binding.aidaDocMessageText.visibility = View.VISIBLE
                } else {
                    binding.aidaDocMessageText.visibility = View.GONE
                }
                showAidaErrorState(AidaErrorType.NO_SUITABLE_MEDS)
            }
            is SummaryViewModel.ApiUiState.NotEnoughContextError -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showAidaErrorState(AidaErrorType.NOT_ENOUGH_CONTEXT)
            }
            is SummaryViewModel.ApiUiState.Error -> {
                showAidaSuggestions()
                binding.aidaDocMessageText.visibility = View.GONE
                showTopStatusSnackbar(isHistory, false,
                    getString(com.quadevel.doctor.consultation.R.string.aida_generate_error))
                showAddRecommendationButton()
            }
            is SummaryViewModel.ApiUiState.NoConsentError -> {
                showAidaErrorState(AidaErrorType.NO_CONSENT)
            }
            else -> {}
        }
    }

    /**
     * With doctor notes already sent, the consultation is completed or closed when the view model
     * allows it, the toolbar shows closed, and the detail reloads after 500 ms. Without notes, the
     * rejection notes are sent first with the stored rejection reason, and rejectionNoteSendAgain
     * is set.
     */
    private fun handleRejectedMedErx() {
        Timber.d("medErxReviewState is REJECTED, consultationStatus: $consultationStatus")
        if (summaryViewModel.isFlagSet(doctorNotesCount)) {
            if (summaryViewModel.canCompleteConsultation(consultationStatus, rejectionCase)){
                Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus call complete consultation")
                summaryViewModel.completeConsultation(isMiniConsultation)
            } else if (summaryViewModel.canCloseConsultation(consultationStatus, rejectionNoteSendAgain)) {
                Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus call close consultation")
                summaryViewModel.closeConsultation()
            }
            Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus back to inprogress screen")
            getConsultationDetailToolbarViewModel().toolbarStatus.value = ToolbarStatus.ConsultationStatus("closed")
            Handler(Looper.getMainLooper()).postDelayed({ reopenSummaryScreen(this) }, 500)
        } else {
            medicineReviewPopupActionType = "rejected"
            AnalyticsUtil.trackRejectNoteConfirmed(
                consultationId,
                "medicine_consultation",
                reviewRejectionReason,
                if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No",
                if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"
            )
            summaryViewModel.sendRecommendation(RecommendationType.DOCTOR_NOTES, isMiniConsultation, false, medErxRejectionReason)
            rejectionNoteSendAgain = true
            Timber.d("medErxReviewState is REJECTED consultationStatus: $consultationStatus notes api call")
        }
    }

    /**
     * Tapping cancel on the generating card asks the doctor to confirm cancelling the document
     * currently being generated.
     */
    @Composable
    private fun aidaDraftCardContent(fragment: SummaryFragment) {
        val summaryViewModel: SummaryViewModel = fragment.summaryViewModel
        generatingCard(summaryViewModel) {
            startRecommendationFlow(fragment)
        }
    }

    private fun onRecommendationViewClickedAlt(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    // Shows the erx explanation bottom sheet while its state is not Idle.
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Composable
    private fun erxBottomSheetContent(fragment: SummaryFragment) {
        val erxState = fragment.summaryViewModel.erxExplanationState.collectAsState()
        if (currentErxExplanationState(erxState) !is SummaryViewModel.ErxExplanationState.Idle) {
            ModalBottomSheet(
                onDismissRequest = { noOpUnit() },
                sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { isSheetNotHidden(it) }
                ),
                containerColor = Color.Transparent,
                properties = ModalBottomSheetProperties(
                    shouldDismissOnBackPress = false
                )
            ) {
                renderErxBottomSheet(fragment, erxState, this)
            }
        }
    }

    private fun noOpUnit() = Unit

    // Only the hidden target is refused, so the sheet can expand but never be swiped away.
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    private fun isSheetNotHidden(sheetValue: androidx.compose.material3.SheetValue): Boolean =
        sheetValue != androidx.compose.material3.SheetValue.Hidden

    /**
     * Send Now stores the explanation and sends the eRx. Cancel returns the state to Idle, which
     * removes the sheet.
     */
    @Composable
    private fun renderErxBottomSheet(
        fragment: SummaryFragment,
        erxState: State<SummaryViewModel.ErxExplanationState>,
        scope: androidx.compose.foundation.layout.ColumnScope,
    ) {
        ErxMedicineExplanationContent(
            uiState = currentErxExplanationState(erxState),
            minCharLength = fragment.summaryViewModel.erxExplanationLimit,
            onSendNow = { sendErxExplanation(fragment, it) },
            onCancel = { onErxExplanationDismissed(fragment) }
        )
    }

    /**
     * The approval popup opens only when the view model finds the notes ready. Otherwise the skip
     * is logged.
     */
    private fun checkNotesBeforeApproval() {
        summaryViewModel.validateNotesForApproval(
            doctorNotesCount,
            prescriptionNotesCount,
            { notifyApproveRejectPopup(this) },
            { logMedErxReviewSkipped(this) }
        )
    }

    private fun logMedErxReviewSkipped(fragment: SummaryFragment) {
        Timber.d("medErxReviewState is ${fragment.medErxReviewState}, notes not ready: approve/reject popup skipped")
    }

    /**
     * The add sheet is shown with this tag, so it is found and closed without holding a reference.
     */
    private fun dismissInsuranceBenefitsSheet() {
        (childFragmentManager.findFragmentByTag("InsuranceBenefits") as? AddRecommendationBottomSheet)
            ?.dismissAllowingStateLoss()
    }

    /**
     * Submits the approval with the ids of medicines the doctor changed, then tracks it. In mini
     * consultations without a take-over, or after a terminated assessment, the confirmation
     * setting shows the no-action snackbar and locks the buttons and back press until a send
     * fails.
     */
    private fun handleApprovalConfirmation(
        medicineConfirmationLayoutDialog: Dialog,
        modifiedPrescriptionMedicineIds: List<String>,
        upsellMedicine: String?,
        isNotesConfirmationEnabled: Boolean?,
    ) {
        consultationId?.let {
            summaryViewModel.submitApprovedNotes(it, modifiedPrescriptionMedicineIds = modifiedPrescriptionMedicineIds)
            medicineReviewPopupActionType = "approved"
            AnalyticsUtil.trackMedicineIssued(
                consultationStatus,
                "approve",
                upsellMedicine,
                consultationId,
                "medicine_consultation",
                aidaAssessmentDetail?.subStatus
            )
        }

        // Mini consultations only lock the buttons when not taken over or when AIDA was terminated.
        if (miniConsultation && (getTakeOverFlag() == false || aidaAssessmentDetail?.status.equals("terminated"))) {
            if (isNotesConfirmationEnabled == true) {
                showNoActionSnackbar()
                enableAcceptRejectPrescriptionButton.value = false
                // Back is held only for mini AIDA consultations whose accept and reject buttons
                // are locked.
                backPressedCallback.isEnabled = isAcceptRejectButtonDisabled()
            }
        }

        medicineConfirmationLayoutDialog.dismiss()
    }

    private fun reopenSummaryScreen(fragment: SummaryFragment) {
        fragment.reopenSummary()
    }

    // Loads the consultation again so the summary shows its new state.
    private fun reopenSummary() {
        loadConsultationDetail()
    }

    /**
     * No profile means notes are being generated. HMO users are generating a referral, and
     * everyone else an eRx. That decides which cancel dialog and request code are used.
     */
    private fun startRecommendationFlow(fragment: SummaryFragment) {
        when {
            !fragment.summaryViewModel.hasProfileSelected() -> {
                fragment.showCancelDialog(RecommendationType.DOCTOR_NOTES)
            }
            fragment.summaryViewModel.isHmoUser == true -> {
                fragment.showCancelDialog(RecommendationType.DOCTOR_REFERRAL)
            }
            else -> {
                fragment.showCancelDialog(RecommendationType.PRESCRIPTION)
            }
        }
    }

    private fun onRecommendationViewClickedExtra(fragment: SummaryFragment, clickedView: View) {
        fragment.handleRecommendationClick(clickedView)
    }

    private fun currentErxExplanationState(
        erxState: State<SummaryViewModel.ErxExplanationState>,
    ): SummaryViewModel.ErxExplanationState = erxState.value

    /**
     * Opens the popup with the order items and the "summary_tab" source, so the approval is built
     * from the items and not from local AIDA prescriptions.
     */
    private fun notifyApproveRejectPopup(fragment: SummaryFragment) {
        fragment.showApprovalDialogPopup(fragment.medicineOrderItems, "summary_tab")
        Timber.d("medErxReviewState is ${fragment.medErxReviewState} and show approve/reject popup")
    }

    /**
     * The edited-notes flag is reset to false unless a lab referral is still unsent. In that case
     * it stays, so the next lab referral tap opens the confirmation sheet.
     */
    private fun clearNotesEditedPref() {
        val sharedPrefs = requireActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        val key = "is_notes_edited$consultationId"

        if (!isLabReferralUnsent()) {
            editor.putBoolean(key, false)
            editor.apply()
        }
    }

    /**
     * Runs when a success arrives while the fragment is detached. A running eRx flow still gets
     * its card step completed.
     */
    private fun onRecommendationSuccess(type: RecommendationType) {
        if (type == RecommendationType.PRESCRIPTION) {
            Timber.e("[ErxFlow] cid=$consultationId | success arrived with fragment detached (inProgress=${summaryViewModel.isErxFlowInProgress()})")
        }
        if (type == RecommendationType.PRESCRIPTION && summaryViewModel.isErxFlowInProgress()) {
            summaryViewModel.onPrescriptionCardStepDone()
        }
    }

    /**
     * Treatment notes hide every medical document card except the AIDA ones and load the notes.
     * Medical documents hide the notes list, rebuild the submitted cards when notes exist, sync
     * the chip selection and observe the draft LiveData again.
     */
    private fun showDocumentScreen(recommendationType: DocumentScreenType) {
        when (recommendationType) {
            DocumentScreenType.TREATMENT_NOTES -> {
                isDcTreatmentNoteChipSelected = true

                summaryViewModel.loadTreatmentNotes(treatmentId)
                binding.followUpItemView.visibility = View.GONE
                binding.doctorReferralItemView.visibility = View.GONE
                binding.doctorNotesView.visibility = View.GONE
                binding.doctorLabReferralNotesView.visibility = View.GONE
                binding.prescriptionView.visibility = View.GONE
                binding.productRecommendationItemView.visibility = View.GONE
                binding.restLetterItemView.visibility = View.GONE
                binding.healthAssessmentItemView.visibility = View.GONE
                binding.testRecommendationItemView.visibility = View.GONE
                binding.pvtPracticeConsultationFeeItemView.visibility = View.GONE

                observeTreatmentNotes()
            }

            DocumentScreenType.MEDICAL_DOCUMENTS -> {
                isDcTreatmentNoteChipSelected = false
                binding.treatmentNotesRecyclerView.visibility = View.GONE
                if (!isNotesEmpty(consultationDetail)) {
                    setUpSubmittedUi(consultationDetail)
                }
                updateTreatmentNoteChipState(isDcTreatmentNoteChipSelected)
                observePrescriptionRecommendation()
                observeRecommendations()
            }
        }
    }

    // The chips read the selected document screen from the view model, so the chip follows the flag.
    private fun updateTreatmentNoteChipState(isTreatmentNoteChipSelected: Boolean) {
        summaryViewModel.setSelectedDocumentScreenType(
            if (isTreatmentNoteChipSelected) DocumentScreenType.TREATMENT_NOTES else DocumentScreenType.MEDICAL_DOCUMENTS
        )
    }

    /**
     * Only an unsent prescription is saved and sent. When the summary is ready and templates
     * exist, the first template's products become prescriptions (quantity and frequency default to
     * 1, the dose to 1.0, and availability to false). A package product is converted the same way
     * even when not ready. Otherwise the templates are saved as they are. A sent prescription only
     * refreshes its state.
     */
    fun submitPrescription(
        medicineItemList: List<RecommendedTemplate>,
        consultationId: String
    ) {
        if (binding.prescriptionView.viewState == RecommendationViewState.UNSENT) {
            if (summaryViewModel.isSummaryReady()) {
                if (medicineItemList.isNotEmpty()) {
                    val prescriptionInfoList = medicineItemList[0].templateProducts.map {
                        PrescriptionInfo().apply {
                            this.productId = it.productExternalId
                            this.productName = it.productName
                            this.quantity = it.quantity?.toIntOrNull() ?: 1
                            this.sellingUnit = it.sellingUnit
                            this.frequencyValue = it.frequencyValue?.toIntOrNull() ?: 1
                            this.frequencyMealLabels = it.frequencyMealLabel
                            this.frequencyTimeLabels = it.frequencyTimeLabel
                            this.dosageQuantityUnit = it.doseQtyUnit
                            this.dosageQuantityValue = it.dosePerQty?.toDoubleOrNull() ?: 1.0
                            this.comments = it.productNotes
                            this.available = it.available ?: false
                            this.allowedDosages = it.allowedDosages
                            this.dosageERx = it.dosageRx
                            this.productType = it.productType ?: "product"
                            this.subProducts = it.subProducts?.let { subProducts ->
                                subProducts.toPackagePrescriptions(
                                    it.productExternalId
                                )
                            }
                            this.hasBenefit = it.hasBenefit
                            this.iterEligible = it.iterEligible
                        }
                    }
                    summaryViewModel.savePrescriptionInfo(
                        consultationId, prescriptionInfoList,
                        dcConsultationParentCategory ?: "",
                    )
                    notifyParentListener()
                }
            } else if (medicineItemList[0].templateProducts.containsPackageProduct()) {
                val prescriptionInfoList = medicineItemList[0].templateProducts.map {
                    PrescriptionInfo().apply {
                        this.productId = it.productExternalId
                        this.productName = it.productName
                        this.quantity = it.quantity?.toIntOrNull() ?: 1
                        this.sellingUnit = it.sellingUnit
                        this.frequencyValue = it.frequencyValue?.toIntOrNull() ?: 1
                        this.frequencyMealLabels = it.frequencyMealLabel
                        this.frequencyTimeLabels = it.frequencyTimeLabel
                        this.dosageQuantityUnit = it.doseQtyUnit
                        this.dosageQuantityValue = it.dosePerQty?.toDoubleOrNull() ?: 1.0
                        this.comments = it.productNotes
                        this.available = it.available ?: false
                        this.allowedDosages = it.allowedDosages
                        this.dosageERx = it.dosageRx
                        this.productType = it.productType ?: "product"
                        this.subProducts = it.subProducts?.let { subProducts ->
                            subProducts.toPackagePrescriptions(
                                it.productExternalId
                            )
                        }
                        this.hasBenefit = it.hasBenefit
                        this.iterEligible = it.iterEligible
                    }
                }
                summaryViewModel.savePrescriptionInfo(
                    consultationId, prescriptionInfoList,
                    dcConsultationParentCategory ?: "",
                )
            } else {
                summaryViewModel.saveRecommendedTemplates(consultationId, medicineItemList)
            }
            submitRecommendation(RecommendationType.PRESCRIPTION)
        } else {
            summaryViewModel.updateRecommendationState(
                RecommendationType.PRESCRIPTION,
                miniConsultation
            )
        }
    }

    /**
     * During a started or created AIDA assessment, the ongoing dialog shows instead of the sheet.
     * A new sheet built from the current manager map is shown under the "InsuranceBenefits" tag,
     * which dismissInsuranceBenefitsSheet looks up.
     */
    private fun showAddRecommendationSheet() {
        if (aidaEnabled && isAidaAssessing) {
            aidaAssessmentDetail?.let { aidaAssessmentResponse ->
                if (aidaAssessmentResponse.status == "started") {
                    AidaAssessmentOngoingDialog.showAidaAssessmentDialog(binding.composeDialogHost)
                    return
                }
            }
            aidaAssessmentDetail?.let { aidaAssessmentResponse ->
                if (aidaAssessmentResponse.status == "created") {
                    AidaAssessmentOngoingDialog.showAidaAssessmentDialog(binding.composeDialogHost)
                    return
                }
            }
        }
        observeRecommendationTypeSelection()
        addRecommendationBottomSheet = AddRecommendationBottomSheet.newInstance(recommendationTypeManagerMap)
        if (addRecommendationBottomSheet?.isVisible == false) {
            trackComponentsViewed()
            trackAddDocumentOpened(
                consultationId,
                dcConsultationParentCategory,
                doctorSpeciality,
                recommendationTypeManagerMap[RecommendationType.PRODUCT_RECOMMENDATION]?.visibility == View.VISIBLE
            )
            addRecommendationBottomSheet?.show(childFragmentManager, "InsuranceBenefits")
        }
    }

    /**
     * Shows the latest submitted doctor notes and returns the submitted count, increased by one when shown
     */
    private fun setUpSubmittedDoctorNotes(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        submittedCount: Int
    ): Int {
        if (consultationNotes == null || consultationNotes.doctorNote.isNullOrEmpty()) {
            return submittedCount
        }
        // Digital clinic consultations with doctor notes turned off count nothing and show
        // nothing.
        if (isDigitalClinicConsultation() && getDigitalClinicConfig()?.doctorNotesEnabled != true) {
            return submittedCount
        }
        val note = consultationNotes.doctorNote.maxByOrNull { it.reviseVersion }
        val restLetter = consultationNotes.restRecommendations
            ?.maxByOrNull { it.reviseVersion }
            ?.toDomainModel()
        val diagnosisCodes = note?.let { ICDUtils.getDiagnosisCodes(it) }
        // With diagnosis codes, the notes card is filled later when the ICD lookup returns. The
        // count still goes up at once, so the total does not wait for the lookup.
        if (!diagnosisCodes.isNullOrEmpty()) {
            summaryViewModel.getIcdCodesDetails(diagnosisCodes).observe(viewLifecycleOwner) { result ->
                note?.let { showDoctorNotesResult(it, diagnosisCodes, result, restLetter) }
            }
        } else {
            updateRecommendationManager(RecommendationType.REST_LETTER, visibility = View.GONE)
            val notesInfo = note?.toNotesInfo()
            showDoctorNotes(notesInfo)
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor notes")
            if (notesInfo?.airbenderGeneratedDocuments == true) {
                binding.doctorNotesViewForAida.showSentState(
                    notesInfo.sentDate,
                    notesInfo.reviseVersion > 0
                )
            } else {
                binding.doctorNotesView.showSentState(
                    notesInfo?.sentDate,
                    (notesInfo?.reviseVersion ?: 0) > 0
                )
            }
        }
        val count = submittedCount + 1
        val recommendationType = RecommendationType.DOCTOR_NOTES
        updateRecommendationTypeManager(recommendationType)
        refreshRecommendationSection(recommendationType)
        return count
    }

    /**
     * Digital clinic checks use the type from the last loaded detail.
     */
    private fun isDigitalClinicConsultation(): Boolean = Utils.isDigitalClinic(type)

    // A submitted document of this type is on screen, so the add sheet shows its button disabled (0).
    private fun updateRecommendationTypeManager(type: RecommendationType) {
        updateRecommendationManager(type, enabledOrDisabled = 0, visibility = null)
    }

    // A shown document replaces the empty screen; the docs-by-you header follows the views.
    private fun refreshRecommendationSection(type: RecommendationType) {
        Timber.d("PROD_ISSUE_SUMMARY:  $type shown, refreshing the summary section")
        updateDocsByYouVisibility()
        updateEmptyState()
    }

    /**
     * Clears the swap outcomes stored for this consultation before a prescription is sent or
     * revised.
     */
    private fun resetPrescription() {
        Prescription.flushSwapOutcomes(consultationId)
    }

    /**
     * Track recommendation sent event
     */
    private fun trackRecommendationSent(
        reviseVersion: Int,
        timeSinceLastElapsed: String,
        recommendationType: RecommendationType
    ) {
        val type = recommendationType.name.lowercase()

        trackRecommendationIssued(
            model = TrackDoctorSendsRecommendationModel(
                componentType = if (recommendationType == RecommendationType.REST_LETTER) "rest recommendation" else type,
                doctorId = doctorId ?: "",
                doctorName = doctorName ?: "",
                patientRelationship = patientRelationship ?: "",
                patientName = patientName ?: "",
                consultationFee = 0.0,
                referredSpeciality = doctorReferral ?: "",
                referredProcedure = testProcedure ?: "",
                consultationId = consultationId ?: "",
                doctorSpeciality = doctorSpeciality ?: "",
                reviseVersion = reviseVersion,
                timeSinceIssuance = timeSinceLastElapsed
            )
        )
    }

    /**
     * Helper function to request AIDA consent - checks if already consented
     */
    private fun requestAidaConsent() {
        dismissInsuranceBenefitsSheet()
        if (summaryViewModel.hasAiConsent()) {
            // Already consented, proceed directly
            proceedAfterConsent()
        } else {
            // Show consent dialog
            val consentDialog = AidaConsentComposeFragment.newInstance(consultationId, "SOURCE_DOCTORS_NOTES")
            consentDialog.show(childFragmentManager, PrescriptionServiceImpl.TAG)
        }
    }

    // With consent in place the doctor notes go on as any other recommendation.
    private fun proceedAfterConsent() {
        submitRecommendation(RecommendationType.DOCTOR_NOTES)
    }

    /**
     * Consent from the notes flow goes on with the notes send. Any other accepted source grants
     * AIDA consent for all documents. A failed result does nothing.
     */
    private fun onAidaConsentResult(source: String, accepted: Boolean) {
        Timber.d("AIDA consent accepted from $source, success: $accepted")
        if (accepted) {
            if (source == "SOURCE_DOCTORS_NOTES") {
                proceedAfterConsent()
                return
            }
            summaryViewModel.grantAidaConsent("all")
        }
    }

    private fun onAidaConsentFailed(source: String, error: String) {
        Timber.e("AIDA consent API failed from $source: $error")
        // Consent was not saved, so the user is asked to try again
        Toast.makeText(requireContext(), "Failed to process consent. Please try again.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Helper method to pass on the status of the first payment of the consultation
     */
    private fun updatePaymentStatus(detail: DoctorConsultationDetailResult.Detail) {
        // Only the first payment's status is passed on. Missing or empty payment lists pass
        // nothing, and a null status becomes an empty string.
        detail.consultationDetail?.consultation?.paymentsList?.let { list ->
            if (list.isNotEmpty()) {
                showPaymentStatus(list[0].status.orEmpty())
                list[0].amount
            }
        }

    }

    // The consultation room listens for the payment status through onDocumentSelected.
    private fun showPaymentStatus(status: String) {
        (parentFragment as? SummaryUpdateListener)?.onDocumentSelected(status)
    }

    /**
     * Observe doctor referral from AIDA
     */
    private fun observeDoctorReferral() {
        // Only AIDA-generated referrals replace the doctor's referral card.
        summaryViewModel.aidaGeneratedDoctorReferral.observe(viewLifecycleOwner) { referral ->
            showAidaDoctorReferral(referral)
        }
    }

    /**
     * The chip reason wins over the typed reason. The rejection goes to the view model only when a
     * consultation id is set.
     */
    private fun showRejectionReasonDialog() {
        val rejectionReasonDialogFragment = RejectionReasonDialogFragment.newInstance()
        rejectionReasonDialogFragment.setDialogCallBacks(object :
            RejectionReasonDialogFragment.RejectionDialogCallBacks {
            override fun onRejectionConfirmed(
                selectedReason: String,
                selectedChipReason: String?
            ) {
                consultationId?.let { consultationId ->
                    val rejectReason = selectedChipReason ?: selectedReason
                    setReviewRejectionReason(this@SummaryFragment, rejectReason)
                    summaryViewModel.rejectPrescription(consultationId, reviewRejectionReason)
                    setMedicineReviewPopupActionType(this@SummaryFragment, "rejected")
                }
            }
        })
        rejectionReasonDialogFragment.show(
            childFragmentManager, "RejectionReasonDialogFragment"
        )
    }

    // Forward the fee update to the registered listener, if any
    private fun forwardPvtConsultationFee(
        fee: PvtPracticeConsultationFee?,
        timeTakenInMinutes: Long
    ) {
        // The fee and id are dropped when no parent listener was registered in onAttach.
        val activityListener = submitNotesListener
        if (activityListener != null) {
            activityListener.onPvtFeeUpdated(fee, timeTakenInMinutes)
            return
        }
    }

    /**
     * Only the first follow-up is shown, and the count goes up only when that entry is non-null.
     * Its observers are then removed so a draft does not overwrite the submitted card.
     */
    private fun setUpSubmittedFollowUp(
        consultationNotes: ConsultationNotes?,
        itemCount: Int
    ): Int {
        var count = itemCount
        if (!consultationNotes?.followUpRemote.isNullOrEmpty()) {
            val followUpRemote = consultationNotes?.followUpRemote?.firstOrNull()
            val createdAt = formatDate(followUpRemote?.createdAt, "dd MMMM yyyy, HH:mm")
            followUpRemote?.let { remote ->
                val followUp = FollowUp(
                    period = remote.period,
                    notes = remote.notes ?: "",
                    unit = remote.unit ?: ""
                )
                binding.followUpItemView.bindFollowUp(
                    followUp,
                    isDcTreatmentNoteChipSelected
                )
                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor followup")
                binding.followUpItemView.bindDate(createdAt)
                updateDocsByYouVisibility()
                count += 1
                markRecommendationShown(RecommendationType.FOLLOW_UP)
                removeObserversForType(RecommendationType.FOLLOW_UP)
                processRecommendation(RecommendationType.FOLLOW_UP)
            }
        }
        return count
    }

    /**
     * Marks the type as submitted in the add sheet, then updates the header and empty state.
     */
    private fun markRecommendationShown(type: RecommendationType) {
        updateRecommendationTypeManager(type)
        refreshRecommendationSection(type)
    }

    private fun logAidaConsentDeclined(reason: String) {
        Timber.d("AIDA consent declined from $reason")
    }

    /**
     * Inviting needs a treatment note for this consultation in the loaded notes, otherwise the
     * write-notes dialog (code 1027) opens. A missing consultation id stops with an error log.
     */
    private fun performInviteMedicalPersonnelClick() {
        if (!hasTreatmentNoteForConsultation()) {
            showWriteNotesDialog()
            return
        }
        if (consultationId.isNullOrEmpty()) {
            Timber.e("performInviteMedicalPersonnelClick(), consultationId is null or empty: $consultationId")
            return
        }

        AnalyticsUtil.trackInviteMedicalPersonnelInitiate()
        startActivity(
            InviteMedicalPersonnelActivity.createIntent(
                requireContext(),
                consultationId ?: "",
                roomId ?: "",
                dcConsultationParentCategory,
                dcConsultationCategory,
                groupConsultationExternalId,
                treatmentId,
                patientId,
                consultationDetail?.consultationCard?.followUpRemote
            )
        )
        dismissAddRecommendationSheet()
    }

    /**
     * Every type except the three named ones is treated as "online". That value switches on the
     * AIDA consent check and the AIDA status handling.
     */
    private fun updateConsultationType() {
        when (this.type) {
            "pd_erx_consultation" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "pd_erx_consultation"
            }

            "digital_clinic" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "digital_clinic"
            }

            "digital_clinic_extended" -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "digital_clinic_extended"
            }

            else -> {
                DoctorNotesActivity.CONSULTATION_TYPE = "online"
            }
        }
    }

    /**
     * Only product recommendations record the speciality, track the start with whether an ICD code
     * exists, and store the draft start time.
     */
    private fun logProductRecommendationAnalytics(type: RecommendationType) {
        if (type != RecommendationType.PRODUCT_RECOMMENDATION) return
        Prescription.setPartnerId(doctorSpeciality)
        trackProductRecommendationStart(
            consultationId = consultationId,
            hasIcd10 = primaryDiagnosisCode.isNotBlank(),
            doctorSpeciality = doctorSpeciality
        )
        recordFirstVisitTime()
    }

    /**
     * A non-empty referral list always counts one. The document and the patient's packages are
     * bound only when present, and the card is marked shown a second time when a referral document
     * exists.
     */
    private fun setUpSubmittedLabReferral(
        consultationNotes: ConsultationNotes?,
        consultationDetail: ConsultationDetail?,
        itemCount: Int
    ): Int {
        var count = itemCount
        if (!consultationNotes?.labPackageReferral.isNullOrEmpty()) {
            val labReferralDocument = consultationNotes?.labReferralDocument
            val labPackageReferral = consultationNotes?.labPackageReferral?.firstOrNull()

            val createdAt = formatDate(labPackageReferral?.createdAt, "dd MMMM yyyy, HH:mm")

            // Bind referral document (if available)
            labReferralDocument?.let {
                binding.doctorLabReferralNotesView.bindDate(createdAt)
                markRecommendationShown(RecommendationType.LAB_TEST_REFERRAL)
            }

            val labTestReferralInfo = consultationDetail?.consultation?.toLabTestReferralInfo()
            if (
                labTestReferralInfo != null &&
                !labTestReferralInfo.patientId.isNullOrEmpty() &&
                !labTestReferralInfo.packages.isNullOrEmpty()
            ) {
                binding.doctorLabReferralNotesView.bindLabTestReferralInfo(
                    labTestReferralInfo = labTestReferralInfo,
                    isDcTreatmentNoteChipSelected
                )
                Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI lab test referral notes")
            }

            // Always bind date and increment count if referral list exists
            binding.doctorLabReferralNotesView.bindDate(createdAt)
            updateDocsByYouVisibility()
            count++
            markRecommendationShown(RecommendationType.LAB_TEST_REFERRAL)
        }
        return count
    }

    /**
     * Detail renders the consultation, Loading shows the loader, and Error hides it and shows the
     * error.
     */
    private fun renderConsultationDetailResult(consultationDetailResult: DoctorConsultationDetailResult) {
        when (consultationDetailResult) {
            is DoctorConsultationDetailResult.Detail -> {
                handleConsultationDetail(consultationDetailResult)
            }

            is DoctorConsultationDetailResult.Loading -> {
                binding.loaderLayout.visibility = View.VISIBLE
            }

            is DoctorConsultationDetailResult.Error -> {
                handleConsultationDetailError(consultationDetailResult.error)
            }

            else -> {
                Timber.d("")
            }
        }
    }

    /**
     * The second observer keeps isMiniConsultation in step with the booking flag of the live
     * consultation.
     */
    private fun observeViewModelData() {
        summaryViewModel.getLiveConsultationDetail().observe(viewLifecycleOwner) {
            renderConsultationDetailResult(it)
        }

        summaryViewModel.getLiveDoctorConsultationDetail().observe(viewLifecycleOwner) {
            isMiniConsultation = it.isMiniConsultationBooking
        }
    }

    /**
     * Called with the type picked in the add sheet. Treatment notes and invite open their own
     * screens. Doctor notes need AIDA consent when the consultation is "online" and generative AI
     * is enabled for it. Every other type is created through submitRecommendation.
     */
    private fun handleRecommendationClick(type: RecommendationType) {
        when (type) {
            RecommendationType.TREATMENT_NOTES -> openTreatmentNotes()
            RecommendationType.INVITE_MEDICAL_PERSONNEL -> performInviteMedicalPersonnelClick()
            RecommendationType.DOCTOR_NOTES -> {
                val needsAida = DoctorNotesActivity.CONSULTATION_TYPE == "online" &&
                    PrescriptionConfig.getInstance().isGenerativeAiEnabledFor(DoctorNotesActivity.CONSULTATION_TYPE)
                if (needsAida) {
                    requestAidaConsent()
                } else {
                    submitRecommendation(type)
                }
            }
            RecommendationType.REST_LETTER -> openRestLetter()
            RecommendationType.DOCTOR_REFERRAL -> submitRecommendation(type)
            RecommendationType.PRODUCT_RECOMMENDATION -> openProductRecommendation()
            else -> submitRecommendation(type)
        }
    }

    // The rest letter is created through the view model like the other documents.
    private fun openRestLetter() {
        submitRecommendation(RecommendationType.REST_LETTER)
    }

    // submitRecommendation tracks the product recommendation start before creating it.
    private fun openProductRecommendation() {
        submitRecommendation(RecommendationType.PRODUCT_RECOMMENDATION)
    }

    /**
     * Rest letter, notes and lab referral are not logged. The fee is reported as
     * "consultation_fee", and others by their lower-case enum name.
     */
    private fun logRecommendationAnalytics(type: RecommendationType) {
        if (!isStandardRecommendation(type)) return
        val recommendationName = if (RecommendationType.PVT_CONSULTATION_FEE == type) {
            "consultation_fee"
        } else {
            type.name.lowercase()
        }
        trackPageScreenViewed(
            pageScreenName = recommendationName,
            doctorId = doctorId ?: "",
            doctorName = doctorName ?: "",
            patientRelationship = patientRelationship ?: "",
            patientName = patientName ?: ""
        )
    }

    /**
     * Only recommendations of the latest prescription version are shown. For example with versions
     * 0 and 1 only the version 1 items appear. A reviewed eRx shows its review time and others the
     * creation time. Any AIDA item moves the whole list to the AIDA card and hides the doctor's
     * card.
     */
    private fun setUpSubmittedPrescription(
        consultationNotes: ConsultationNotes?,
        clinicalNoteCount: Int
    ): Int {
        var count = clinicalNoteCount

        // Check if there are any medical recommendations
        if (consultationNotes?.medicalRecommendation.isNullOrEmpty()) {
            return count
        }

        val prescriptionRevise = consultationNotes?.prescription?.maxByOrNull { it.reviseVersion }
        val latestVersion = prescriptionRevise?.reviseVersion
        val erxReviewStatus = consultationNotes?.prescription?.firstOrNull()?.erxReviewStatus

        // Filter medical recommendations for the latest version
        val filteredMedicalRecommendations = consultationNotes?.medicalRecommendation?.filter {
            it.reviseVersion == latestVersion
        }

        Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor prescription")

        // Reviewed e-prescriptions show the review time, others the creation time
        val isErxReviewed = Util.isErxReviewed(erxReviewStatus)
        val prescriptionDate = when {
            isErxReviewed -> formatDate(
                prescriptionRevise?.erxActionTime,
                "dd MMMM yyyy, HH:mm"
            )
            else -> formatDate(
                prescriptionRevise?.createdAt,
                "dd MMMM yyyy, HH:mm"
            )
        }

        // Bind prescriptions based on AIDA generation
        val isAidaGenerated = filteredMedicalRecommendations?.any {
            it.airbenderGeneratedDocuments == true
        } ?: false
        if (!filteredMedicalRecommendations.isNullOrEmpty() && isAidaGenerated) {
            // Bind to AIDA prescription view
            binding.prescriptionViewForAida.bindPrescriptions(
                prescriptionInfoList = MedicalRecommendation.toPrescriptionInfos(
                    medicalRecommendations = filteredMedicalRecommendations
                ),
                prescription = consultationNotes?.prescription?.takeIf { it.isNotEmpty() }
                    ?.let { prescriptionRevise },
                null,
            )
            binding.prescriptionViewForAida.visibility = View.VISIBLE
            binding.prescriptionViewForAida.bindDate(
                createdAt = prescriptionDate,
                isRevised = (prescriptionRevise?.reviseVersion ?: 0) > 0
            )
            binding.prescriptionView.visibility = View.GONE
            markRecommendationShown(RecommendationType.PRESCRIPTION)
            return count+1
        }
        binding.prescriptionView.bindPrescriptions(
            prescriptionInfoList = MedicalRecommendation.toPrescriptionInfos(
                medicalRecommendations = filteredMedicalRecommendations.orEmpty()
            ),
            prescription = consultationNotes?.prescription.takeIf { it?.isNotEmpty() == true }
                ?.let { prescriptionRevise },
            null,
        )
        binding.prescriptionView.visibility = View.VISIBLE
        binding.prescriptionView.bindDate(
            createdAt = prescriptionDate,
            isRevised = (prescriptionRevise?.reviseVersion ?: 0) > 0,
            erxReviewStatus = erxReviewStatus
        )
        updateDocsByYouVisibility()
        count++
        markRecommendationShown(RecommendationType.PRESCRIPTION)
        return count
    }

    /**
     * Referrals not generated by AIDA are left to the doctor's own card.
     */
    private fun showAidaDoctorReferral(model: DoctorReferral?) {
        if (model?.generatedByAida == true) {
            this.binding.doctorReferralItemViewForAida.bindReferral(model)
            this.binding.doctorReferralItemView.visibility = View.GONE
        }
    }

    /**
     * The text is stored before the send, so onSubmitPrescription routes this one submission
     * through the chained notes-and-prescription send. The sheet is closed first by returning its
     * state to Idle.
     */
    private fun sendErxExplanation(fragment: SummaryFragment, text: String) {
        Timber.d("[ErxExplanation] Send Now tapped, textLength=${text.length}")
        fragment.resetPrescription()
        fragment.summaryViewModel.onErxExplanationCancelled()
        fragment.pendingErxExplanationText = text
        fragment.summaryViewModel.sendRecommendation(
            type = RecommendationType.PRESCRIPTION,
            isMiniConsultation = fragment.isMiniConsultation,
            false,
            prescriptionInfoList = fragment.prescriptionInfoList?.toMutableList()
        )
    }

    private fun onErxExplanationDismissed(fragment: SummaryFragment) {
        Timber.d("[ErxExplanation] Bottom sheet dismissed via Cancel")
        fragment.summaryViewModel.onErxExplanationCancelled()
    }

    /**
     * scheduleATeleConsult is the list of requested diagnosis codes. On an ICD result, the primary
     * and secondary diagnoses are filled, the notes are shown with a sent date and update badge,
     * and the rest letter gets the primary diagnosis when it has a patient name. The AIDA message
     * goes away once the AIDA notes are sent and the AIDA prescription is sent or hidden.
     */
    private fun showDoctorNotesResult(
        note: DoctorNote,
        scheduleATeleConsult: List<String>,
        result: ICDCodesResult,
        restLetter: RestLetter?
    ) {
        val success = result is ICDCodesResult.ICDCodeResults
        if (success) {
            val icdCodesList = java.util.ArrayList<DiagnosisCode>()
            (result as ICDCodesResult.ICDCodeResults).icdCodeDetails
                ?.forEach { code ->
                    applyPrimaryDiagnosis(code, note, scheduleATeleConsult, icdCodesList)
                }
            note.secondaryDiagnosis = icdCodesList
            val notesInfo =
                note.toNotesInfo()

            if (!isDcTreatmentNoteChipSelected) {
                showDoctorNotes(notesInfo)
                if (notesInfo.airbenderGeneratedDocuments) {
                    binding.doctorNotesViewForAida.showSentState(notesInfo.sentDate, hasUpdate = note.reviseVersion > 0)
                } else {
                    binding.doctorNotesView.showSentState(notesInfo.sentDate, hasUpdate = note.reviseVersion > 0)
                    updateDocsByYouVisibility()
                }
            }

            if (!this.restLetter.patientName.isNullOrEmpty()) {
                this.restLetter.diagnosisCode = note.primaryDiagnosis
                binding.restLetterItemView.bindRestLetter(this.restLetter)
                val formattedDate = this.restLetter.createdAt.formatDate("dd MMMM yyyy, HH:mm")
                binding.restLetterItemView.showSentState(
                    formattedDate,
                    hasUpdate = (restLetter?.reviseVersion ?: 0) > 0
                )

            }
            if (binding.doctorNotesViewForAida.viewState == RecommendationViewState.SENT &&
                (binding.prescriptionViewForAida.visibility == View.GONE || binding.prescriptionViewForAida.viewState == RecommendationViewState.SENT)) {
                binding.aidaDocMessageText.visibility = View.GONE
            }

        } else {
            Timber.d("")
        }
    }

    /**
     * The screen needs the consultation, treatment, doctor name and speciality. Any missing one
     * stops with an error log. The result comes back through the launcher registered in
     * onViewCreated.
     */
    private fun openTreatmentNotes() {
        if (consultationId.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), consultationId is null or empty: $consultationId")
            return
        }
        if (treatmentId.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), treatmentId is null or empty: $treatmentId")
            return
        }
        if (doctorName.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), doctorName is null or empty: $doctorName")
            return
        }
        if (doctorSpeciality.isNullOrEmpty()) {
            Timber.e("performTreatmentNotesClick(), doctorSpeciality is null or empty: $doctorSpeciality")
            return
        }
        AnalyticsUtil.trackTreatmentNotesInitiate()
        val treatmentNotesParcelable = TreatmentNotesParcelable(
            consultationId!!, treatmentId!!, formGroupSubmissionId, doctorName!!, doctorSpeciality!!
        )
        val intent = TreatmentNotesActivity.createIntent(requireContext(), treatmentNotesParcelable)
        registerForTreatmentNotesActivityResult?.launch(intent)
        dismissAddRecommendationSheet()
    }

    /**
     * Only shares the parent category through a static field of DoctorNotesActivity, so the notes
     * screen can read it.
     */
    private fun openDoctorNotesActivity() {
        DoctorNotesActivity.dcConsultationParentCategory = dcConsultationParentCategory ?: ""
    }

    /**
     * Order items go to the parent as a JSON array built with Gson. Failures are logged and
     * skipped.
     */
    private fun sendMedicineOrderItems() {
        if (!medicineOrderItems.isNullOrEmpty()) {
            try {
                submitNotesListener?.onPrescriptionJsonReceived(JSONArray(gsonParser.toJson(medicineOrderItems)))
            } catch (exception: Exception) {
                Timber.e(exception.localizedMessage)
            }
        }
    }

    /**
     * Nothing shows unless AIDA prescribed medicines. History shows the stored AIDA prescription.
     * Otherwise, when no list is held yet, order items are filtered by the given id list and shown
     * if any match.
     */
    private fun showPrescriptions(
        consultationDetail1: ConsultationDetail?,
        consultationId: String?
    ) {
        // Check if medicine is prescribed by AIDA
        if (!isMedicinePrescribedByAida) {
            binding.prescriptionViewForAida.visibility = View.GONE
            return
        }

        if (isHistory) {
            showAidaPrescription(consultationDetail1?.consultationNotes)
            return
        }

        if (prescriptionInfoList.isNullOrEmpty()) {
            prescriptionInfoList = filterOrderItemsByIds(
                consultationDetail1?.orderItem?.toList(),
                consultationId
            )?.toMutableList()
        }

        prescriptionInfoList?.let {
            if (it.isNotEmpty()) {
                showPrescriptions(it, isHistory)
            }
        }
    }

    /**
     * Acts only before any screen was selected. Inactive consultations and pending or rejected eRx
     * reviews open on medical documents, and otherwise the first chip decides. The selection is
     * written to the view model and its content loaded.
     */
    private fun selectDocumentScreen(
        type: DocumentScreenType?,
        availableChips: List<Pair<String, DocumentScreenType>>
    ) {
        if (type == null) {
            val targetType =
                if (Util.isInactiveConsultation(consultationDetail?.consultation?.consultationStatus) || Util.isErxReviewPending(consultationDetail?.consultation?.attributes?.erxReviewStatus) || Util.isErxReviewRejected(
                        consultationDetail?.consultation?.attributes?.erxReviewStatus
                    )
                ) {
                    DocumentScreenType.MEDICAL_DOCUMENTS
                } else {
                    // Default to the type of the first chip being shown
                    availableChips.firstOrNull()?.second
                        ?: DocumentScreenType.MEDICAL_DOCUMENTS
                }

            summaryViewModel.setSelectedDocumentScreenType(targetType)
            when (targetType) {
                DocumentScreenType.TREATMENT_NOTES -> {
                    summaryViewModel.loadTreatmentNotes(treatmentId)
                    observeTreatmentNotes()
                    isDcTreatmentNoteChipSelected = true
                }
                DocumentScreenType.MEDICAL_DOCUMENTS -> {
                    if (!isNotesEmpty(consultationDetail)) {
                        setUpSubmittedUi(consultationDetail)
                    }
                    showDocsByYou(isDcTreatmentNoteChipSelected)
                    observePrescriptionRecommendation()
                    observeRecommendations()
                    isDcTreatmentNoteChipSelected = false
                }
            }
        }
    }

    // Leaving the treatment notes list hides it; the docs-by-you header then follows the document views.
    private fun showDocsByYou(fromTreatmentNotes: Boolean) {
        if (fromTreatmentNotes) {
            binding.treatmentNotesRecyclerView.visibility = View.GONE
        }
        updateDocsByYouVisibility()
    }

    /**
     * Copies doctor, patient, review state, note counts and order items from the loaded detail. A
     * missing consultation, patient or detail leaves the earlier values in place.
     */
    private fun populateConsultationFields() {
        consultationDetail?.consultation?.let { consultation ->
            val doctorName = consultation.attributes?.doctorFirstName + " " + consultation.attributes?.doctorLastName
            this.doctorName = doctorName
            type = consultation.type ?: ""
            doctorSpeciality = consultation.attributes?.doctorSpecialityNames
            medErxReviewState = consultation.attributes?.erxReviewStatus
            medErxRejectionReason = consultation.attributes?.erxRejectionReason
            doctorNotesCount = consultation.attributes?.doctorNoteCount
            prescriptionNotesCount = consultation.attributes?.prescriptionNoteCount
        }
        consultationDetail?.patient?.let { patient ->
            this.patientRelationship = patient.relation
            this.patientName = patient.name
            this.patientId = patient.patientId
            this.patientDOB = patient.dateOfBirth
            this.patientGender = patient.gender
        }
        consultationDetail?.let {
            medicineOrderItems = it.orderItem?.toList()
            consultationStatus = it.consultationCard?.consultationStatus
        }
    }

    /**
     * Both the amend feature flag and a supported consultation type are required. A missing type
     * is treated like any type not in the list.
     */
    private fun isEligibleConsultationType(consultationDetail: ConsultationDetail?): Boolean {
        return amendClinicalProceduresConfig.amendClinicalProceduresFeatureFlag &&
                amendClinicalProceduresConfig.supportedConsultationTypes.contains(
                    consultationDetail?.consultation?.type
                )
    }

    private fun logSendDoctorNotes(logMessage: String, profileSelectedCorrect: Boolean?) {
        Timber.d("trackSendDoctorNotes $logMessage")
        Timber.d("PROD_ISSUE_SUMMARY:  HOTFIX WRONG PROFILE SELECTION -> Submit notes -> profileSelectedCorrect -> $profileSelectedCorrect")
    }

    /**
     * Retry opens the rejection reason dialog. Dismiss, when the summary is ready, opens the
     * approval popup for AIDA-prescribed medicines or otherwise the take-over dialog. When not
     * ready it shows the missing-dosage dialog.
     */
    private fun createAidaDocumentsListener(): AidaDocumentsViewListener {
        return object : AidaDocumentsViewListener {
            override fun onRetryClick() {
                reloadSummary(this@SummaryFragment)
            }

            override fun onDismissClick() {
                if (isReadyForSubmit(this@SummaryFragment)) {
                    if (isMedicinePrescribedByAida(this@SummaryFragment)) {
                        handleMiniConsultationOrders(this@SummaryFragment,
                            getMedicineOrderItems(this@SummaryFragment), "summary_tab", true)
                    } else {
                        DialogUtils.showTakeOverDialog(
                            this@SummaryFragment,
                            REQUEST_CODE_ALERT_TAKE_OVER_PD,
                            this@SummaryFragment,
                            requireContext().getString(R.string.accept_prescription_now),
                            this@SummaryFragment.requireContext().getString(R.string.accept_prescription_now_description),
                            this@SummaryFragment.requireContext().getString(R.string.yes_accept)
                        )
                    }
                    return
                }

                DialogUtils.showTakeOverDialog(
                    this@SummaryFragment,
                    REQUEST_DOSAGE_MISSING_PD,
                    this@SummaryFragment,
                    requireContext().getString(R.string.dosage_information_missing_title),
                    this@SummaryFragment.requireContext().getString(R.string.dosage_information_missing_message),
                    this@SummaryFragment.requireContext().getString(R.string.got_it),
                    showCancel = true
                )
            }
        }
    }

    private fun isReadyForSubmit(fragment: SummaryFragment): Boolean = fragment.summaryViewModel.isSummaryReady()

    private fun isMedicinePrescribedByAida(fragment: SummaryFragment): Boolean = fragment.isMedicinePrescribedByAida

    private fun getMedicineOrderItems(fragment: SummaryFragment): List<MiniConsultationOrderItem> =
        fragment.medicineOrderItems.orEmpty()

    private fun observeConsultationStatus() {
        summaryViewModel.consultationEvents.observe(
            viewLifecycleOwner,
            ::handleConsultationEvent
        )
    }

    /**
     * Only a closed consultation reloads the detail. Other events are ignored.
     */
    private fun handleConsultationEvent(consultationEvent: ConsultationEvent?) {
        when (consultationEvent) {
            ConsultationEvent.CLOSED -> {
                Timber.d("PROD_ISSUE_SUMMARY:  observeConsultationDetailStatus consultation status closed")
                loadConsultationDetail()
            }

            else -> {

            }
        }
    }

    /**
     * Copies the fields the other handlers read. Product recommendations present make this a
     * product consultation. Otherwise medical recommendations present make it a prescription
     * consultation. With neither, the attribute flag decides. Product and prescription options are
     * then shown in the add sheet accordingly, and product is hidden for nurses.
     */
    private fun bindConsultationDetail(
        detail: DoctorConsultationDetailResult.Detail
    ) {
        val consultationDetail = detail.consultationDetail
        val consultation = consultationDetail?.consultation
        val attributes = consultation?.attributes
        doctorName = "${attributes?.doctorFirstName} ${attributes?.doctorLastName}"
        patientRelationship =  consultationDetail?.patient?.relation
        patientName = consultationDetail?.patient?.name
        patientId = consultationDetail?.patient?.patientId
        patientDOB = consultationDetail?.patient?.dateOfBirth
        patientGender = consultationDetail?.patient?.gender
        type = consultationDetail?.consultation?.type.orEmpty()
        documentId = consultationDetail?.consultation?.consultationNotes?.consultationMedia?.firstOrNull()?.documentId
        doctorSpeciality = attributes?.doctorSpecialityNames
        dcConsultationParentCategory = attributes?.dcConsultationParentCategory
        dcConsultationCategory = attributes?.dcConsultationCategory
        treatmentId = attributes?.treatmentId
        groupConsultationExternalId = consultationDetail?.consultation?.groupConversationDetail?.externalId
        updateSubmitNoteBeforeErx(consultationDetail?.consultation?.type)

        val consultationNotes = consultation?.consultationNotes
        val productRecommendations = consultationNotes?.productRecommendation
        isProductRecommendationConsultation = if (consultationNotes == null || productRecommendations.isNullOrEmpty()) {
            val medicalRecommendations = consultationNotes?.medicalRecommendation

            if (consultationNotes == null || medicalRecommendations.isNullOrEmpty()) {
                attributes?.productRecommendationEnabled == true
            } else {
                false
            }
        } else {
            true
        }
        val showProductRecommendations = isProductRecommendationConsultation && !isAidaGenerationActive()
        updateRecommendationManager(
            RecommendationType.PRODUCT_RECOMMENDATION,
            8,
            if (showProductRecommendations) View.VISIBLE else View.GONE
        )
        updateRecommendationManager(
            RecommendationType.PRESCRIPTION,
            8,
            if (!isProductRecommendationConsultation) View.VISIBLE else View.GONE
        )
    }

    /**
     * Copies the doctor's attributes into the shared EventDoctorData holder, which other analytics
     * calls read.
     */
    private fun trackDoctorData(consultation: ConsultationDetail.Consultation?) {
        val attributes = consultation?.attributes
        EventDoctorData.doctorId = attributes?.doctorId
        EventDoctorData.doctorLastName = attributes?.doctorLastName
        EventDoctorData.doctorFirstName = attributes?.doctorFirstName
        EventDoctorData.doctorCategoryNames = attributes?.doctorCategoryNames
        EventDoctorData.doctor_Type = attributes?.doctor_Type
        EventDoctorData.doctorSpecialityNames = attributes?.doctorSpecialityNames
        EventDoctorData.doctorSpecialityIds = attributes?.doctorSpecialityIds
    }

    /**
     * Back is held only for mini AIDA consultations whose accept and reject buttons are locked.
     */
    private fun isAcceptRejectButtonDisabled(): Boolean {
        return isMiniConsultation && aidaEnabled && !enableAcceptRejectPrescriptionButton.value
    }

    /**
     * Before a take-over, mini AIDA consultations show only the AIDA prescription section.
     * Otherwise the full layout shows, with the AIDA section visible when any of its three views
     * is visible.
     */
    private fun updateSummaryViewsVisibility() {
        if (isMiniConsultation && aidaEnabled && getTakeOverFlag() == false) {
            showAidaSummaryView(consultationDetail)
            return
        }
        binding.allViewLayout.isVisible = true
        // The AIDA section is shown as soon as one of its views is visible
        val isAidaSuggestionVisible = binding.doctorNotesViewForAida.isVisible ||
            binding.prescriptionViewForAida.isVisible ||
            binding.aidaGenerationCard.isVisible
        binding.aidaSuggestedLinearLayout.isVisible = isAidaSuggestionVisible
    }

    // Before a take over, a mini consultation shows AIDA's prescription in the AIDA section.
    private fun showAidaSummaryView(consultationDetail: ConsultationDetail?) {
        binding.aidaSuggestedLinearLayout.isVisible = true
        showAidaPrescription(consultationDetail?.consultationNotes)
    }

    /**
     * An approval with a completed assessment and no take-over sends the doctor notes after the
     * configured delay. Other approvals send the prescription built from the order items. A
     * rejection sends the notes with the rejection reason and sets rejectionCase.
     */
    private fun handleMedApproval() {
            Timber.d("setMedApprovalObserver - Success")
            localPopupState = true
            if (medicineReviewPopupActionType == "approved" && isAidaAssessmentCompleted() && getTakeOverFlag() == false) {
                Timber.d("AIDA PD: Doctor Notes Api call")
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        callDoctorNotesApi(this)
                    }, DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration)
                return
            }


            if (medicineReviewPopupActionType == "approved") {
                Timber.d("setMedApprovalObserver medErxReviewState is APPROVED")

                consultationId?.let { consultationId ->
                    submitPrescription(
                        consultationId = consultationId,
                        medicineItemList = buildMiniConsultationTemplates(consultationDetail?.orderItem),
                    )
                }
            }

            if (medicineReviewPopupActionType == "rejected") {
                Timber.d("setMedApprovalObserver medErxReviewState is REJECTED and reviewRejectionReason: $reviewRejectionReason")
                //Event trigger for reason to reject
                AnalyticsUtil.trackRejectNoteConfirmed(consultationId,
                    "medicine_consultation",
                    reviewRejectionReason,
                    if (aidaAssessmentDetail?.status.equals("completed")) "Yes" else "No",
                    if (aidaAssessmentDetail?.subStatus.equals("aida_rejected")) "approved" else "rejected"
                )
                summaryViewModel.sendRecommendation(
                    type = RecommendationType.DOCTOR_NOTES,
                    isMiniConsultation = isMiniConsultation,
                    isRevised = false,
                    rejectionReason = reviewRejectionReason,
                    isAidaEnabled = aidaEnabled
                )
                rejectionCase = true

            }
    }

    /**
     * The treatment notes and invite options appear only for digital clinic consultations with a
     * continuous care thread and async chat enabled. Otherwise both are hidden.
     */
    private fun updateTreatmentAndInviteVisibility() {
        val isDCConsultation = Utils.isDigitalClinic(type)
        val isThreadCreated = consultationDetail?.consultation?.treatmentDetails?.continuousCareTreatment == true
        val isOutboundEnabled = getDigitalClinicConfig()?.asyncChatEnabled == true
        val canUpdateDocs = isDCConsultation && isThreadCreated && isOutboundEnabled

        when(canUpdateDocs) {
            true -> {
                updateRecommendationManager(
                    RecommendationType.TREATMENT_NOTES,
                    1,
                    View.VISIBLE
                )

                updateRecommendationManager(
                    RecommendationType.INVITE_MEDICAL_PERSONNEL,
                    1,
                    View.VISIBLE
                )
            }

            else -> {
                updateRecommendationManager(
                    RecommendationType.TREATMENT_NOTES,
                    visibility = View.GONE
                )

                updateRecommendationManager(
                    RecommendationType.INVITE_MEDICAL_PERSONNEL,
                    visibility = View.GONE
                )
            }
        }
    }

    /**
     * Only items of the highest revise version are shown, and the date is the latest createdAt
     * among them. For example versions 0, 1, 1 show the two version 1 items with the newer date
     * and the update badge. No recommendations return the count unchanged.
     */
    private fun showProductRecommendation(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        displayedCount: Int
    ): Int {
        consultationNotes?.productRecommendation?.takeIf { it.isNotEmpty() }?.let { productRecommendations ->
            val latestVersion = productRecommendations.maxOf { it.reviseVersion ?: 0 }
            val latestProductRecommendations = productRecommendations.filter {
                (it.reviseVersion ?: 0) == latestVersion
            }
            val latestProductRecommendation = latestProductRecommendations.maxByOrNull {
                it.createdAt ?: 0L
            }

            val date = formatDate(latestProductRecommendation?.createdAt, "dd MMMM yyyy, HH:mm")

            val productRecommendationList = MedicalRecommendation.toPrescriptionInfos(latestProductRecommendations)

            binding.productRecommendationItemView.bindPrescriptions(
                prescriptionInfos = productRecommendationList,
                saved = true,
                sent = isDcTreatmentNoteChipSelected
            )
            binding.productRecommendationItemView.isVisible = true
            binding.productRecommendationItemView.bindDate(date, latestVersion > 0)
            updateDocsByYouVisibility()
            markRecommendationShown(RecommendationType.PRODUCT_RECOMMENDATION)
            return displayedCount + 1
        } ?: run {
            return displayedCount
        }
    }

    /**
     * Returns twice the delay in whole seconds. For example 3000 ms gives "6" and 2500 ms gives
     * "5".
     */
    private fun formatDuration(durationMs: Long): String {
        return (2 * durationMs / 1000).toString()
    }

    /**
     * -1 is RESULT_OK, so the notes go out. A copy of the local prescriptions goes with them.
     */
    private fun callDoctorNotesApi(summaryFragment: SummaryFragment) {
        summaryFragment.sendRecommendation(
            type = RecommendationType.DOCTOR_NOTES,
            resultCode = -1,
            isAidaEnabled = summaryFragment.aidaEnabled,
            prescriptionInfoList = summaryFragment.prescriptionInfoList?.toList()
        )
    }

    /**
     * The stored start time is -1 when missing, which gives null. For example a start 90 500 ms
     * ago gives 90, because the integer division truncates.
     */
    fun getElapsedTimeSeconds(): Long? {
        val sharedPrefs = activity?.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val startTime = sharedPrefs?.getLong(productDraftStartedKey, -1)
       return startTime?.takeIf { it > 0 }?.let { (System.currentTimeMillis() - it) / 1000 }
    }

    /**
     * When several doctor participants exist, the last one in the list wins.
     */
    private fun setDoctorIdFromParticipants(detail: DoctorConsultationDetailResult.Detail) {
        detail.consultationDetail?.consultation?.participantsList?.forEach { participant ->
            when (participant.participantType) {
                "doctor" -> doctorId = participant.entityId
            }
        }
    }

    /**
     * Shows every stored AIDA recommendation with the first prescription's header. The date comes
     * from the latest prescription by revise version, and the view model is then told the
     * prescription was submitted.
     */
    private fun showAidaPrescription(notes: PrescriptionConsultation.ConsultationNotes?) {
        if (notes != null) {
            val medicalRecommendation = notes.medicalRecommendation
            if (!medicalRecommendation.isNullOrEmpty()) {
                val prescription = notes.prescription
                binding.prescriptionViewForAida.bindPrescriptions(
                    MedicalRecommendation.toPrescriptionInfos(notes.medicalRecommendation),
                    if (!prescription.isNullOrEmpty()) prescription[0] else null,
                    null
                )
                // The prescription with the highest revise version is the latest one
                val latestPrescription = prescription?.maxByOrNull { it.reviseVersion }
                val lastUpdated = formatDate(latestPrescription?.createdAt, "dd MMMM yyyy, HH:mm")
                binding.prescriptionViewForAida.bindDate(lastUpdated)
                val type = RecommendationType.PRESCRIPTION
                markRecommendationShown(type)
                processRecommendation(type)
            }
        }
    }

    /**
     * Outside digital clinics the treatment notes list never shows.
     */
    private fun hideTreatmentNotesIfNeeded() {
        if (!Utils.isDigitalClinic(type)) {
            binding.treatmentNotesRecyclerView.visibility = View.GONE
        }
    }

    private fun registerTreatmentNotesLauncher() {
        registerForTreatmentNotesActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onTreatmentNotesResult(this, result)
            }
    }

    /**
     * A RESULT_OK from the notes screen shows a toast and reloads the notes. Other results are
     * ignored.
     */
    private fun onTreatmentNotesResult(fragment: SummaryFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Toast.makeText(fragment.context, "Treatment notes sent to medical personnel.", Toast.LENGTH_SHORT).show()
            fragment.summaryViewModel.loadTreatmentNotes(fragment.treatmentId)
        }
    }

    /**
     * The code comes from the latest server note by revise version. The name comes from the
     * locally saved notes' primary diagnosis. Either is empty when missing.
     */
    private fun loadPrimaryDiagnosis() {
        primaryDiagnosisCode = consultationDetail?.consultation?.consultationNotes?.doctorNote?.maxByOrNull { it.reviseVersion }?.primaryDiagnosisCode.orEmpty()
        val primaryCode = consultationId?.let { Prescription.getNotesInfo(it)?.icdDiagnosis?.primaryDiagnosis }
        primaryDiagnosisName = primaryCode?.let { ICDUtils.getDiagnosisDescription(requireContext(), it) }.orEmpty()
    }

    /**
     * Digital clinics hide every option for nurses when the config does not show them all. Other
     * consultations draw the submitted cards and observe the drafts directly.
     */
    private fun setupTreatmentNotesVisibility() {
        if (Utils.isDigitalClinic(type)) {
            if (isAidaGenerationActive()) {
                val config = getDigitalClinicConfig()
                if (config?.showAllRecommendationsForNurse == false) {
                    refreshAllRecommendations()
                }
            }
        } else {
            setUpSubmittedUi(consultationDetail)
            observePrescriptionRecommendation()
            observeRecommendations()
        }
    }

    /**
     * The "pd_erx_consultation" type marks a mini consultation, shows the saved notes and runs the
     * eRx review handling with the order items.
     */
    private fun initMiniConsultation() {
        if (type == "pd_erx_consultation") {
            DoctorNotesActivity.CONSULTATION_TYPE = "pd_erx_consultation"
            isMiniConsultation = true
            showDoctorNotes(summaryViewModel.getNotesInfo())
            handleMedErxReviewState(medicineOrderItems.orEmpty())
        }
    }

    /**
     * A confirmed notes delete (code 1009) tells the view model and clears the edited-notes flag.
     */
    private fun onDoctorNotesResult(i: Int) {
        if (i == Activity.RESULT_OK) {
            processRecommendation(RecommendationType.DOCTOR_NOTES)
            onDoctorNotesSaved()
        }
    }

    // Saved notes are no longer pending edits; the parent refreshes with them.
    private fun onDoctorNotesSaved() {
        clearNotesEditedPref()
        notifyParentListener()
    }

    private fun applyDoctorNotesConfig() {
        DoctorNotesActivity.isHmoUser = summaryViewModel.isHmoUser ?: false
    }

    private fun shareDocumentIdWithActivity() {
        DoctorNotesActivity.documentId = documentId
    }

    /**
     * The review-and-send mode of both prescription cards follows the view model's eRx explanation
     * setting for this type.
     */
    private fun updateReviewAndSendMode() {
        val reviewMode = summaryViewModel.isErxExplanationEnabled(type)
        binding.prescriptionView.reviewAndSendMode = reviewMode
        binding.prescriptionViewForAida.reviewAndSendMode = reviewMode
    }

    private fun onRecommendationResult(type: RecommendationType, i: Int) {
        if (i == Activity.RESULT_OK) {
            processRecommendation(type)
        }
    }

    /**
     * Mini consultations add notes at once. Others ask first with dialog 1015, which adds notes on
     * confirmation.
     */
    private fun showAddNotesDialog(type: RecommendationType) {
        if (miniConsultation) {
            onAddDoctorNotesResult(Activity.RESULT_OK)
        } else {
            DialogUtils.showSendRecommendationDialog(requireContext(), this, type, 1015, getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue))
        }
    }

    /**
     * Lab referrals are created without a form group id or treatment details.
     */
    private fun requestLabTestReferral() {
        summaryViewModel.createRecommendation(
            RecommendationParams(
                RecommendationType.LAB_TEST_REFERRAL,
                primaryDiagnosisCode,
                miniConsultation,
                "",
                primaryDiagnosisName,
                null,
                null,
                null
            )
        )
    }

    /**
     * Lab referrals also reload the referral, and product recommendations reload the product
     * LiveData, before the view model is told the type was submitted.
     */
    private fun processRecommendation(type: RecommendationType) {
        if (type == RecommendationType.LAB_TEST_REFERRAL) {
            summaryViewModel.loadLabTestReferral()
        }
        if (type == RecommendationType.PRODUCT_RECOMMENDATION) {
            refreshProductRecommendation()
        }
        summaryViewModel.submitRecommendation(type)
    }

    private fun refreshProductRecommendation() {
        summaryViewModel.loadRecommendation(RecommendationType.PRODUCT_RECOMMENDATION)
    }

    /**
     * Content is cast to NotesInfo, so other content throws. A note whose profile check is unset
     * resets the draft flag and hides the AIDA section. AIDA notes go to the AIDA card and others
     * to the doctor's card, and the AIDA section shows whenever its card is visible.
     */
    private fun observeDoctorNotes(isHistoryMode: Boolean) {
        summaryViewModel.getDoctorNotesRecommendation()?.observe(
            viewLifecycleOwner
        ) { recommendation ->
            if (isRecordForConsultation(recommendation) && !isHistoryMode) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor notes")
                if ((recommendation.recommendationContent as NotesInfo).isProfileSelectedCorrect == null) {
                    ReviewSet = false
                    binding.doctorNotesViewForAida.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                    binding.aidaSuggestedLinearLayout.visibility = View.GONE
                    binding.aidaGenerationCard.visibility = View.GONE
                    updateEmptyState()
                    updateDocsByYouVisibility()
                }

                if ((recommendation.recommendationContent as NotesInfo).airbenderGeneratedDocuments) {
                    binding.doctorNotesViewForAida.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                } else {
                    binding.doctorNotesView.bindNotesInfo(
                        recommendation.recommendationContent as NotesInfo,
                        summaryViewModel.aidaContentRequested,
                        isHistoryMode
                    )
                    updateDocsByYouVisibility()
                }

                if (binding.doctorNotesViewForAida.isVisible) {
                    binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun observeLabReferralNotes(isHistoryMode: Boolean) {
        summaryViewModel.getLabTestReferralRecommendation()?.observe(
            viewLifecycleOwner
        ) { recommendation ->
            if (isRecordForConsultation(recommendation)) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor lab referral notes")
                binding.doctorLabReferralNotesView.bindView(recommendation, isEditMode = isHistoryMode)
                updateDocsByYouVisibility()
            }
        }
    }

    /**
     * Only successes the view model accepts are handled. An error also unlocks the accept and
     * reject buttons and releases back press.
     */
    private fun handleRecommendationResult(recommendation: SummaryViewModel.ResultRecommendation) {
        when (recommendation) {
            is SummaryViewModel.ResultRecommendation.Loading -> {
                binding.loaderLayout.visibility = View.VISIBLE
            }

            is SummaryViewModel.ResultRecommendation.Success -> {
                if (summaryViewModel.shouldHandleSuccess(recommendation)) {
                    handleRecommendationSuccess(
                        recommendation.type,
                        recommendation.recommendation,
                        recommendation.response,
                        recommendation.isRevised
                    )
                }
            }

            is SummaryViewModel.ResultRecommendation.Error -> {
                handleFailureResponse(recommendation.type, recommendation.ucError)
                enableAcceptRejectPrescriptionButton.value = true
                backPressedCallback.isEnabled = isAcceptRejectButtonDisabled()
            }
        }
    }

    private fun showAidaSuggestions() {
        binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
        binding.aidaGenerationCard.visibility = View.VISIBLE
        showSummaryContent()
    }

    /**
     * AIDA calls use the local prescriptions, and others convert the given order items. Reject
     * opens the rejection reason dialog. Approve goes to handleApprovalConfirmation. Closing it
     * notifies the parent unless it came from AIDA.
     */
    private fun showApprovalDialogPopup(
        list: List<MiniConsultationOrderItem>?,
        source: String? = null,
        isFromAida: Boolean? = false
    ) {
        val simpleName = SummaryFragment::class.java.simpleName
        Utils.logWrongPrescriptionDebug(
            simpleName,
            "showApprovalDialogPopup",
            "consultationId=" + consultationId + " | source=" + source + " | isFromAida=" + isFromAida +
                " | prescriptionInfoList(local) size=" + prescriptionInfoList?.size +
                " | prescriptionInfoList(local) items=" + prescriptionInfoList?.joinToString(" || ") { toPrescriptionLabel(it) } +
                " | miniConsultationOrderItem size=" + list?.size +
                " | miniConsultationOrderItem items=" + list?.joinToString(" || ") { toMedicineLabel(it) }
        )
        val prescriptions = if (isFromAida == true) {
            prescriptionInfoList?.toMutableList()
        } else {
            buildPrescriptionInfos(list)
        }
        val fragment = this
        DialogUtils.showApprovalDialogPopup(
            requireContext(),
            prescriptions,
            { dialog, selectedList -> handleRejectConfirmation(fragment, source, isFromAida, dialog, selectedList) },
            { dialog -> handleRejectDialogConfirm(fragment, source.orEmpty(), dialog) },
            { dialog -> onApprovalDialogDismissed(isFromAida, fragment, dialog) },
            isFromAida
        )
    }

    /**
     * Produces "id:name xquantity" for the debug log, for example "p1:Cream x2".
     */
    private fun toPrescriptionLabel(info: PrescriptionInfo): String =
        "${info.productId}:${info.productName} x${info.quantity}"

    private fun toMedicineLabel(item: MiniConsultationOrderItem): String =
        "${item.listingId}:${item.name} x${item.quantity}"

    /**
     * Nothing is saved in history. Drafts go to the draft store when the feature is on, and
     * otherwise the list is saved for this consultation and type.
     */
    private fun savePrescriptionList(list: List<PrescriptionInfo>, isDraft: Boolean) {
        if (isHistory) {
            return
        }
        if (isDraft && summaryViewModel.isPrescriptionDraftEnabled()) {
            summaryViewModel.updatePrescriptionDraft(list)
            return
        }
        summaryViewModel.savePrescriptions(list, type, consultationId)
    }

    private fun onApprovalDialogDismissed(
        isFromAida: Boolean?,
        fragment: SummaryFragment,
        dialog: Dialog
    ) {
        dialog.dismiss()
        if (isFromAida != true) {
            fragment.notifyParentListener()
        }
        AnalyticsUtil.trackPagescreenView(
            fragment.consultationId,
            "medicine_consultation",
            "chat",
            "pop_up"
        )
    }

    /**
     * Confirming the notes delete with a prescription (code 1014) submits both types and clears
     * the edited-notes flag.
     */
    private fun onPrescriptionResult(i: Int) {
        if (i == Activity.RESULT_OK) {
            processRecommendation(RecommendationType.DOCTOR_NOTES)
            processRecommendation(RecommendationType.PRESCRIPTION)
            onDoctorNotesSaved()
        }
    }

    /**
     * Prefix plus consultation id, so each consultation keeps its own product draft start time.
     */
    private val productDraftStartedKey: String get() {
        return "product_recommendation_draft_started_at_" + consultationId
    }

    private fun handlePaymentRequest(request: SummaryViewModel.ResultPaymentRequest) {
        when (request) {
            is SummaryViewModel.ResultPaymentRequest.Loading -> {
                binding.loaderLayout.visibility = View.VISIBLE
            }

            is SummaryViewModel.ResultPaymentRequest.Success -> {
                handlePaymentRequest(RecommendationType.PVT_CONSULTATION_FEE, request.recommendation, request.response)
            }

            is SummaryViewModel.ResultPaymentRequest.Error -> {
                handleFailureResponse(request.type, request.ucError)
            }
        }
    }

    /**
     * Single products get their eRx dosage selected when it exists and was not edited. A package
     * is marked when at least one sub-product meets that rule; for example sub-products with an
     * unedited dosage and an empty one mark the package.
     */
    private fun selectDosageErxItems(list: List<PrescriptionInfo>?) {
        list?.forEach { prescriptionInfo ->
            if (!prescriptionInfo.subProducts.isNullOrEmpty()) {
                prescriptionInfo.subProducts?.forEach { subProduct ->
                    if (subProduct.dosageERx?.isNotEmpty() == true && subProduct.isEdited.not()) {
                        prescriptionInfo.setIsDosageErxSelected(true)
                    }
                }
            } else {
                if (prescriptionInfo.dosageERx?.isNotEmpty() == true && prescriptionInfo.isEdited.not()) {
                    prescriptionInfo.setIsDosageErxSelected(true)
                }
            }
        }
    }

    /**
     * LiveData is shared across consultations, so records with no id, or another consultation's
     * id, are ignored.
     */
    private fun isRecordForConsultation(recommendation: Recommendation): Boolean {
        return !recommendation.recordId.isNullOrEmpty() && recommendation.recordId.equals(consultationId)
    }

    /**
     * The card is visible only when a rest letter exists. Deleting the notes then submits it again
     * and explains the change.
     */
    private fun showRestLetterDeleteMessage() {
        if (binding.restLetterItemView.visibility == View.VISIBLE) {
            processRecommendation(RecommendationType.REST_LETTER)

            DialogUtils.showMessageDialog(
                activity as AppCompatActivity,
                "",
                getString(R.string.rest_recommendation_post_delete_message),
            )
        }
    }

    /**
     * Applies only to prescription consultations. An empty list binds both cards. AIDA items bind
     * the AIDA card and others the doctor's card. A sent card is forced visible and marked in the
     * add sheet.
     */
    private fun bindPrescriptionRecommendation(recommendation: Recommendation) {
        if (!isProductRecommendationConsultation) {
            Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor prescription")
            var prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos).prescriptionInfoList
            if (prescriptionInfoList.isEmpty())
            {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
                binding.prescriptionView.bindView(recommendation, isMiniConsultation)
                updateDocsByYouVisibility()
            }
            if (prescriptionInfoList.isNotEmpty() && prescriptionInfoList.any { it.airbenderGeneratedDocuments == true }) {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
            } else if (prescriptionInfoList.isNotEmpty()) {
                binding.prescriptionView.bindView(recommendation, isMiniConsultation)
                updateDocsByYouVisibility()
            } else {
                binding.prescriptionViewForAida.bindView(recommendation, isMiniConsultation)
            }
            if (binding.prescriptionViewForAida.visibility == View.VISIBLE) {
                binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            }
            val isAidaGenerationActive = isAidaGenerationActive()
            // This holds the manager's secondary visibility: GONE while AIDA
            // generation is active, VISIBLE otherwise.
            val managerVisibility = if (isAidaGenerationActive) View.GONE else View.VISIBLE
            if (binding.prescriptionView.viewState == RecommendationViewState.SENT) {
                binding.prescriptionView.visibility = View.VISIBLE
                updateRecommendationManager(RecommendationType.PRESCRIPTION, View.VISIBLE, managerVisibility)
                updateDocsByYouVisibility()
                // The binding above hid the card (an empty draft) and brought the empty screen back.
                updateEmptyState()
            }
            if (binding.prescriptionViewForAida.viewState == RecommendationViewState.SENT) {
                binding.prescriptionViewForAida.visibility = View.VISIBLE
                binding.prescriptionView.visibility = View.GONE
                updateRecommendationManager(RecommendationType.PRESCRIPTION, View.VISIBLE, managerVisibility)
            }
        }
    }

    /**
     * A false value hides the add button. True leaves it as it is.
     */
    private fun observeShouldShowFab() {
        summaryViewModel.getShouldShowFab().observe(viewLifecycleOwner) { isSent ->
            if (isSent.not()) {
                hideAddRecommendationFab()
            }
        }
    }

    /**
     * Stops the given type's LiveData from updating a card that already shows the submitted
     * version. Types without a LiveData here are only logged.
     */
    private fun removeObserversForType(type: RecommendationType) {
        when (type) {
            RecommendationType.DOCTOR_NOTES -> {
                summaryViewModel.getDoctorNotesRecommendation()
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.PRESCRIPTION -> {
                summaryViewModel.getPrescriptionRecommendation()?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                summaryViewModel.doctorReferralRecommendation?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.FOLLOW_UP -> {
                summaryViewModel.getFollowUpRecommendation()
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.REST_LETTER -> {
                summaryViewModel.getRestLetterLiveData()
                    ?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.TEST_RECOMMENDATION -> {
                summaryViewModel.getTestRecommendation()?.removeObservers(viewLifecycleOwner)
            }

            RecommendationType.PVT_CONSULTATION_FEE -> {
                summaryViewModel.pvtConsultationFeeLiveData?.removeObservers(viewLifecycleOwner)
            }

            else -> {
                Timber.d("No type to be used for removeObserver()")
            }
        }
    }

    private fun processAllRecommendations() {
        viewList.forEach { processRecommendation(it.getRecommendationType()) }
    }

    /**
     * Applies only to product consultations. A sent card is forced visible and marked in the add
     * sheet.
     */
    private fun bindProductRecommendation(recommendation: Recommendation) {
        if (isProductRecommendationConsultation) {
            var prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos).prescriptionInfoList
            binding.productRecommendationItemView.bindView(recommendation, isMiniConsultation)
            updateDocsByYouVisibility()
            if (binding.productRecommendationItemView.viewState == RecommendationViewState.SENT) {
                binding.productRecommendationItemView.visibility = View.VISIBLE
                updateRecommendationManager(
                    RecommendationType.PRODUCT_RECOMMENDATION,
                    View.VISIBLE,
                    if (isAidaGenerationActive()) View.GONE else View.VISIBLE,
                )
                updateDocsByYouVisibility()
            }
        }
    }

    /**
     * The doctor referral goes ahead when a visible notes card is enabled. Otherwise the add-notes
     * dialog 1015 opens.
     */
    private fun checkDoctorNotesForReferral() {
        if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isEnabled() ||
            binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isEnabled()
        ) {
            submitRecommendation(RecommendationType.DOCTOR_REFERRAL)
        } else {
            DialogUtils.showSendRecommendationDialog(
                requireContext(),
                this,
                RecommendationType.DOCTOR_REFERRAL,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral),
            )
        }
    }

    /**
     * Success runs handleMedApproval, Loading is logged, and Error shows a snackbar with the
     * status code and message.
     */
    private fun observeMedApproval() {
        summaryViewModel.medApprovalResult.observe(viewLifecycleOwner) { observer ->
            when (observer) {
                is SummaryViewModel.ResultMedApproval.Loading -> {
                    Timber.d("setMedApprovalObserver - Loading")
                }

                is SummaryViewModel.ResultMedApproval.Success -> {
                    handleMedApproval()
                }

                is SummaryViewModel.ResultMedApproval.Error -> {
                    Timber.d("setMedApprovalObserver - error")
                    ActivityLifecycleCallbacks.showErrorSnackBar(
                        ErrorSnackBar.SnackBarAttributes(
                            getString(R.string.something_went_wrong_error),
                            SummaryFragment::class.java.simpleName,
                            observer.ucError.statusCode,
                            "setMedApprovalObserver(), errorCode: " + "${observer.ucError.code}, errorMessage: ${observer.ucError.message}",
                            ErrorCategory.API_ERROR,
                        ),
                    )
                }
            }
        }
    }

        /**
         * A lab referral with edited notes opens the confirmation sheet instead and removes this
         * consultation's flag. Other types are created directly.
         */
        private fun requestRecommendationForType(
            recommendationType: RecommendationType,
        ) {
            if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
                val sharedPreferences = requireActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                if (sharedPreferences.getBoolean("is_notes_edited$consultationId", false)) {
                    onBottomSheetClosed()
                    // Only this consultation's flag is removed.
                    editor.remove("is_notes_edited$consultationId")
                    editor.apply()
                    return
                }
            }
            summaryViewModel.createRecommendation(
                RecommendationParams(
                    type = recommendationType,
                    primaryDiagnosisCode = primaryDiagnosisCode,
                    miniConsultation = miniConsultation,
                    formGroupSubmissionId = formGroupSubmissionId,
                    primaryDiagnosisName = primaryDiagnosisName,
                    null,
                    null,
                    null,
                ),
            )
        }

    /**
     * Products need a visible, valid notes card. Otherwise the add-note dialog opens, and its
     * confirmation generates notes.
     */
    private fun checkDoctorNotesForProductRecommendation() {
        if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isValid() ||
            binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isValid()
        ) {
            submitRecommendation(RecommendationType.PRODUCT_RECOMMENDATION)
        } else {
            DialogUtils.showAddDoctorNoteDialog(
                this,
                REQUEST_CODE_ALERT_ADD_NOTE,
                getString(R.string.alert_dialog_add_doctor_note_message_for_product_recommendation),
            )
        }
    }

    private fun handleRejectDialogConfirm(
        fragment: SummaryFragment,
        rejectionReason: String,
        dialog: Dialog,
    ) {
        fragment.showRejectionReasonDialog()
        AnalyticsUtil.trackAidaDraftAction(
            fragment.consultationStatus,
            "reject",
            rejectionReason,
            fragment.consultationId,
            "medicine_consultation",
            fragment.aidaAssessmentDetail?.subStatus,
        )
        dialog.dismiss()
    }

    /**
     * Passes the removed prescription ids and the source to the approval. The AIDA flag arrives as
     * isTestRecommendation and goes on as the notes confirmation setting.
     */
    private fun handleRejectConfirmation(
        fragment: SummaryFragment,
        skipReason: String?,
        isTestRecommendation: Boolean?,
        dialog: Dialog,
        removedPrescriptionLists: List<String>,
    ) {
        fragment.handleApprovalConfirmation(dialog, removedPrescriptionLists, skipReason, isTestRecommendation)
    }

    /**
     * The same history flag goes to every observer, whatever each parameter is called there.
     */
    private fun refreshAllSections(isHistory: Boolean) {
        observeRecommendation(isHistory)
        observeHealthAssessmentRecommendation(isHistory)
        observeDoctorNotes(isHistory)
        observeLabReferralNotes(isHistory)
        observeFollowUp(isHistory)
        observeDoctorReferral(isHistory)
        observeViewModelData()
        observeConsultationStatus()
        observeTestRecommendation(isHistory)
        observePvtConsultationFee(isHistory)

    }

        /**
         * True means a prescription or lab referral needs notes first: ICD is enabled and neither
         * notes card is valid. submitRecommendation then opens the add-notes dialog.
         */
        private fun isRecommendationSendable(type: RecommendationType): Boolean {
        val isPrescriptionOrLabReferral = type == RecommendationType.PRESCRIPTION || type == RecommendationType.LAB_TEST_REFERRAL
        val isDoctorNotesInvalid = !binding.doctorNotesView.isValid() && !binding.doctorNotesViewForAida.isValid()
        return isICDEnabled() && isPrescriptionOrLabReferral && isDoctorNotesInvalid
    }

        /**
         * The snackbar names a referral for HMO users with a referral, otherwise the eRx,
         * otherwise notes only. The prescriptions are saved and bound, and without a chosen
         * profile the generated notes are shown as an unreviewed AI draft with the first note's
         * diagnosis.
         */
        private fun showAidaGeneratedDraft(
            aidaState: SummaryViewModel.ApiUiState.Generated,
            prescriptionInfos: ArrayList<PrescriptionInfo>,
            doctorNotesRecommendationItem: DoctorNote?,
        ) {
            if (summaryViewModel.isHmoUser == true && aidaState.data.consultationNotes.referral?.isNotEmpty() == true) {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_with_referral),
                )

            } else if (prescriptionInfos.isNotEmpty()) {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft),
                )
            } else {
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.aida_generated_draft_doctor_notes),
                )
            }
            consultationId?.let {
                summaryViewModel.savePrescriptionInfo(it, prescriptionInfos, dcConsultationParentCategory ?: "")
            }
            binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            binding.prescriptionViewForAida.bindPrescriptions(
                prescriptionInfos,
                null,
                null,
            )
            Timber.d(
                "ERX is generated by aida and displayed , current state - GENERATED",
            )
            binding.aidaDocMessageText.visibility = View.VISIBLE
            if(!summaryViewModel.hasProfileSelected()) {
                var showAidaAidaGenerationBadge = doctorNotesRecommendationItem?.toNotesInfo()?.apply {
                    isReviewed = false
                    val doctorNotesList = aidaState.data.consultationNotes.doctorNote
                    diagnosis = doctorNotesList?.getOrNull(0)?.diagnosis

                }


                showAidaAidaGenerationBadge?.isAiGeneratedNotesFlow = true
                showDoctorNotes(doctorNotesRecommendationItem, showAidaAidaGenerationBadge)
            }
        }

        /**
         * Follow-up needs its feature flag. Nurses see it only when the config shows them every
         * option.
         */
        private fun observeFollowUp(isHistory: Boolean) {
            if (Prescription.isFollowUpEnabled()) {
                if (isAidaGenerationActive() && getDigitalClinicConfig()?.showAllRecommendationsForNurse != true) {
                    Timber.d("PROD_ISSUE_SUMMARY:  followup feature flag false")
                    updateRecommendationManager(RecommendationType.FOLLOW_UP, visibility = View.GONE)
                    return
                }
            } else {
                Timber.d("PROD_ISSUE_SUMMARY:  followup feature flag false")
                updateRecommendationManager(RecommendationType.FOLLOW_UP, visibility = View.GONE)
                return
            }
            summaryViewModel.getFollowUpRecommendation()?.observe(viewLifecycleOwner) { recommendation ->
                if (isRecordForConsultation(recommendation)) {
                    Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor followup ")
                    binding.followUpItemView.bindView(
                        recommendation,
                        null,
                        isHistory,
                    )
                    updateDocsByYouVisibility()
                }
            }
        }

        /**
         * Converts dp to pixels, truncating. For example 56dp at density 2.75 gives 154 px.
         */
        private fun dpToPx(i: Int): Int = (i * requireContext().resources.displayMetrics.density).toInt()

        /**
         * Rest letters need a visible, valid notes card. Otherwise the add-note dialog opens.
         */
        private fun checkDoctorNotesForRestLetter() {
            if (binding.doctorNotesView.visibility == View.VISIBLE && binding.doctorNotesView.isValid() ||
                binding.doctorNotesViewForAida.visibility == View.VISIBLE && binding.doctorNotesViewForAida.isValid()
            ) {
                submitRecommendation(RecommendationType.REST_LETTER)
            } else {
                DialogUtils.showAddDoctorNoteDialog(
                    this,
                    REQUEST_CODE_ALERT_ADD_NOTE,
                )
            }
        }

        private fun describePrescriptionInfo(it: PrescriptionInfo) =
            "productName=${it.productName}" +
                " productKey=${it.productKey}" +
                " productId=${it.productId}" +
                " quantity=${it.quantity}" +
                " sellingUnit=${it.sellingUnit}" +
                " listingId=${it.listingId}"

        private fun describeMiniConsultationItem(it: MiniConsultationOrderItem) =
            "name=${it.name}" +
                " listingId=${it.listingId}" +
                " quantity=${it.quantity}" +
                " sellingUnit=${it.sellingUnit}"

    /**
     * Throws while _binding is null, that is before onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Indices come from the same resource string the builder was made from, so they point at the
     * same characters. A policy text not found gives -1 and no link.
     */
    private fun addPrivacyPolicyLink(spannableString: SpannableStringBuilder) {
        val fullString: String =
            getString(R.string.terms_and_privacy_policy)
        val linkText =
            getString(R.string.quadevel_privacy_policy)
        val cs1Start = fullString.indexOf(linkText)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    ResourceUtil.getColor(
                        requireActivity(),
                        com.quadevel.eprescription.R.color.blue_green
                    )
            }
        }
        if (cs1Start >= 0) {
            spannableString.setSpan(
                clickableSpan1,
                cs1Start,
                cs1Start + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Restarts e-prescription generation after the ICD codes were edited. If prescriptions
     * already exist for the consultation it starts right away, otherwise the running
     * generation is cancelled first and restarted after a short delay.
     */
    private suspend fun showBottomSheetAfterEdit() {
        // With saved prescriptions and an attached fragment, generation starts at once. Otherwise
        // the running generation is cancelled, and after 200 ms the attachment is checked again
        // before the sheet opens.
        if (consultationId?.let { Prescription.getPrescriptionInfos(it) }?.isNotEmpty() == true &&
            isAdded &&
            !isDetached &&
            !isRemoving
        ) {
            Timber.d("erx regeneration started directly as icd is changed")
            trackIcd10Changed(primaryDiagnosisName)
        } else {
            summaryViewModel.cancelAirbenderDocumentGeneration()
            Timber.d("erx regeneration started after cancelling exiting polling as icd is changed during the erx generation")
            delay(200)
        }
        if (!isAdded || isDetached || isRemoving) {
            return
        }
        onBottomSheetClosed()
    }

    /**
     * Called only for nurses in digital clinics whose config hides options. Every listed type is
     * removed from the add sheet.
     */
    private fun refreshAllRecommendations() {
        // Every recommendation type is refreshed with the same value, View.GONE.
        updateRecommendationManager(RecommendationType.PRESCRIPTION, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.DOCTOR_NOTES, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.DOCTOR_REFERRAL, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.FOLLOW_UP, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.TEST_RECOMMENDATION, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.MINI_CONSULTATION, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.PVT_CONSULTATION_FEE, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.ONLINE_DOCTOR_REFERRAL, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.HEALTH_ASSESSMENT, visibility = View.GONE)
        updateRecommendationManager(RecommendationType.LAB_TEST_REFERRAL, visibility = View.GONE)
    }

    /**
     * Binds health assessment records of this consultation and refreshes the header.
     */
    private fun observeHealthAssessmentRecommendation(isDocument: Boolean) {
        var healthAssessmentRecommendationLiveData = summaryViewModel.getHealthAssessmentRecommendation()
            healthAssessmentRecommendationLiveData?.observe(viewLifecycleOwner) {
            if (isRecordForConsultation(it)) {
                Timber.d("PROD_ISSUE_SUMMARY:  liveData rest recommendation")
                binding.healthAssessmentItemView.bindView(it, null, isDocument)
                updateDocsByYouVisibility()
            }
        }
    }

    /**
     * The literal keys match the companion constants used by newInstance. setHistory also updates
     * the cards' static history flag.
     */
    private fun readArguments() {
        consultationId = arguments?.getString("consultation_id")
        roomId = arguments?.getString("conversation_id")
        patientStatus = arguments?.getString("patient_status") ?: ""
        isPvtPractice = arguments?.getBoolean("is_pvt_practice") ?: false
        val isHistory: Boolean = arguments?.getBoolean("IS_HISTORY") ?: false
        setHistory(isHistory)
    }

    /**
     * The activity view model keeps a single handler, so each call replaces it with one bound to
     * this fragment.
     */
    private fun observeRecommendationTypeSelection() {
        viewModel.onBottomSheetRecommendedTypeClickListener = { it ->
            handleRecommendationClick(it)
        }
    }

    /**
     * Hides both empty screens and shows the summary. The disabled add button follows the AIDA
     * empty screen for HMO users.
     */
    private fun showSummaryContent() {
        Timber.d("PROD_ISSUE_SUMMARY:  hide empty screen")
        binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.GONE
        binding.aidaEmptyDocument.visibility = View.GONE
        updateFabVisibility()
        binding.summaryContainer.visibility = View.VISIBLE
    }

    private fun showAddRecommendationDisabled() {
        showTopStatusSnackbar(
            isHistory,
            true,
            getString(R.string.add_recommendation_disabled)
        )
    }

    /**
     * The notes card shows at once. Without diagnosis codes the notes are saved now, and with
     * codes they are saved when the ICD lookup returns.
     */
    private fun showDoctorNotes(
        notes: DoctorNote?,
        notesInfo: NotesInfo?
    ) {
        // Right when we get the summary notes are displayed with just data from DoctorNoteInfo
        binding.doctorNotesViewForAida.bindNotesInfo(notesInfo)
        // If we have diagnosis present we fire the api
        val diagnosisCodes = notes?.let { ICDUtils.getDiagnosisCodes(it) }
        if (diagnosisCodes.isNullOrEmpty()) {
            saveNotesInfo(notesInfo)
            binding.doctorNotesViewForAida.bindNotesInfo(notesInfo)
            Timber.d(
                "Notes is generated by aida and displayed - no diagnosis codes present, current state - GENERATED"
            )
        } else {
            val icdLiveData = summaryViewModel.getIcdCodesDetails(diagnosisCodes)
            icdLiveData.observe(viewLifecycleOwner, { icdCodesResult ->
                displayAidaNotes(icdCodesResult, notes, diagnosisCodes, notesInfo)
            })
        }
    }

    /**
     * The config comes from a synchronous action. A result of another class makes the cast throw,
     * and no executor gives null.
     */
    private fun getDigitalClinicConfig(): DigitalClinicConfig? {
        return PrescriptionConfig.getInstance().actionExecutor?.executeSync<Any?>(
            PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION, null
        ) as DigitalClinicConfig?
    }

    /**
     * Each type opens its delete dialog with its own request code, which onResult maps to the
     * follow-up work. Notes with a prescription present and ICD enabled use code 1014, which
     * submits both types.
     */
    private fun showDeleteConfirmation(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                // Show the updated delete message if MR is available
                val prescriptionInfoList =
                    summaryViewModel.getPrescriptionRecommendation()?.value?.recommendationContent
                if (this.isICDEnabled() && prescriptionInfoList is PrescriptionInfos &&
                    prescriptionInfoList.prescriptionInfoList.orEmpty().isNotEmpty()
                ) {
                    DialogUtils.showDeleteRecommendationDialog(
                        requireContext(),
                        this,
                        recommendationType,
                        1014,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_dn_with_mr)
                    )
                } else {
                    DialogUtils.showDeleteRecommendationDialog(
                        requireContext(),
                        this,
                        recommendationType,
                        1009,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_dn)
                    )
                }
            }
            RecommendationType.PRESCRIPTION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1008,
                    getString(com.quadevel.qchat.R.string.sure_to_remove_mr)
                )
            }
            RecommendationType.DOCTOR_REFERRAL -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1010,
                    getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_doctor_referral)
                )
            }
            RecommendationType.FOLLOW_UP -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1011,
                    getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_follow_up)
                )
            }
            RecommendationType.REST_LETTER -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1017,
                    getString(R.string.sure_to_remove_rr)
                )
            }
            RecommendationType.HEALTH_ASSESSMENT -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1022,
                    getString(R.string.sure_to_remove_test)
                )
            }
            RecommendationType.TEST_RECOMMENDATION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1019,
                    getString(R.string.sure_to_remove_test)
                )
            }
            RecommendationType.LAB_TEST_REFERRAL -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1025,
                    getString(R.string.sure_to_remove_lab_test)
                )
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1033,
                    getString(R.string.sure_to_remove_product_recommendation)
                )
            }
            RecommendationType.PVT_CONSULTATION_FEE -> {
                DialogUtils.showDeleteRecommendationDialog(
                    requireContext(),
                    this,
                    recommendationType,
                    1021,
                    getString(R.string.sure_to_remove_test)
                )
            }
            else -> {
                // Don't show dialog for other types
                Timber.d("No recommendationType to show delete dialog confirmation")
            }
        }
    }

    /**
     * Non-mini consultations, or those without a completed assessment, bind the prescription
     * normally. Mini consultations with a completed assessment take the latest AIDA prescriptions
     * before a take-over, and bind normally after it.
     */
    private fun observePrescriptionRecommendation() {
        summaryViewModel.getPrescriptionRecommendation()?.observe(viewLifecycleOwner) {
            if(!isMiniConsultation || !isAidaAssessmentCompleted()) {
                if (isRecordForConsultation(it)) {
                    bindPrescriptionRecommendation(it)
                }
            } else if(isMiniConsultation && isAidaAssessmentCompleted()){
                if(isRecordForConsultation(it) && getTakeOverFlag()==false) {
                    updatePrescriptionsFromRecommendation(it)
                } else if(isRecordForConsultation(it)) {
                    bindPrescriptionRecommendation(it)
                }
            }
        }
    }

    /**
     * Results of sends, the end of the eRx flow and payment requests each go to their own handler.
     */
    private fun observeViewModelData2() {
        summaryViewModel.getRecommendationResult().observe(viewLifecycleOwner) { handleResultRecommendation(this, it) }
        summaryViewModel.getLeaveScreenAfterPrescriptionFlow().observe(viewLifecycleOwner) {
            handleBooleanResult(this, it)
        }
        summaryViewModel.getPaymentRequestResult().observe(viewLifecycleOwner) { handlePaymentRequest(it) }
    }

    private fun handleBooleanResult(fragment: SummaryFragment, booleanResult: Boolean?) {
        fragment.onErxFlowFinished(booleanResult)
    }

    private fun refreshLayoutState(fragment: SummaryFragment) {
        fragment.showAidaSuggestions()
    }

    /**
     * Returns the value of the "package_frequency_unit" attribute, or an empty string when it is
     * missing.
     */
    private fun getPackageFrequencyUnit(orderItem: MiniConsultationOrderItem?): String {
        orderItem?.attributeList?.let { attrs ->
            for (attribute in attrs) {
                if (attribute?.attributeKey == "package_frequency_unit") {
                    return attribute.attributeValue ?: ""
                }
            }
        }
        return ""
    }

    /**
     * Patient and speciality data go to the lab test referral preference file, where the referral
     * screens can read them.
     */
    private fun savePatientInfoToPrefs() {
        val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences(
            requireContext().getString(com.quadevel.eprescription.R.string.lab_test_referral_file_key), Context.MODE_PRIVATE
        )
        sharedPreferences?.let {
            with(it.edit()) {
                this?.putString("patient_id", patientId)
                this?.putString("patient_name", patientName)
                this?.putString("patient_gender", patientGender)
                this?.putString("patient_date_of_birth", patientDOB)
                this?.putString("doctor_speciality", doctorSpeciality)
                this?.apply()
            }
        }
    }

    private fun handleResultRecommendation(
        fragment: SummaryFragment,
        resultRecommendation: SummaryViewModel.ResultRecommendation
    ) {
        fragment.handleRecommendationResult(resultRecommendation)
    }

    // Keeps only the prescriptions of the latest revision.
    private fun updatePrescriptionsFromRecommendation(recommendation: Recommendation) {

        val prescriptionInfoList = (recommendation.recommendationContent as PrescriptionInfos)
            .prescriptionInfoList
        // Only the items with the highest revise version are kept. For example versions 1, 2, 2
        // keep both version 2 items. Empty lists leave the local list unchanged.
        val max = prescriptionInfoList.maxByOrNull { it.reviseVersion }
        val maxReviseVersion = max?.reviseVersion

        val latestPrescriptions = arrayListOf<PrescriptionInfo>().apply {
            prescriptionInfoList.forEach { prescriptionInfo ->
                if (maxReviseVersion != null) {
                    if (prescriptionInfo.reviseVersion == maxReviseVersion) add(prescriptionInfo)
                }
            }
        }

        if (isMiniConsultation || isConsultationFromValidation) {
            selectDosageErxItems(latestPrescriptions)
        }

        if (latestPrescriptions.isNotEmpty()) {
            this.prescriptionInfoList = latestPrescriptions
        }

        if (isMedicinePrescribedByAida) {
            showPrescriptions(latestPrescriptions, true)
        }
    }

    /**
     * Referrals need the flag checked here. Nurses see them only when the config shows every
     * option. AIDA referrals go to the AIDA card.
     */
    private fun observeDoctorReferral(hasPermission: Boolean) {
        if (Prescription.isDosageErxEnabled()) {
            if (isAidaGenerationActive() && getDigitalClinicConfig()?.showAllRecommendationsForNurse != true) {
                Timber.d("PROD_ISSUE_SUMMARY:  referral feature flag false")
                updateRecommendationManager(RecommendationType.DOCTOR_REFERRAL, visibility = View.GONE)
                return
            }
            summaryViewModel.doctorReferralRecommendation?.observe(viewLifecycleOwner) { recommendation: Recommendation ->
                if (isRecordForConsultation(recommendation)) {
                    Timber.d("PROD_ISSUE_SUMMARY:  liveData doctor referral ")
                    if ((recommendation.recommendationContent as? DoctorReferral)?.generatedByAida == true) {
                        (recommendation.recommendationContent as? DoctorReferral)?.let {
                            binding.doctorReferralItemViewForAida.bindReferral(it)
                        }
                    } else {
                        binding.doctorReferralItemView.bindView(
                            recommendation,
                            null,
                            hasPermission
                        )
                    }
                    updateDocsByYouVisibility()
                }
            }
        }else
        {
            Timber.d("PROD_ISSUE_SUMMARY:  referral feature flag false")
            updateRecommendationManager(RecommendationType.DOCTOR_REFERRAL, visibility = View.GONE)
        }
    }

    /**
     * Only RESULT_OK adds the doctor notes, with the current treatment details, and refreshes the
     * parent.
     */
    fun onAddDoctorNotesResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("AddDoctornotes")
            summaryViewModel.addRecommendation(
                RecommendationParams(
                    RecommendationType.DOCTOR_NOTES, "", false, formGroupSubmissionId, "",
                    dcCategoryDetail, dcTreatmentDetails, treatmentBenefits
                )
            )
            notifyParentListener()
        }
    }

    fun hideRecommendationFab() {
        hideAddRecommendationFab()
    }

    /**
     * The add button shows outside history, for an active patient, when no AIDA assessment is in
     * progress and proactive rules allow it. HMO users see the disabled button while a request is
     * pending or the empty AIDA screen shows. Otherwise the button shows only when some card is
     * hidden and the consultation is not closed.
     */
    fun updateAddRecommendationButton() {
        if (!isHistory && !isPatientStatusNotActive() && !shouldShowAidaAssessment()) {
            if (!Util.isProactiveConsultation(consultationDetail) || !Util.isProactiveFeatureEnabled()) {
                if (summaryViewModel.isHmoUser == true) {
                    if (summaryViewModel.uiState.value is SummaryViewModel.ApiUiState.Requested) {
                        hideAddRecommendationFab()
                        binding.fabAddRecommendationDisabled.visibility = View.VISIBLE
                        return
                    }
                    if (binding.aidaEmptyDocument.isVisible) {
                        hideAddRecommendationFab()
                        binding.fabAddRecommendationDisabled.visibility = View.VISIBLE
                        return
                    }
                }
                for (view in viewList) {
                    if (view.visibility == View.GONE && consultationEvent != ConsultationEvent.CLOSED) {
                        showAddRecommendationButton()
                        return
                    }
                }
                hideAddRecommendationFab()
                return
            }
        }
        hideAddRecommendationFab()
    }

    /**
     * Saves nothing when the notes or the consultation id are missing.
     */
    private fun saveNotesInfo(notesInfo: NotesInfo?) {
        notesInfo?.let {
            consultationId?.let { id ->
                summaryViewModel.saveNotesInfo(id, notesInfo)
            }
        }
    }

    /**
     * Review-and-send is blocked until notes are sent when that is required. A prescription with
     * the explanation feature then sends the saved prescriptions to the view model, which drives
     * the explanation sheet.
     */
    override fun onRecommendationTapped(recommendationType: RecommendationType) {
        if (
            isSubmitNoteBeforeErx() &&
            binding.doctorNotesView.viewState == RecommendationViewState.UNSENT &&
            binding.doctorNotesViewForAida.viewState == RecommendationViewState.UNSENT
        ) {
            Timber.d("[ErxExplanation] Review and Send blocked — doctor notes not yet sent")
            DialogUtils.showSubmitNotesBeforeErxDialog(this)
            return
        }
        if (
            recommendationType == RecommendationType.PRESCRIPTION &&
            summaryViewModel.isErxExplanationEnabled(type)
        ) {
            val id = consultationId ?: return
            val prescriptionInfos = Prescription.getPrescriptionInfos(id)
            Timber.d(
                "[ErxExplanation] Review and Send tapped, consultationId=$id, medicines=${prescriptionInfos?.size ?: 0}"
            )
            val medicalRecommendation =
                MedicalRecommendation.fromPrescriptionInfos(prescriptionInfos.toMutableList(), isMiniConsultation)
            summaryViewModel.sendMedicalRecommendation(id, medicalRecommendation)
        }
    }

    fun showAddRecommendationButton() {
        binding.fabAddRecommendation.visibility = View.VISIBLE
        updateFabVisibility()
    }

    /**
     * Lab referrals ask for notes with their own text. Other types use the general add-notes flow.
     */
    private fun requestRecommendationAction(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
            DialogUtils.showSendRecommendationDialog(
                requireContext(),
                this,
                recommendationType,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral)
            )
        } else {
            showAddNotesDialog(recommendationType)
        }
    }

    private fun handleMiniConsultationOrders(fragment: SummaryFragment,
                                             orderItems: List<MiniConsultationOrderItem>,
                                             recommendationType: String, showCloseButton: Boolean?) {
        fragment.showApprovalDialogPopup(orderItems, recommendationType, showCloseButton)
    }

    private fun refreshSummaryViews(fragment: SummaryFragment) {
        fragment.markRequesting()
    }

    private fun onPaymentRequestResult(fragment: SummaryFragment,
                                       resultPaymentRequest: SummaryViewModel.ResultPaymentRequest) {
        fragment.handlePaymentRequest(resultPaymentRequest)
    }

    /**
     * Terms show while any card is unsent, and hide when all are sent.
     */
    private fun updateTermsAndConditionsVisibility() {
        for (view in viewList) {
            if (view.viewState == RecommendationViewState.UNSENT) {
                binding.tvTermAndConditionsOnline.visibility = View.VISIBLE
                return
            }
        }
        binding.tvTermAndConditionsOnline.visibility = View.GONE
    }

    /**
     * Any visible card or a visible generation card shows the summary. Otherwise the empty screen
     * shows, with the AIDA empty view for AIDA or HMO users outside mini and digital clinic
     * consultations. A mini AIDA consultation with a live assessment still shows the summary.
     */
    private fun updateEmptyState() {
        if (binding.aidaGenerationCard.visibility == View.VISIBLE) {
            showSummaryContent()
            return
        }
        for (recommendation in viewList) {
            if (recommendation.visibility == View.VISIBLE) {
                showSummaryContent()
                return
            }
        }
        setupEmptyScreenTerms()
        binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.VISIBLE
        binding.aidaEmptyDocument.visibility = View.VISIBLE
        updateFabVisibility()
        binding.summaryContainer.visibility = View.GONE

        if ((aidaRxEnabled || summaryViewModel.isHmoUser == true) && !isMiniConsultation && !Utils.isDigitalClinic(type)) {
            binding.emptySummaryScreenLayout.ivEmptyIcon.visibility = View.GONE
            binding.emptySummaryScreenLayout.tvEmptyText.visibility = View.GONE
            setupAidaEmptyDocumentView()
        }

        if (isMiniConsultation() && aidaEnabled == true && aidaAssessmentDetail != null && !aidaAssessmentDetail?.status.equals("terminated")) {
            binding.emptySummaryScreenLayout.emptyScreenContainer.visibility = View.GONE
            binding.aidaEmptyDocument.visibility = View.GONE
            updateFabVisibility()
            binding.summaryContainer.visibility = View.VISIBLE
        }
        binding.emptySummaryScreenLayout.tvTermAndConditionsOnlin.visibility = View.VISIBLE
    }

    /**
     * Each record of this consultation is bound to the prescription or product card.
     */
    private fun observeRecommendations() {
        summaryViewModel.recommendationLiveData?.observe(viewLifecycleOwner) { recommendation: Recommendation ->
            onRecommendationLoaded(
                this,
                recommendation
            )
        }
    }

    private fun notifyParentListener(documentId: String) {
        if (parentFragment is SummaryUpdateListener) {
            (parentFragment as SummaryUpdateListener).onDocumentSelected(documentId)
        }
    }

    /**
     * True for mini AIDA consultations whose assessment is not terminated and not taken over. A
     * missing take-over flag counts as not taken over.
     */
    private fun shouldShowAidaAssessment(): Boolean {
        return aidaEnabled == true && miniConsultation == true && aidaAssessmentDetail?.status != "terminated" && getTakeOverFlag() != true
    }

    private fun hideTreatmentNotesForDigitalClinic() {
        if (Utils.isDigitalClinic(type)) {
            binding.treatmentNotesRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Only the given values change, so earlier settings stay. The nurse flag is recomputed on
     * every call, and a missing entry starts from a new manager.
     */
    private fun updateRecommendationManager(
        recommendationType: RecommendationType,
        enabledOrDisabled: Int? = null,
        visibility: Int?
    ) {
        val recommendationTypeManager =
            recommendationTypeManagerMap[recommendationType] ?: RecommendationTypeManager()
        visibility?.let { recommendationTypeManager.visibility = it }
        enabledOrDisabled?.let { recommendationTypeManager.enabledOrDisabled = it }
        recommendationTypeManager.isNurse = if(isAidaGenerationActive()) 1 else 0
        recommendationTypeManagerMap[recommendationType] = recommendationTypeManager
    }

    /**
     * The generic error reuses the not-enough-context texts. The consent entry is empty because
     * showAidaErrorState opens the consent dialog before reading it.
     */
    private fun getAidaErrorInfo(errorType: AidaErrorType) =
        when (errorType) {
            AidaErrorType.MAX_ATTEMPTS -> {
                AidaErrorInfo(
                    title = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_max_attempt_error),
                    message = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_max_attempt_erro_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_max_attempts,
                )
            }
            AidaErrorType.NO_SUITABLE_MEDS -> {
                AidaErrorInfo(
                    title = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_no_med_error),
                    message = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_no_med_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_max_attempts,
                )
            }
            AidaErrorType.NOT_ENOUGH_CONTEXT -> {
                AidaErrorInfo(
                    title = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error),
                    message = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_aida_no_context,
                )
            }
            AidaErrorType.GENERIC_ERROR -> {
                AidaErrorInfo(
                    title = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error),
                    message = requireContext().getString(com.quadevel.doctor.consultation.R.string.aida_not_enough_error_subtitle),
                    imageRes = com.quadevel.doctor.consultation.R.drawable.ic_aida_no_context,
                )
            }

            AidaErrorType.NO_CONSENT -> AidaErrorInfo(
                title = "",
                message = ""
            )
        }

    /**
     * The sheet is added to the activity's fragment manager and skipped when one with the same tag
     * is already there.
     */
    private fun showAidaErrorSheet(aidaErrorInfo: AidaErrorInfo) {
        isErrorBottomSheetShown = true
        val bottomSheet =
            DoctorNotesUpdationConfirmationBottmSheet.newInstance(
                "",
                consultationId,
                BottomSheetConfig(
                    title = aidaErrorInfo.title,
                    primaryText = aidaErrorInfo.message,
                    image = aidaErrorInfo.imageRes,
                    buttonId = aidaErrorInfo.buttonId,
                    isCancelable = true,
                ),
            )
        val fragmentManager = requireActivity().supportFragmentManager
        bottomSheet.setListener(this)
        if (fragmentManager.findFragmentByTag("DoctorNotesUpdationConfirmationBottmSheet") == null) {
            bottomSheet.show(fragmentManager, "DoctorNotesUpdationConfirmationBottmSheet")
        }
    }

    fun submitHealthAssessment(healthAssessmentRequest: HealthAssessmentRequest?) {
        submitNotesListener?.onHealthAssessmentRequested(healthAssessmentRequest)
    }

    /**
     * The message comes from ErrorMessageHelper for the given error, and a null error gets its
     * default text.
     */
    fun showErrorDialog(ucError: UCError?) {
        val errorMessage = ErrorMessageHelper.getErrorMessage(context, ucError)
        DialogUtils.showMessageDialog(activity as AppCompatActivity, getString(com.quadevel.qchat.R.string.madura_dialog_stw_title), errorMessage)
    }

    // Dispatches dialog results by request code
    override fun onResult(resultCode: Int, requestCode: Int, bundle: Bundle?) {
        // A second tap within the double-click window drops the result.
        if (CommonUtils.isDoubleClick()) return
        when (requestCode) {
            REQUEST_CODE_ALERT_ADD_NOTE -> {
                summaryViewModel.generateRecommendation(
                    RecommendationParams(
                        RecommendationType.DOCTOR_NOTES,
                        "",
                        false,
                        formGroupSubmissionId, "",
                        dcCategoryDetail,
                        dcTreatmentDetails,
                        treatmentBenefits
                    )
                )
            }
            REQUEST_CODE_ALERT_TAKE_OVER_PD -> {
                markPdTakeOver()
                notifyParentListener()
            }
            // The manual eRx send clears swap outcomes before sending, marks the send as manual,
            // and logs it as unedited.
            1004 -> {
                sendPresManually = true
                resetPrescription()
                sendRecommendation(RecommendationType.PRESCRIPTION, resultCode)
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_erx)
                )
                logDocumentEvent(docName = "eperescription", false)
            }

            1027 -> {
                if (resultCode == Activity.RESULT_OK) {
                    openTreatmentNotes()
                }
            }

            1024 -> {
                sendRecommendation(
                    RecommendationType.LAB_TEST_REFERRAL, resultCode
                )
            }

            1025 -> {
                onRecommendationResult(
                    RecommendationType.LAB_TEST_REFERRAL, resultCode
                )
            }

            1029 -> {
                sendRecommendation(
                    RecommendationType.DOCTOR_NOTES, resultCode
                )
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_notes)
                )
                logDocumentEvent(docName = "doctor_notes", true)
            }
            1030 -> {
                sendPresManually = true
                sendRecommendation(
                    RecommendationType.PRESCRIPTION, resultCode
                )

                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_erx)
                )
                logDocumentEvent(docName = "eperescription", true)
            }
            // On confirmation, the saved product ids and the draft time are tracked and the draft
            // timer cleared. The send is always called, and it drops anything but RESULT_OK.
            1032 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val prescriptionInfoList = consultationId?.let {
                        Prescription.getPrescriptionInfos(it)
                    }.orEmpty().mapNotNull { it.productId }
                    com.quadevel.doctor.consultation.analytics.trackRecommendationSent(
                        consultationId = consultationId,
                        productIds = prescriptionInfoList,
                        doctorCategory = dcConsultationParentCategory,
                        doctorSpecialty = doctorSpeciality,
                        timeDraftToSendSec = getElapsedTimeSeconds()
                    )
                    clearDraftPreference()
                }
                sendRecommendation(RecommendationType.PRODUCT_RECOMMENDATION, resultCode)
            }
            1033 ->
                onRecommendationResult(
                    RecommendationType.PRODUCT_RECOMMENDATION, resultCode
                )

            // The three cancel codes come from showCancelDialog. Each cancels the running AIDA
            // generation and tracks which document was cancelled.
            REQUEST_CANCEL_NOTES -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "doctor_notes")
                summaryViewModel.cancelAirbenderDocumentGeneration()
                Timber.d("Notes generation is cancelled")
            }
            REQUEST_CANCEL_ERX -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "erx")
                summaryViewModel.cancelAirbenderDocumentGeneration()
                Timber.d("ERX generation is cancelled")
            }
            REQUEST_CANCEL_REFERRAL -> {
                trackCancelConfirmed(doctorId ?: "", consultationId ?: "", "referral")
                summaryViewModel.cancelAirbenderDocumentGeneration()
                Timber.d("REFERRAL generation is cancelled")
            }

            1007 -> {
                sendRecommendation(
                    RecommendationType.DOCTOR_NOTES, resultCode
                )
                showTopStatusSnackbar(
                    isHistory,
                    true,
                    getString(R.string.send_doc_notes)
                )
                logDocumentEvent(docName = "doctor_notes", false)
            }

            1008 ->
                onRecommendationResult(
                    RecommendationType.PRESCRIPTION, resultCode
                )

            1009 ->
                onDoctorNotesResult(resultCode)

            1010 ->
                onRecommendationResult(
                    RecommendationType.DOCTOR_REFERRAL, resultCode
                )

            1011 ->
                onRecommendationResult(
                    RecommendationType.FOLLOW_UP, resultCode
                )

            1012 ->
                sendRecommendation(
                    RecommendationType.FOLLOW_UP, resultCode
                )

            1013 ->
                sendRecommendation(
                    RecommendationType.DOCTOR_REFERRAL, resultCode
                )

            1014 ->
                onPrescriptionResult(resultCode)

            1015 ->
                onAddDoctorNotesResult(resultCode)

            1016 ->
                sendRecommendation(
                    RecommendationType.REST_LETTER, resultCode
                )

            1017 ->
                onRecommendationResult(
                    RecommendationType.REST_LETTER, resultCode
                )

            1018 ->
                sendRecommendation(
                    RecommendationType.TEST_RECOMMENDATION, resultCode
                )

            1019 ->
                onRecommendationResult(
                    RecommendationType.TEST_RECOMMENDATION, resultCode
                )

            1020 ->
                onPvtFeeConfirmation(resultCode)

            1021 ->
                onRecommendationResult(
                    RecommendationType.PVT_CONSULTATION_FEE, resultCode
                )

            1022 ->
                onRecommendationResult(RecommendationType.HEALTH_ASSESSMENT, resultCode)
        }
    }

    /**
     * The deadline falls back to now when missing. Redemptions left and the status come from the
     * latest prescription, and a "not_valid" status allows revising because of the eRx error.
     */
    override fun onReviseClick(recommendationType: RecommendationType) {
        val maxReviseTimeSecStr =
            consultationDetail?.consultation?.attributes?.maxReviseNoteTimeRemote
        val maxReviseTimeMillis = maxReviseTimeSecStr?.toLong()
            ?: System.currentTimeMillis()
        val redemptionLeft =
            consultationDetail?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.redemptionLeft
                ?: 0
        val prescriptionStatus =
            consultationDetail?.consultation?.consultationNotes?.prescription
                ?.maxByOrNull { it.reviseVersion }?.status
        val isReviseAllowedForErxError = ("not_valid" == prescriptionStatus)
        val reviseDeadline = maxReviseTimeMillis.formatDate("E, dd MMM, HH:mm")
        ReviseDocumentActivity.createIntent(
            requireActivity(),
            recommendationType,
            consultationId ?: "",
            reviseDeadline,
            primaryDiagnosisCode,
            redemptionLeft,
            isReviseAllowedForErxError
        )?.let {
            startActivity(it)
        }
    }

    fun getPrimaryDiagnosisCode(): String {
        return primaryDiagnosisCode
    }

    fun getPrimaryDiagnosisName(): String {
        return primaryDiagnosisName
    }

    /**
     * True only when both counts are exactly "1", ignoring case.
     */
    fun hasSingleNotesCount(): Boolean {
        return doctorNotesCount.isNullOrEmpty().not() && doctorNotesCount.equals(
            "1",
            true
        ) &&
            prescriptionNotesCount.isNullOrEmpty().not() && prescriptionNotesCount.equals(
            "1",
            true
        )
    }

    /**
     * The popup opens only for mini consultations with no review state or local answer yet, and
     * only while neither count is "1".
     */
    fun onSummaryClicked(moduleType: String?) {
        if (isMiniConsultation.not()) {
            return
        }
        if (localPopupState || medErxReviewState.isNullOrEmpty()
                .not()) {
            return
        }
        if (doctorNotesCount.equals("1", true) || prescriptionNotesCount.equals(
                "1",
                true
            )
        ) {
            Timber.d("medErxReviewState is $medErxReviewState , summary clicked and do not show approve/reject popup")
            return
        }
        showApprovalDialogPopup(medicineOrderItems, moduleType)
        Timber.d("medErxReviewState is $medErxReviewState and summary clicked show approve/reject popup")
    }

    fun submitFollowUp(followUp: FollowUp?) {
        submitNotesListener?.onFollowUpSelected(followUp)
    }

    fun submitDoctorNote(
        doctorNote: DoctorNote,
        position: Int
    ) {
        submitNotesListener?.onDoctorNoteEdited(doctorNote, position)
    }

    override fun onButtonClicked(which: Int) {
        // Buttons 1234 and 1235 request a referral only while lab referral notes are still unsent;
        // any other button (-1, the ordinary edited-notes flow) requests it once.
        // 1235 is the id that onBottomSheetClosed gives the sheet in the edit flow.
        if (which != 1234 && which != 1235)
            requestLabTestReferral()
        else if (isLabReferralUnsent()) {
            requestLabTestReferral()
        }
    }

    fun hasDoctorNotes(): Boolean {
        return consultationDetail?.consultationNotes?.doctorNote.isNullOrEmpty().not()
    }

    /**
     * The sheet needs a resumed, visible fragment. When the view model asks for the AIDA edit
     * flow, the eRx is regenerated for the new diagnosis and the sheet gets button 1235. Otherwise
     * it gets -1.
     */
    override fun onBottomSheetClosed() {
        if (!lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED)
        ) {
            Timber.d(" summary fragment is not in resumed state and visible visible to make the fragment transaction")
            return
        }

        if (isVisible && isAdded && !isDetached) {
            var buttonID = -1
            val invokeAirbenderEditFlow = summaryViewModel.shouldInvokeAirbenderEditFlow()
            if (invokeAirbenderEditFlow) {
                buttonID = 1235
                summaryViewModel.regenerateErx(primaryDiagnosisName)
                binding.aidaGenerationCard.visibility = View.VISIBLE
                isFromRegenerate = true
                summaryViewModel.startPrescriptionSession()
            }
            val sheet = DoctorNotesUpdationConfirmationBottmSheet.newInstance(
                primaryDiagnosisName,
                consultationId,
                BottomSheetConfig(
                    buttonId = buttonID,
                    isAirbenderEditFlow = invokeAirbenderEditFlow,
                    isCancelable = false
                )
            )
            sheet.setListener(this)
            sheet.show(requireActivity().supportFragmentManager, "DoctorNotesUpdationConfirmationBottmSheet")
        } else
            Timber.d("invokeAirbenderEditFlow not triggered as summary fragment is not visible or not added or is Detached")
    }

    fun isHistory(): Boolean {
        return isHistory
    }

    /**
     * True only when every kind of consultation note is missing or empty.
     */
    fun isNotesEmpty(consultationDetail: ConsultationDetail?): Boolean {
        return consultationDetail?.consultationNotes?.prescription.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.medicalRecommendation.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.productRecommendation.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.doctorNote.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.consultationMedia.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.restRecommendations.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.testRecommendations.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.doctorReferral.isNullOrEmpty() &&
            consultationDetail?.consultationNotes?.aidaSummary.isNullOrEmpty()
    }

    /**
     * Shows the chips compose view above the scroll view for digital clinic documents and
     * hides it, removing the scroll view's top margin, for other document types.
     */
    fun refreshSummaryContent() {
        if (Utils.isDigitalClinic(type).not()) {
            binding.chipsComposeView.visibility = View.GONE
            (binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            binding.chipsComposeView.visibility = View.VISIBLE
            (binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(56)
            binding.chipsComposeView.setContent {
                ChipsContent(this@SummaryFragment)
            }
        }
    }

    /**
     * Any failure while building or showing the dialog is printed and the dialog is skipped.
     */
    fun showSendDocToPatientDialog(
        docName: String,
        requestCode: Int,
    ) {
        try {
            val builder = CustomConfirmationDialog.Builder()
            builder.setTitle(requireContext().getString(R.string.send_doc_to_patient, docName))
            builder.setMessage(requireContext().getString(R.string.send_doc_to_patient_title))
            builder.setPositiveBtnText(requireContext().getString(R.string.agree_and_send))
            builder.setNegativeBtnText(requireContext().getString(R.string.take_over_dialog_cancel))
            builder.setRequestCode(requestCode)
            builder.build(this).show(childFragmentManager, "aida send")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun logDocumentEvent(
        docName: String,
        edit: Boolean,
    ) {
        trackDocumentSent(
            doctorId ?: "",
            doctorName ?: "",
            consultationId ?: "",
            doctorSpeciality ?: "",
            docName,
            edit,
        )
    }

    /**
     * Logs and tracks a review click on an AIDA summary item
     */
    fun trackAidaSummaryReview(source: String?) {
        Timber.d("[DoctorDocumentJourney] Screen: SummaryFragment | Caller: onAidaSummaryReviewClick | source=$source | consultationId=$consultationId")
        summaryViewModel.getConsultationDetail()
        AnalyticsUtil.trackReviewClick(
            source,
            consultationId,
            "medicine_consultation",
        )
    }

    /**
     * Only HMO users are affected. Their disabled button copies the AIDA empty view's visibility.
     */
    fun updateFabVisibility() {
        val isHmo = summaryViewModel.isHmoUser ?: false
        // For HMO users, visibility follows empty document state
        if (isHmo) {
            binding.fabAddRecommendationDisabled.visibility =
                binding.aidaEmptyDocument.visibility
        }
    }

    /**
     * Handle recommendation click
     *
     * @param recommendationType: RecommendationType Enum
     */
    override fun onReviewClick(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                openDoctorNotes()
            }

            RecommendationType.PRESCRIPTION -> {
                submitRecommendation(
                    RecommendationType.PRESCRIPTION,
                )
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                onRecommendationItemClicked(binding.doctorReferralItemViewForAida)
            }

            else -> {}
        }
    }

    /*
     * Once user clicks on Delete icon on recommendation item - show confirmation dialog
     * @param recommendationType: RecommendationType Enum
     */
    override fun onDeleteClick(recommendationType: RecommendationType) {
        showDeleteConfirmation(recommendationType)
    }

    /**
     * A rest letter or lab referral needs notes with content (or private practice) that are
     * already sent. Otherwise the matching add-notes dialog opens. AIDA notes ask with dialog
     * 1029, health assessment reloads its record, and the rest get their send dialog.
     */
    override fun onSendClick(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.REST_LETTER ||
            recommendationType == RecommendationType.LAB_TEST_REFERRAL
        ) {
            if ((
                    isPvtPractice ||
                        binding.doctorNotesView.hasContent() ||
                        binding.doctorNotesViewForAida.hasContent()
                ) &&
                (
                    binding.doctorNotesView.viewState != RecommendationViewState.UNSENT ||
                        binding.doctorNotesViewForAida.viewState !=
                        RecommendationViewState.UNSENT
                )
            ) {
                Timber.d("recommendationType is rest recommendation or lab test referral")
            } else {
                if (recommendationType == RecommendationType.LAB_TEST_REFERRAL)
                    {
                        DialogUtils.showAddDoctorNotesForLabReferralDialog(
                            this,
                            12,
                        )
                        return
                    }
                DialogUtils.showSendDoctorNoteDialog(
                    this,
                    12
                )
                return
            }
        }

        if (recommendationType == RecommendationType.HEALTH_ASSESSMENT) {
            summaryViewModel.loadRecommendation(recommendationType)
        } else {
            if (recommendationType == RecommendationType.DOCTOR_NOTES && hasAirbenderGeneratedDocuments()) {
                // Reach here when airbender call has generated docs
                val docName = requireContext().getString(R.string.doc_notes)
                showSendDocToPatientDialog(
                    docName,
                    1029,
                )
                return
            }

            showSendConfirmationDialog(recommendationType)
        }
    }

    override fun onViewDetailsClick(recommendationType: RecommendationType) {
        // Show prescription info dialog for a mini consultation with a completed AIDA assessment outside history
        if (miniConsultation && isAidaAssessmentCompleted() &&
            !isHistory
        ) {
            PrescriptionInfoDialogFragment(prescriptionInfoList, consultationDetail?.patient)
                .show(parentFragmentManager, "PrescriptionInfoDialog")
        } else {
            summaryViewModel.viewSentRecommendation(
                recommendationType,
                miniConsultation,
            )
        }
    }

    /**
     * Refresh toolbar status
     */
    fun refreshToolbarStatus() {
        if (summaryViewModel.shouldUpdateToolbarStatus(type, medErxReviewState)) {
            val consultationStatus: ToolbarStatus.ConsultationStatus =
                summaryViewModel.getToolbarConsultationStatus(
                    consultationStatus,
                    doctorNotesCount,
                    prescriptionNotesCount,
                )
            getConsultationDetailToolbarViewModel().toolbarStatus.setValue(
                consultationStatus
            )
        }
    }

    /**
     * True when the stored doctor speciality is "nurse", ignoring case. That hides options in the
     * add sheet.
     */
    fun isAidaGenerationActive() =
        Utils
            .getDoctorSpeciality(requireContext())
            ?.lowercase(Locale.ROOT) == "nurse"

    /**
     * Show top status messaging through the parent fragment
     */
    fun showTopStatusSnackbar(
        parentCallAlreadyTriggered: Boolean,
        isSuccess: Boolean,
        message: String,
    ) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Timber.d(" summary fragment is not in resumed state and visible to show the snackbar")
            return
        }
        if (!(
                this@SummaryFragment.isVisible && this@SummaryFragment.isAdded &&
                    !this@SummaryFragment.isDetached
            )
        ) {
            Timber.d("showTopStatusSnackbar not triggered as summary fragment is not visible or not added or is Detached")
            return
        }

        if (!parentCallAlreadyTriggered) {
            (this.parentFragment as? ConsultationDetailFragment)?.showSnackbar(
                isSuccess,
                message,
            )
        }
    }

    /**
     * True when the loaded treatment notes include one for this consultation. False before the
     * notes have loaded.
     */
    fun hasTreatmentNoteForConsultation(): Boolean {
        val response = summaryViewModel.getTreatmentNotesRequest().value
        if (response is SummaryViewModel.TreatmentNotesRequest.Success) {
            return response.treatmentNotes.find { it.consultationId == consultationId } != null
        }
        return false
    }

    fun isMiniConsultation() : Boolean{
        return isMiniConsultation
    }

    /**
     * A close from outside the flow waits while the eRx flow runs. Otherwise the unsent cards,
     * terms and add button are hidden, calls are turned off, and outside history the back callback
     * is released before going back.
     */
    fun onConsultationClosed(fromFlow: Boolean) {
        if (!fromFlow && summaryViewModel.isErxFlowInProgress()) {
            Timber.d("[ErxFlow] cid=$consultationId | onConsultationClosed held back, flow in progress")
            return
        }
        Timber.d("[ErxFlow] cid=$consultationId | onConsultationClosed (fromFlow=$fromFlow, status=$consultationStatus, isHistory=$isHistory)")
        Timber.d("PROD_ISSUE_SUMMARY:  consultation status closed")
        consultationEvent = ConsultationEvent.CLOSED
        hideUnsentViews()
        hideTermsAndConditions()
        updateVideoCallVisibility()
        hideAddRecommendationFab()
        if (!isHistory) {
            Timber.d("erxReview status is $medErxReviewState, consultation status is $consultationStatus, back to inprogress tab")
            backPressedCallback.isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    // A closed consultation takes no more calls, so the parent's call buttons are turned off.
    private fun updateVideoCallVisibility() {
        (parentFragment as? ConsultationDetailFragment)?.resetCallStates()
    }

    /**
     * Checked in order, and at most one action runs: close, send the prescription, then auto-send
     * the notes.
     */
    fun onApprovedOnLoad(
        notesState: String?,
        prescriptionState: String?,
        closeConsultation: () -> Unit,
        sendPrescriptionRecommendation: () -> Unit,
        sendRecommendation: () -> Unit,
    ) {
        Timber.d("[ErxFlow] cid=$consultationId | approved on load (notes=$notesState, prescription=$prescriptionState, status=$consultationStatus)")
        if (summaryViewModel.shouldCloseConsultationOnApproval(notesState, prescriptionState)) {
            closeConsultation.invoke()
            return
        }
        if (summaryViewModel.shouldSendPrescriptionOnApproval(notesState, prescriptionState)) {
            sendPrescriptionRecommendation.invoke()
            return
        }
        if (shouldAutoSendDoctorNotes(notesState)) {
            sendRecommendation.invoke()
        }
    }

    fun RecommendationType.typeName(): String {
        return name
    }

    /**
     * Tracks which document was tapped. Before a review answer, a mini consultation submits only
     * when a count is "1", and in both cases returns to the chat. Otherwise the prescription is
     * submitted.
     */
    fun onRecommendedTemplatesReady(
        consultationId: String,
        recommendedTemplates: List<RecommendedTemplate>,
        source: String?,
    ) {
        if (!Prescription.getPrescriptionInfos(consultationId).isNullOrEmpty()) {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", "prescription")
        } else if (doctorNotesCount == "1") {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", "note")
        } else {
            AnalyticsUtil.trackSummaryDocumentClick(source, consultationId, "medicine_consultation", " ")
        }
        if (isMiniConsultation && !localPopupState && medErxReviewState.isNullOrEmpty()) {
            if (doctorNotesCount == "1" || prescriptionNotesCount == "1") {
                submitPrescription(recommendedTemplates, consultationId)
            }
            notifyParentListener()
            AnalyticsUtil.trackScreenSwitch(consultationId, "medicine_consultation", "summary", "chat")
            return
        }
        submitPrescription(recommendedTemplates, consultationId)
    }

    override fun onItemClick(treatmentNote: TreatmentNotes) {
        startActivity(TreatmentNotesDetailActivity.createIntent(requireActivity(), treatmentNote))
    }

    /**
     * A pending explanation goes with the prescription through the chained send, and without one
     * the standard path is used. The view model is told in both cases.
     */
    fun onSubmitPrescription(
        savedPrescription: List<PrescriptionInfo>,
        revisedVersion: Int,
        onComplete: (() -> Unit)?,
    ) {
        val pendingErxExplanationText = this.pendingErxExplanationText
        this.pendingErxExplanationText = null
        if (pendingErxExplanationText != null) {
            Timber.d("[ErxExplanation] onSubmitPrescription: erx explanation pending \u2014 routing through chained send, revisedVersion=$revisedVersion")
            submitNotesListener?.onSubmitNotesWithPrescription(
                savedPrescription,
                revisedVersion,
                pendingErxExplanationText,
                onComplete,
            )
        } else {
            Timber.d("[ErxExplanation] onSubmitPrescription: no erx explanation pending \u2014 standard path, revisedVersion=$revisedVersion")
            submitNotesListener?.onPrescriptionSubmitted(savedPrescription, revisedVersion, onComplete)
        }
        summaryViewModel.onPrescriptionSubmitted()
    }

    fun onSubmitRestLetter(
        letter: RestLetter?,
        revisedVersion: Int,
    ) {
        submitNotesListener?.onRestLetterGenerated(letter, revisedVersion)
    }

    fun showAidaConsentDialog() {
        AidaConsentComposeFragment.newInstance(consultationId, "SOURCE_SUMMARY_FRAGMENT")
            .show(childFragmentManager, PrescriptionServiceImpl.TAG)
    }

    /**
     * Returns true once per consultation when the doctor notes may be sent automatically
     */
    fun shouldAutoSendDoctorNotes(notesState: String?): Boolean {
        // Only an empty notes state with auto-send enabled qualifies, once per consultation.
        if (!notesState.isNullOrEmpty() || !summaryViewModel.isDoctorNotesAutoSendEnabled()) {
            return false
        }
        if (autoSentDoctorNotesConsultationId == consultationId) {
            Timber.d("[ErxFlow] cid=$consultationId | approved auto-send of doctor notes already done, skipping")
            return false
        }
        autoSentDoctorNotesConsultationId = consultationId
        return true
    }

    /**
     *  Generating a list of template products from the package items of the given order item
     */
    fun getPackageTemplateProducts(
        item: MiniConsultationOrderItem?,
    ): MutableList<RecommendedTemplate.TemplateProduct> {
        val list = mutableListOf<RecommendedTemplate.TemplateProduct>()
        item?.packageItems?.let { packageList ->
            for (i in packageList.indices) {
                val listingItem =
                    RecommendedTemplate.TemplateProduct(
                        packageList[i]?.name ?: "",
                        packageList[i]?.listingId ?: "",
                        packageList[i]?.quantity.toString(),
                        "",
                        "1",
                        "",
                        "",
                        "1",
                        packageList[i]?.allowedDosages.isNullOrEmpty().let {
                            if (it) {
                                packageList[i]?.attributes?.allowedDosages.isNullOrEmpty()
                                    .let { isAttributesDosageEmpty ->
                                        if (isAttributesDosageEmpty) {
                                            ""
                                        } else {
                                            (
                                                packageList[i]?.attributes?.allowedDosages?.firstOrNull()
                                                    ?: ""
                                            ).also {
                                                Timber.d("picking from getAllowedDosagesForPackageItemAttributes : $it")
                                            }
                                        }
                                    }
                            } else {
                                (packageList[i]?.allowedDosages?.firstOrNull() ?: "").also {
                                    Timber.d("picking from getAllowedDosagesForPackageItem : $it")
                                }
                            }
                        },
                        false,
                        "",
                        true,
                        packageList[i]
                            ?.attributes
                            ?.sellingUnit ?: "",
                        if (packageList[i]?.allowedDosages == null) {
                            packageList[i]
                                ?.attributes
                                ?.allowedDosages ?: mutableListOf()
                        } else {
                            packageList[i]?.allowedDosages as List<String>
                        },
                        packageList[i]
                            ?.attributes
                            ?.dosageRx ?: "",
                        "package_product",
                    )
                list.add(listingItem)
            }
        }
        return list
    }

    override fun onRepeatEnabledChanged(isEnabled: Boolean) {
        summaryViewModel.repeatPrescription(isEnabled)
    }

    override fun onCancelled(requestCode: Int, bundle: Bundle?) {
    }

    /**
     * The back callback starts held only when the buttons are already locked. While enabled it
     * shows the sending toast instead of leaving. Arguments are read before the type is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backPressedCallback = object : OnBackPressedCallback(isAcceptRejectButtonDisabled()) {
            override fun handleOnBackPressed() {
                val requireInstance = DoctorConsultationConfig.requireInstance()
                val  callbackDelay = requireInstance.notesPrescriptionDelayDuration
                Toast.makeText(
                    requireContext(),
                    getString(R.string.document_sending, formatDuration(callbackDelay)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        this.backPressedCallback = backPressedCallback
        activity?.onBackPressedDispatcher
            ?.addCallback(
                this,
                this.backPressedCallback
            )

        readArguments()
        updateConsultationType()
        openDoctorNotesActivity()
        updateShowDosageFlag()
    }

    /**
     * Static notes settings are refreshed for this consultation, stale edited flags cleared and
     * the add sheet handler bound again.
     */
    override fun onResume() {
        super.onResume()
        updateConsultationType()
        updateReviewAndSendMode()
        openDoctorNotesActivity()
        updateShowDosageFlag()
        shareDocumentIdWithActivity()
        clearNotesEditedPref()
        observeRecommendationTypeSelection()
        // The current selection is written back into the view model on every resume; it is null
        // until a document screen has been chosen.
        summaryViewModel.setSelectedDocumentScreenType(summaryViewModel.getSelectedDocumentScreenType().value)
    }

    /**
     * EventBus registration is checked first so it does not happen twice.
     */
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        RecommendationView.setHistory(isHistory)

        updateEmptyState()
        observeRecommendationTypeSelection()
        updateTreatmentNoteChipState(isDcTreatmentNoteChipSelected)
        refreshSummaryContent()
        refreshAllSections(isHistory)
        observeViewModelData2()
        attachRecommendationListeners()
        initViewList()
        return binding.root
    }

    /**
     * Rest letter appears in the add sheet only with ICD and rest enabled, and never for nurses.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val productRxVisibility =
            if (isIcdAndRestEnabled() && !isAidaGenerationActive()) View.VISIBLE else View.GONE
        updateRecommendationManager(RecommendationType.REST_LETTER, visibility = productRxVisibility)
        setUpClickListeners()
        setupTermsText()
        observeGenerateAirbenderDocuments()
        observeCreateAirbenderDocuments()
        observeRepeatPrescription()
        observeAidaDraftState()
        observeDoctorReferral()
        showDoctorNotes(summaryViewModel.getNotesInfo())
        view.findViewById<RecommendationView>(R.id.doctorLabReferralNotesView).apply {
            setConsultationId(this@SummaryFragment.consultationId ?: "")
            setBottomSheetCallback(this@SummaryFragment)
        }
        registerTreatmentNotesLauncher()
        hideTreatmentNotesForDigitalClinic()

        binding.aidaGenerationCard.setContent {
            aidaDraftCardContent(this@SummaryFragment)
        }

        registerConsentResultListener()
        setupErxBottomSheetComposeView(view)
    }

    // While AIDA drafts a document, its generating card is shown.
    private fun observeAidaDraftState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                summaryViewModel.generationState.collect { state ->
                    if (state != DocumentGenerationState.IDLE) showAidaSuggestions()
                }
            }
        }
    }

    fun getLatestSessionTime(): Long? {
        return getElapsedTimeSeconds()
    }

    fun openTestProcedureRecommendation(recommendation: TestProcedureRecommendation?) {
        submitNotesListener?.onTestProcedureRecommended(recommendation)
    }

    /**
     * An AIDA-prefilled document asks for confirmation first, and the editor opens on any result.
     */
    override fun onEditClick(recommendationType: RecommendationType) {
        if (isAidaDocumentShown()) {
            // Ask for confirmation before editing a document prefilled by AIDA
            DialogUtils.showConfirmationDialog(
                this,
                REQUEST_EDIT_PRESCRIPTION_PD,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(resultCode: Int, requestCode: Int, bundle: Bundle?) {
                        openRecommendation(recommendationType)
                    }

                    override fun onCancelled(requestCode: Int, bundle: Bundle?) {
                    }
                },
                requireContext().getString(R.string.aida_edit_prescription),
                requireContext().getString(R.string.aida_edit_prescription_content),
                requireContext().getString(R.string.aida_edit_prescription_btntext),
            )
            return
        }
        openRecommendation(recommendationType)
    }

    // Opens the document's editor with this consultation's diagnosis.
    private fun openRecommendation(recommendationType: RecommendationType) {
        summaryViewModel.editUnsentRecommendation(
            RecommendationParams(recommendationType, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null)
        )
    }

    // AIDA-prefilled documents sit in the AIDA-suggested section.
    private fun isAidaDocumentShown(): Boolean =
        binding.aidaSuggestedLinearLayout.visibility == View.VISIBLE

    fun updateFormGroupSubmissionId(formGroupSubmissionId: String) {
        this.formGroupSubmissionId = formGroupSubmissionId
    }

    fun openDoctorReferral(referral: DoctorReferral?) {
        submitNotesListener?.onDoctorReferralCreated(referral)
    }

    fun setHistory(isHistory: Boolean) {
        this.isHistory = isHistory
        RecommendationView.setHistory(isHistory)
    }

    fun openLabTestReferral(info: LabTestReferralInfo?, doctorId: String) {
        submitNotesListener?.onLabTestReferred(info, doctorId)
    }

    fun setAidaAssessing(isAidaAssessing: Boolean) {
        this.isAidaAssessing = isAidaAssessing
    }

    /**
     * Repeats the click, terms, notes and chips setup after the activity is created.
     */
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpClickListeners()
        setupTermsText()
        showDoctorNotes(summaryViewModel.getNotesInfo())
        refreshSummaryContent()
    }

    /**
     * The parent becomes the notes listener only when it implements it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.d("PROD_ISSUE_SUMMARY:  onAttach")
        if (parentFragment is SubmitNotesListener) {
            submitNotesListener = parentFragment as SubmitNotesListener
        }
        mScreenStartTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        erxBottomSheetComposeView?.disposeComposition()
        erxBottomSheetComposeView = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        DoctorNotesActivity.CONSULTATION_TYPE = ""
    }

    /**
     * The sticky event is removed first so it is handled once, and events for other consultations
     * are dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReviseEvent(event: ReviseDocumentEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event.consultationId != consultationId) return
        summaryViewModel.updateRecommendationParams(
            RecommendationParams(event.recommendationType, primaryDiagnosisCode, miniConsultation, formGroupSubmissionId, primaryDiagnosisName, null, null, null),
        )
        try {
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
                documentName = getRecommendationTypeLabel(event.recommendationType),
                isAidaDoctor = wasFromAida
            )
        } catch (e: Exception) {
            Timber.e(e, "onReviseEvent: post-submit tracking failed")
        }
    }

    // The type's name in lower case, e.g. "doctor_notes".
    private fun getRecommendationTypeLabel(type: RecommendationType): String =
        type.typeName().lowercase(Locale.ROOT)

    /**
     * Every start reloads the consultation so the summary shows the server state.
     */
    override fun onStart() {
        super.onStart()
        loadConsultationDetail()
    }

    /**
     * True when any visible card is still unsent.
     */
    fun hasUnsentRecommendations(): Boolean {
        for (view in viewList) {
            if (view.visibility == View.VISIBLE && view.viewState == RecommendationViewState.UNSENT) {
                return true
            }
        }
        return false
    }

    /**
     * A card's visibility change updates the add sheet, the empty state and the add button.
     */
    override fun onVisibilityChanged(recommendationType: RecommendationType, count: Int) {
        updateRecommendationManager(recommendationType, count, null)
        updateEmptyState()
        updateAddRecommendationButton()
    }

    fun isLabReferralUnsent(): Boolean {
        return binding.doctorLabReferralNotesView.visibility == View.VISIBLE &&
            binding.doctorLabReferralNotesView.viewState == RecommendationViewState.UNSENT
    }

    /**
     * False before the view exists, so it can be called at any time.
     */
    fun isProductRecommendationUnsent(): Boolean {
        return view != null && _binding != null &&
            binding.productRecommendationItemView.visibility == View.VISIBLE &&
            binding.productRecommendationItemView.viewState == RecommendationViewState.UNSENT
    }

    /**
     * Runs only for AIDA eRx consultations that are not mini or digital clinic. The diagnosis name
     * is refreshed, the save tracked, and an edited ICD code restarts generation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun invokeAirbenderEditFlow(recommendation: SubmitAirbenderEditRecommendation) {
        if (!aidaRxEnabled || miniConsultation || Utils.isDigitalClinic(type)) return

        val recDetail = consultationId?.let { Prescription.getNotesInfo(it) }
        primaryDiagnosisName =
            recDetail?.icdDiagnosis?.primaryDiagnosis?.let {
                ICDUtils.getDiagnosisDescription(
                    requireContext(),
                    it,
                )
            } ?: ""

        val isEdited = summaryViewModel.isAidaEditFlow()
        trackSaveDocument(
            doctorId ?: "", doctorName ?: "", consultationId ?: "",
            doctorSpeciality ?: "",
            isAidaEdited = isEdited
        )
        lifecycleScope.launch {
            runAirbenderEditFlow(isEdited)
        }
    }

    // Gives the edit screen a second to close; an edited ICD code then restarts the eRx generation.
    private suspend fun runAirbenderEditFlow(isEdited: Boolean) {
        delay(1000)
        if (isEdited) {
            showBottomSheetAfterEdit()
        }
    }

    private suspend fun dumyErxCall() {
        delay(300)
        // call for ERX.
        onRecommendationTapped(RecommendationType.PRESCRIPTION)
    }

    fun observeCreateAirbenderDocuments() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectCreateAirbenderDocuments()
            }
        }
    }

    /**
     * Follows the AIDA document request. Requested and generated documents are polled for; the
     * errors show their sheet, the generic one a snackbar and the add button.
     */
    private suspend fun collectCreateAirbenderDocuments() {
        // Requested and generated documents are polled and their status checked. Partial results
        // are polled again. Errors show their sheet or snackbar, and a cancelled eRx shows the add
        // button.
        summaryViewModel.apiUiLiveData.collect { state ->
            when (state) {
                is SummaryViewModel.NonApiUiState.Generated, SummaryViewModel.NonApiUiState.Requested -> {
                    refreshSummaryViews(this)
                    summaryViewModel.startAidaDocumentPolling()
                    checkAidaDocumentsStatus()
                }
                is SummaryViewModel.NonApiUiState.PartiallyGenerated -> summaryViewModel.startAidaDocumentPolling()
                is SummaryViewModel.NonApiUiState.MaxAttemptsError -> {
                    refreshLayoutState(this)
                    binding.aidaDocMessageText.visibility = View.GONE
                    showAidaErrorState(AidaErrorType.MAX_ATTEMPTS)
                }
                is SummaryViewModel.NonApiUiState.NoSuitableMedsError -> {
                    refreshLayoutState(this)
                    if (hasAirbenderGeneratedDocuments()) {
                        binding.aidaDocMessageText.visibility = View.VISIBLE
                    }
                    showAidaErrorState(AidaErrorType.NO_SUITABLE_MEDS)
                }
                is SummaryViewModel.NonApiUiState.NotEnoughContextError -> {
                    refreshLayoutState(this)
                    binding.aidaDocMessageText.visibility = View.GONE
                    showAidaErrorState(AidaErrorType.NOT_ENOUGH_CONTEXT)
                }
                is SummaryViewModel.NonApiUiState.Error -> {
                    refreshLayoutState(this)
                    binding.aidaDocMessageText.visibility = View.GONE
                    showTopStatusSnackbar(isHistory, false, getString(R.string.aida_generate_error))
                    showAddRecommendationButton()
                }
                is SummaryViewModel.NonApiUiState.NoConsentError -> showAidaErrorState(AidaErrorType.NO_CONSENT)
                is SummaryViewModel.NonApiUiState.CancelledErx -> {
                    showAddRecommendationButton()
                    binding.aidaGenerationCard.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    fun observeGenerateAirbenderDocuments() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectGenerateAirbenderDocuments()
            }
        }
    }

    private suspend fun collectGenerateAirbenderDocuments() {
        summaryViewModel.uiState.collect { handleApiUiState(it) }
    }

    /**
     * Sticky and removed on receipt so it runs once. The revised document is sent, the activity
     * shows its snackbar, and a revised prescription clears swap outcomes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun sendRecommendation(recommendation: SubmitRevisedRecommendation) {
        EventBus.getDefault().removeStickyEvent(recommendation)
        refreshRecommendationState(recommendation.recommendationType, -1, true)
        try {
            when (val act = activity) {
                is ConsultationDetailActivity ->
                    act.showRecommendationSentSnackbar(recommendation.recommendationType)
                is HistoryConsultationDetailActivity ->
                    act.showRevisedDocumentSnackbar(recommendation.recommendationType)
            }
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

    /**
     * Sends a document the doctor revised: the edit screens only save it and post the event, and
     * the send goes out here once confirmed (RESULT_OK, -1).
     */
    private fun refreshRecommendationState(type: RecommendationType, resultCode: Int, isRevised: Boolean) {
        if (resultCode != Activity.RESULT_OK) return
        summaryViewModel.sendRecommendation(type, isMiniConsultation, isRevised)
    }

    /**
     * Titles, messages and request codes exist for notes, eRx and referral. Any other type gets
     * empty texts and code 0, which onResult ignores.
     */
    fun showCancelDialog(type: RecommendationType) {
        val title: String = when (type) {
            RecommendationType.DOCTOR_NOTES -> requireContext().getString(R.string.cancel_doctor_notes)
            RecommendationType.PRESCRIPTION -> requireContext().getString(R.string.cancel_doctor_erx)
            RecommendationType.DOCTOR_REFERRAL -> requireContext().getString(R.string.cancel_doctor_referral)
            else -> ""
        }

        val message: String = when (type) {
            RecommendationType.DOCTOR_NOTES -> if (summaryViewModel.isHmoUser == true) {
                requireContext().getString(R.string.cancel_doctor_notes_and_referral_body)
            } else {
                requireContext().getString(R.string.cancel_doctor_notes_body)
            }
            RecommendationType.PRESCRIPTION -> requireContext().getString(R.string.cancel_doctor_erx_body)
            RecommendationType.DOCTOR_REFERRAL -> requireContext().getString(R.string.cancel_doctor_referral_body)
            else -> ""
        }

        // Request code telling which recommendation the confirmation dialog cancels
        val requestCode: Int = when (type) {
            RecommendationType.DOCTOR_NOTES -> REQUEST_CANCEL_NOTES
            RecommendationType.PRESCRIPTION -> REQUEST_CANCEL_ERX
            RecommendationType.DOCTOR_REFERRAL -> REQUEST_CANCEL_REFERRAL
            else -> 0
        }

        try {
            val builder = CustomConfirmationDialog.Builder().apply {
                setTitle(title)
                setMessage(message)
                setPositiveBtnText(requireContext().getString(R.string.cancel_yes))
                setNegativeBtnText(requireContext().getString(R.string.cancel_back))
                setRequestCode(requestCode)
            }.build(this)
            builder.show(childFragmentManager, "aida cancel")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onRepeatPrescriptionClicked() {
        showRepeatSheet = true
    }

    /**
     * Runs while "docs by you" shows. AIDA notes without AIDA prescriptions switch the view model
     * to that state. No AIDA documents hide the AIDA section.
     */
    fun updateAidaSuggestedVisibility() {
        if (binding.docsByYou.isVisible) {
            if (hasAirbenderGeneratedPrescriptions() || hasAirbenderGeneratedDocuments()) {
                if (hasAirbenderGeneratedDocuments() && !hasAirbenderGeneratedPrescriptions()) {
                    summaryViewModel.showDocsByYouState()
                }

            } else {
                binding.aidaSuggestedLinearLayout.visibility = View.GONE
            }
        }
    }

    fun hideAddRecommendationFab() {
        binding.fabAddRecommendation.visibility = View.GONE
    }

    fun hideTermsAndConditions() {
        binding.tvTermAndConditionsOnline.visibility = View.GONE
    }

    /**
     * Mini and digital clinic consultations skip the header. Otherwise it shows when any of the
     * doctor's own cards is visible. AIDA and product cards do not count.
     */
    fun updateDocsByYouVisibility() {
        if (miniConsultation || Utils.isDigitalClinic(type)) {
            return
        }
        binding.run {
            if (listOf(
                    doctorLabReferralNotesView, doctorNotesView, prescriptionView,
                    followUpItemView, doctorReferralItemView, restLetterItemView,
                    testRecommendationItemView, pvtPracticeConsultationFeeItemView,
                    healthAssessmentItemView
                ).none { it.isVisible }
            ) {
                docsByYou.visibility = View.GONE
            } else {
                docsByYou.visibility = View.VISIBLE
            }
            updateAidaSuggestedVisibility()
        }
    }

    /**
     * Forwarded to the parent as given. The product path puts the patient id in notes and the
     * request code in dispenseFrom.
     */
    fun submitNotes(
        consultationId: String,
        productList: MutableList<PrescriptionInfo>,
        notes: String?,
        dispenseFrom: Int
    ) {
        submitNotesListener?.onNotesSubmitted(consultationId, productList, notes, dispenseFrom)
    }

    fun applyRecommendedTemplates(
        consultationId: String,
        recommendedTemplates: List<RecommendedTemplate>
    ) {
        summaryViewModel.saveRecommendedTemplates(consultationId, recommendedTemplates)
    }

    /**
     * Scrolls the summary so that the view tagged [viewTag] (e.g. "review_button") is on screen.
     * Nothing happens when the view is gone or no view carries the tag.
     */
    fun highlightView(viewTag: String) {
        view?.findViewWithTag<View>(viewTag)?.let {
            it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), false)
        }
    }
}
