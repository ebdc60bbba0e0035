/*
 * Runs a doctor's live consultation screen. The screen is a tab pager with a chat page, a summary
 * page and an optional progress page. In the prescription validation flow it is a blank chat page
 * plus a validation summary. Patient ID cards, sticky banners and a countdown label sit above the
 * pager. On view creation it reads room data from the host activity, builds the chat fragment once
 * the chat service is logged in, and observes the view model's consultation detail. That detail
 * fills doctor, patient, category, treatment and AI assessment fields, which are then pushed to
 * the summary and chat pages. Child fragments call back through the implemented listener
 * interfaces to send notes, prescriptions, referrals and recommendations as chat messages. Toolbar
 * taps arrive through an activity-scoped toolbar view model that this class also writes button
 * states into. Event bus subscriptions, live only between onStart and onStop, deliver call, login
 * and completion events.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.utils.CommonUtils
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.livedata.Result as HResult
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.text.CustomTypefaceSpan
import com.quadevel.doctor.consultation.CallCompleteListener
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackCallInitiated
import com.quadevel.doctor.consultation.analytics.trackChatProgressViewed
import com.quadevel.doctor.consultation.analytics.trackConsultationClosed
import com.quadevel.doctor.consultation.analytics.trackConsultationEnded
import com.quadevel.doctor.consultation.analytics.trackConsultationStarted
import com.quadevel.doctor.consultation.analytics.trackDigitalClinicButtonClicked
import com.quadevel.doctor.consultation.analytics.trackDigitalClinicConsultationStarted
import com.quadevel.doctor.consultation.analytics.trackDoctorBlocked
import com.quadevel.doctor.consultation.analytics.trackDoctorUnblocked
import com.quadevel.doctor.consultation.analytics.trackPageScreenViewedWithPayment
import com.quadevel.doctor.consultation.analytics.trackPatientDrawerClicked
import com.quadevel.doctor.consultation.analytics.trackRecommendationDraftAbandoned
import com.quadevel.doctor.consultation.chat.LoginState
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressIntentData
import com.quadevel.doctor.consultation.chatprogress.view.ChatProgressFragment
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.data.RedirectToHistoryTabEvent
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.AgoraRoomResult
import com.quadevel.doctor.consultation.doctor.ConsultationBooleanResult
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctorConsultationConfig
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import com.quadevel.doctor.consultation.events.EventConsultationSelected
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.getH4CModuleName
import com.quadevel.doctor.consultation.isChatServiceLoggedIn
import com.quadevel.doctor.consultation.isLoggingEnabled
import com.quadevel.doctor.consultation.localLogs
import com.quadevel.doctor.consultation.prescriptionvalidation.ValidationSummaryFragment
import com.quadevel.doctor.consultation.reTryGetChatUserSession
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.data.source.remote.PvtPatientStatus
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.model.ActivityResultEvent
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.NonLabTestListConfig
import com.quadevel.eprescription.network.model.NonLabTestListDisplayConfig
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.showTopToast
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatDateUtil
import com.quanevex.common.data.CallState
import com.quanevex.common.events.CallCompleteEvent
import com.quanevex.common.events.CallServiceConnectionEvent
import com.quanevex.common.events.CallStatesEvent
import com.quanevex.common.events.ServiceConnectionTypes
import com.quanevex.common.utils.DFMUtils
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import timber.log.Timber

/**
 * Serves as the listener for its dialogs and for the summary and chat child fragments. Each
 * callback below routes a child's result into the chat fragment, the summary fragment or the
 * toolbar view model, mostly through getActiveChatFragment and getSummaryFragment.
 */
public class ConsultationDetailFragment : BaseFragment(),
    ConfirmationDialogFragment.Callback,
    BaseSummaryFragment.SubmitNotesListener,
    ChatFragment.UserStateChangeListener,
    ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener,
    AidaSummaryReviewListener,
    SummaryFragment.SummaryUpdateListener,
    DoctorChatFragment.AidaSummaryListener {
    /**
     * Used both as the log tag and as the fragment tag for every confirmation dialog shown in
     * childFragmentManager.
     */
    private val tagName: String = ConsultationDetailFragment::class.java.simpleName

    /**
     * Main-thread handler that drives the countdown refresh. Its queued posts are removed in
     * updateExpiryTimer, onStop and onDestroyView, so no tick runs against a view that is gone.
     */
    private val expiryTickHandler = Handler(Looper.getMainLooper())

    /**
     * Compose state read by ExpiryTimerLabel. Assigning value recomposes the label with the new
     * text, and an empty string is the starting text.
     */
    private val expiryTimerText: MutableState<String> = mutableStateOf("")

    /**
     * Latest consultation detail, stored by bindPatientDetails or by the patient refresh. The
     * reject and approve analytics, the prescription review and the progress tab read it. It is
     * null until the first detail arrives.
     */
    private var consultationDetai: ConsultationDetail? = null

    /**
     * lateinit, assigned in onCreateView. Any read before that throws, which is why
     * updateExpiryTimer checks isInitialized first.
     */
    private lateinit var binding: FragmentConsultationDetailBinding

    /**
     * Created by createChatFragment, or as an empty-argument instance in the validation flow, and
     * handed to the pager as the chat tab. Many calls use this field directly, while
     * getActiveChatFragment prefers the pager's attached instance.
     */
    private var chatFragment: DoctorChatFragment? = null

    /**
     * Built in setupChatPager. While it is null, getSummaryFragment returns null and
     * getActiveChatFragment can only fall back to the chatFragment field.
     */
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null

    /**
     * Created lazily in loadConsultationRoomData from the consultation id known at that moment.
     * Every view-model call below is null-safe, so nothing is requested while it is null.
     */
    private var mViewModel: ConsultationDetailViewModel? = null

    /**
     * Activity-scoped view model shared with the toolbar, set in observeToolbarStatus. This class
     * writes button states into its toolbarStatus and also observes that same LiveData for click
     * events.
     */
    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null

    /**
     * Told to refresh after pager setup and on closing, and told the toolbar closed on exit. Every
     * call is skipped while it is null.
     */
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null

    /**
     * Maps tab keys such as message_list and summaryFragment to pager positions. setupTabManager
     * replaces it each time the pager is set up.
     */
    private var tabManager: TabManager? = null

    /**
     * Built in setupExpiryTimer from the consultation's expiry or its package duration. While it
     * is null the countdown stays hidden.
     */
    private var expiryTimer: ConsultationExpiryTimer? = null

    /**
     * Set when the delayed call start in startCallAfterH4CStatusCheck runs, or through
     * setAudioVideoCallStarted. Others read it through isAudioVideoCallStarted().
     */
    private var isAudioVideoCallStarted: Boolean = false

    /**
     * Marks that medical recommendations were sent. Prescription callbacks set it, and so do
     * recommendations found in loaded notes. It is never cleared here. It picks the text of the
     * close and patient-ended dialogs.
     */
    private var isMRSubmitted: Boolean = false

    /**
     * Marks that doctor notes were sent. While it is false, confirmCloseConsultation only shows a
     * message. Note edits, lab referrals and existing notes in a loaded detail set it.
     */
    private var isDNSubmitted: Boolean = false

    /**
     * Created once by showPatientDetail. Later calls only refresh its acquirer, and onResume asks
     * it to update its brief.
     */
    private var patientDetail: PatientDetailFragment? = null

    private var patient: Patient? = null

    /**
     * Filled in onCreate from the host listener's isRedirectToHistoryTab. When true, the screen
     * skips room data and chat login and builds a blank chat tab plus a validation summary tab.
     */
    private var isForPrescriptionValidation: Boolean = false

    private var doctorNotes: List<DoctorNote> = emptyList()

    /**
     * Last call state received in CallStatesEvent. It is cleared when the call service reports a
     * disconnect.
     */
    private var callState: CallState? = null

    var doctorName: String? = null
        private set

    private var consultationId: String? = null

    private var isAidaFeedbackSubmitted: Boolean = false

    var doctorId: String? = null
        private set

    private var patientId: String? = null

    private var roomId: String? = null

    /**
     * Read from the arguments' duration and passed on to the chat fragment's bundle. It is 0 when
     * absent.
     */
    private var startDuration: Long = 0L

    /**
     * Start time of the loaded consultation. It is subtracted from the current time to get the
     * durations sent with the ended and closed analytics events, and it is passed along with
     * follow-ups.
     */
    private var consultationStartedAt: Long = 0L

    /**
     * Kept across detail loads, because a later expiry of 0 does not overwrite it.
     */
    private var treatmentExpiry: Long? = null

    private var consultationStatus: String? = null

    private var isHealthQuestionnaireStatus: Boolean = false

    /**
     * Set from outside through setH4CDFMStatusReceived. If it turns true during the three-second
     * wait, the delayed call start is dropped and the flag goes back to false.
     */
    private var isH4CDFMStatusReceived: Boolean = false

    /**
     * Counts doctor-entered requests in the current retry chain. It is reset to 0 before each
     * chain, so at most RETRY_POLICY requests are made per chain.
     */
    private var retryCurrentCountForDoctorEntered: Int = 0

    /**
     * Starts from the module config. It is replaced by the consultation's airbenderEnabled
     * attribute when present, or by onAidaEnabledChanged.
     */
    private var isAirbenderEnabled = doctorConsultationConfig().isAirbenderEnabled()

    /**
     * True only when the consultation's secureAvChannelSupport reads TRUE in any letter case. It
     * is passed to the chat fragment when a call starts.
     */
    private var isSecureCallSupported: Boolean = false

    private var consultationRoomData: ConsultationRoomData? = null

    /**
     * Capabilities of the first consultation package. When it is non-empty, it decides the audio
     * and video buttons instead of the doctor profile.
     */
    private var consultationPackageCapabilityList: List<String> = arrayListOf()

    var doctorSpecialty: String? = ""
        private set

    var doctorSpecialityId: String = ""
        private set

    private var validationId: String? = null

    /**
     * Assessment status reported by chat callbacks, such as created, started, completed or
     * terminated. While it is null, isAidaAssessmentPending counts it as pending but
     * isAidaAssessmentOngoing does not.
     */
    private var aidaAssessmentStatus: String? = null

    private var consultationNotes: PrescriptionConsultation.ConsultationNotes? = null

    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null

    /**
     * Refreshes the countdown label. updateExpiryTimer removes queued posts of this runnable
     * before it decides whether to show and reschedule the label.
     */
    private val expiryTickRunnable = object : Runnable {
        override fun run() {
            updateExpiryTimer()
            expiryTickHandler.postDelayed(this, 60_000L)
        }
    }

    /**
     * The host activity, when it implements IConsultationRoomDataProvider, set in onAttach. It is
     * the source of the consultation id, room id, patient status and payment data.
     */
    private var consultationRoomDataProvider: IConsultationRoomDataProvider? = null

    /**
     * Recommended-template JSON received through onPrescriptionJsonReceived, exposed read-only
     * through getRecommendedTemplatesLiveData. postValue allows it to be fed from any thread.
     */
    private val medicineRequestData = MutableLiveData<JSONArray>()

    /**
     * Consultation detail pushed by onConsultationDetailUpdated and exposed read-only through
     * getConsultationDetailLiveData.
     */
    private val medicineRequestList: MutableLiveData<ConsultationDetail> = MutableLiveData<ConsultationDetail>()

    /**
     * Copied from the consultation attributes. The chat bundle gets it as false when it is null,
     * and setBlockPn is called only when it is non-null.
     */
    private var blockPn: Boolean? = false

    /**
     * Defaults to online and is replaced by the loaded consultation's type when one is present. It
     * is compared with ONLINE and pd_erx_consultation in several checks.
     */
    private var consultationType: String = "online"

    /**
     * Pushed into the summary and the patient detail only when non-empty, so a later detail
     * without an id keeps the earlier one.
     */
    private var formGroupSubmissionId: String = ""

    /**
     * Open state of the patient detail drawer, flipped by togglePatientDetailDropdown.
     */
    private var isDropdownClicked: Boolean = false

    /**
     * Display text built by updateDcCategory. A non-empty value keeps the expiry countdown hidden
     * and fills the package line on the compact ID card.
     */
    private var dcCategory: String = ""

    private var treatmentStatus: String? = ""

    /**
     * Status text plus the optional chat-open-until text, built by updateTreatmentDetails.
     */
    private var dcTreatmentDetails: String = ""

    /**
     * Names of the unexpired treatment benefits, filled only when continuous care is enabled.
     */
    private var treatmentBenefits: ArrayList<String> = ArrayList()

    /**
     * Logs the rejection with the reasons joined by a comma and a space, so ["Wrong dose",
     * "Allergy"] becomes "Wrong dose, Allergy". Then it asks the view model to reject the eRx. On
     * success it shows a top toast, posts the redirect-to-history event and finishes the activity.
     * On error it shows a red snackbar. Other statuses are ignored.
     */
    private fun rejectConsultation(listOfReasons: List<String>) {
        val category = consultationDetai?.consultation?.attributes?.dcConsultationParentCategory ?: ""
        val subcategory = consultationDetai?.consultation?.attributes?.dcConsultationCategory ?: ""
        val reason = listOfReasons.joinToString(", ")
        trackDigitalClinicButtonClicked(
            "erx_rejected",
            category,
            subcategory,
            reason,
            consultationId.orEmpty(),
            doctorId.orEmpty()
        )
        val rejectData = mViewModel?.erxAction(
            consultationId.orEmpty(),
            "rejected",
            RejectReasonBody(listOfReasons)
        )
        // Observed on the view lifecycle, so the result is dropped once the view is destroyed. A
        // null view model skips the whole request.
        rejectData?.observe(viewLifecycleOwner) {
            when {
                it.status.equals("success", ignoreCase = true) -> {
                    appCompatActivity.showTopToast(
                        getString(R.string.dc_reject_toast),
                        Gravity.TOP
                    )
                    // Posted as a normal event, so only subscribers registered right now receive
                    // it. Approval posts the same event as sticky instead.
                    EventBus.getDefault().post(RedirectToHistoryTabEvent())
                    closeScreen()
                }
                it.status.equals("error", ignoreCase = true) ->
                    showSnackbar(false, getString(R.string.smtg_went_wrong))
            }
        }
    }

    /**
     * Checks three cases in order. Without doctor notes it only shows a message. With unsent
     * recommendations in the summary it asks for confirmation using the unsent-notes text.
     * Otherwise it asks to close with a text chosen by isMRSubmitted. Answers come back through
     * onResult.
     */
    private fun confirmCloseConsultation() {
        if (!isDNSubmitted) {
            DialogUtils.showMessageDialog(
                appCompatActivity, "",
                getString(R.string.alert_close_consultation_doctor_notes)
            )
            return
        }
        summaryFragment?.let {
            if (it.hasUnsentRecommendations()) {
                DialogUtils.showConfirmationDialog(
                    requireContext(),
                    this,
                    requireContext().getString(R.string.alert_close_consultation_unsent_notes),
                    requireContext().getString(R.string.alert_close_positive_text),
                    requireContext().getString(R.string.alert_close_negative_text)
                )
                return
            }
        }
        // isDNSubmitted is already true at this point, so the text depends only on whether medical
        // recommendations were sent.
        val closeMessage = if (isDNSubmitted && isMRSubmitted)
            getString(com.quadevel.qchat.R.string.online_close_after_submission)
        else
            getString(com.quadevel.qchat.R.string.online_close_before_submission)

        DialogUtils.showConfirmationDialog(
            requireContext(),
            this,
            closeMessage,
            requireContext().getString(com.quadevel.qchat.R.string.yes_online),
            requireContext().getString(com.quadevel.qchat.R.string.no_online)
        )
    }

    /**
     * Publishes the audio button state to the toolbar only while the consultation is active. After
     * completion or closing no state is sent.
     */
    private fun updateCallAudioButton(status: Boolean) {
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.value =
                ToolbarStatus.CallAudioButtonStatus(status)
        }
    }

    /**
     * OK-only dialog with request code 1002, which onResult routes to onConsultationEndResult. Its
     * text depends on both submission flags. Any Throwable from building or showing it is printed
     * and swallowed.
     */
    private fun showPatientEndedDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                .setMessage(
                    getString(
                        if (isMRSubmitted && isDNSubmitted)
                            com.quadevel.qchat.R.string.patient_ended_after_submission
                        else
                            com.quadevel.qchat.R.string.patient_ended_before_submission
                    )
                )
                .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.button_ok))
                .setRequestCode(1002)
                .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, tagName)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same rule as the audio button: the end-call state reaches the toolbar only while the
     * consultation is active.
     */
    private fun updateCallEndButton(status: Boolean) {
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.value =
                ToolbarStatus.CallEndButtonStatus(status)
        }
    }

    /**
     * Finishes the screen through exitConsultation when the view model's leave flag becomes true.
     * A false or null value is ignored.
     */
    private fun observeStatusFlag() {
        mViewModel?.leaveConsultationLiveData?.observe(viewLifecycleOwner) {
            if (it == true) exitConsultation()
        }
    }

    /**
     * Dialog with request code 1026. On OK, onResult asks the view model to leave the
     * consultation, and observeStatusFlag finishes the screen once the leave flag turns true.
     */
    private fun showLeaveConsultationDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.leave_consultation_confirmation))
                .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.leave_btn_text))
                .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                .setRequestCode(1026)
                .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                .build()
                .show(childFragmentManager, tagName)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shared string keys and two helpers. The private helpers take the fragment as an argument, so
     * they can reach its private fields from the companion.
     */
    companion object {
        const val ACTIVE = "active"

        const val AUDIO = "audio"

        const val BLOCKED = "blocked"

        const val CHATFRAGMENT_NOT_AVAILABLE = "ChatFragment is NOT available"

        const val CHAT_PROGRESS_FRAGMENT = "ChatProgressFragment"

        /**
         * Passed to PatientDetailFragment as the source when it is created.
         */
        private const val CONSULTATION_DETAIL_FRAGMENT = "consultationDetailFragment"

        const val DOCTOR_CHAT_TOOLBAR = "doctorChatToolbar"

        const val MESSAGESLISTFRAGMENT_NOT_AVAILABLE = "MessagesListFragment is NOT available"

        const val NORMAL_TOOLBAR = "normalToolbar"

        /**
         * Same text as the literal tab key used in setupTabManager and getSummaryFragment.
         */
        const val SUMMARY_FRAGMENT = "summaryFragment"

        const val VALIDATION_FRAGMENT = "validationFragment"

        const val VIDEO = "video"

        private const val PENDING = "Pending"

        private const val SETTLED = "Settled"

        private const val SUCCESSFUL = "successful"

        /**
         * Limit for retryDoctorEnteredChat. The counter rises before each request, and another
         * request is made only while it is below 5, so a chain makes five requests at most.
         */
        private const val RETRY_POLICY = 5

        private const val HEALTH_QUESTIONNAIRE = "health_questionnaire"

        private const val MESSAGE_LIST_FRAG = "message_list"

        private const val MEDICINE_FRAG = "medicine_frag"

        /**
         * Delay before the next countdown refresh scheduled in updateExpiryTimer.
         */
        private const val EXPIRY_TICK_INTERVAL_MS = 1_000L

        /**
         * Flips the patient detail drawer. The HMO banner is anchored below the drawer when it
         * opens and below the compact ID card when it closes. Only opening is logged. The layout
         * params are assigned back so the new constraint takes effect.
         */
        private fun togglePatientDetailDropdown(
            fragment: ConsultationDetailFragment,
            @Suppress("UNUSED_PARAMETER") view: View
        ) {
            fragment.isDropdownClicked = !fragment.isDropdownClicked
            fragment.binding.patientDetailLayouts.visibility = if (fragment.isDropdownClicked) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val param =
                fragment.binding.hmoStickyMessageLayout.layoutParams as ConstraintLayout.LayoutParams
            if (fragment.isDropdownClicked) {
                param.topToBottom = R.id.patientDetailLayouts
                trackPatientDrawerClicked(
                    fragment.consultationId.orEmpty(), "chat_room",
                    fragment.consultationType
                )
            } else {
                param.topToBottom = R.id.aidaIdCard
            }
            fragment.binding.hmoStickyMessageLayout.layoutParams = param
        }

        /**
         * Applies COMPLETED and CLOSED events from the view model. Any other event, or null,
         * changes nothing.
         */
        private fun handleConsultationEvent(
            fragment: ConsultationDetailFragment,
            event: ConsultationEvent?
        ) {
            when (event) {
                // Completion clears the health questionnaire state, moves to the chat page and
                // tells the chat about completion. It then logs the duration since
                // consultationStartedAt, as medicine_consultation/pd for mini consultations and as
                // online/CD otherwise.
                ConsultationEvent.COMPLETED -> {
                    fragment.consultationStatus = "completed"
                    fragment.isHealthQuestionnaireStatus = false
                    fragment.chatFragment?.hideDisabledInputPanel()
                    fragment.chatFragment?.hideAidaResponse()
                    fragment.updateToolbarConsultationStatus(
                        fragment.consultationStatus
                    )
                    fragment.showChatPage()
                    fragment.chatFragment?.setHealthQuestionnaireStatus(false)
                    fragment.refreshChatFragment()
                    fragment.chatFragment?.sendConsultationComplete(fragment.consultationId.orEmpty())
                    fragment.showChatPager()
                    fragment.chatFragment?.setConsultationStatus(fragment.consultationStatus)
                    fragment.chatFragment?.setAirBenderFeedbackState(
                        fragment.isAidaFeedbackSubmitted,
                        fragment.isAirbenderEnabled
                    )
                    // For example, a start at 1,000,000 ms and completion at 1,600,000 ms logs
                    // 600,000 ms.
                    val timeDifference = System.currentTimeMillis() - fragment.consultationStartedAt
                    if (fragment.summaryFragment?.isMiniConsultation() == true) {
                        trackConsultationEnded(
                            fragment.consultationId.orEmpty(),
                            fragment.doctorId.orEmpty(),
                            timeDifference,
                            fragment.isAirbenderEnabled,
                            "medicine_consultation",
                            "pd"
                        )
                    } else {
                        trackConsultationEnded(
                            fragment.consultationId.orEmpty(),
                            fragment.doctorId.orEmpty(),
                            timeDifference,
                            fragment.isAirbenderEnabled,
                            "online", "CD"
                        )
                    }
                }
                // Closing leaves the health questionnaire flag as it is. It hides the summary's
                // add button, refreshes the toolbar listener and reloads the summary.
                ConsultationEvent.CLOSED -> {
                    fragment.consultationStatus = "closed"
                    fragment.updateToolbarConsultationStatus(
                        "closed"
                    )
                    fragment.showChatPager()
                    fragment.refreshSummaryFragment()
                    fragment.notifyToolbarChangeListener()
                    fragment.chatFragment?.setConsultationStatus(fragment.consultationStatus)
                    fragment.chatFragment?.setAirBenderFeedbackState(
                        fragment.isAidaFeedbackSubmitted,
                        fragment.isAirbenderEnabled
                    )
                    fragment.toolbarStatusViewModel?.toolbarStatus?.value =
                        ToolbarStatus.ConsultationStatus("closed")
                    fragment.refreshSummary()
                }
                else -> {}
            }
        }

        private const val PD_TAKEOVER = "pd_take_over"

        private const val ONLINE = "online"

        private const val SERVICE_TYPE = "online_consultations"

        private const val AIDA_ASSESSMENT_START = "started"

        private const val AIDA_ASSESSMENT_TERMINATED = "terminated"

        private const val AIDA_ASSESSMENT_CREATED = "created"

    }

    /**
     * Audio calls accept a network type of exactly 4g, 3g or wifi, in any letter case. Any other
     * type shows the weak-network dialog instead of requesting a room.
     */
    private fun startAudioCall() {
        val canMakeAudioCall = isConnectionFast
        CallFlowLog.logEvent(tagName, "startAudioCall: canMakeAudioCall=$canMakeAudioCall consultation=$consultationId")
        if (canMakeAudioCall) {
            requestCallRoom("audio")
        } else {
            CallFlowLog.logWarning(tagName, "startAudioCall: network too weak, call blocked")
            showNetworkWeakDialog()
        }
    }

    /**
     * Video calls use isConnectedToFastNetwork, which accepts only types containing 4g or wifi. On
     * 3g the weak-network dialog appears.
     */
    private fun startVideoCall() {
        val canMakeVideoCall = isConnectedToFastNetwork()
        CallFlowLog.logEvent(tagName, "startVideoCall: canMakeVideoCall=$canMakeVideoCall consultation=$consultationId")
        if (canMakeVideoCall) {
            requestCallRoom("video")
        } else {
            CallFlowLog.logWarning(tagName, "startVideoCall: network too weak, call blocked")
            showNetworkWeakDialog()
        }
    }

    /**
     * Returns early when the fragment has no view, since viewLifecycleOwner cannot be used then.
     * Otherwise it asks the view model for a call room of the given type. Loading shows the
     * spinner, Success starts the call through handleAgoraRoomDetails, and Error shows an error
     * dialog. Both end states restore the pager.
     */
    private fun requestCallRoom(callType: String) {
        if (!isAdded || view == null) {
            CallFlowLog.logWarning(tagName, "getCallRoomData skipped: fragment view unavailable callType=$callType")
            Timber.w("getCallRoomData skipped: fragment view unavailable for callType %s", callType)
            return
        }
        CallFlowLog.logEvent(tagName, "getCallRoomData: creating call room callType=$callType consultation=$consultationId")
        trackCallInitiated(callType)
        mViewModel?.getAgoraRoomDetailForConsultation(consultationId.orEmpty(), callType)?.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AgoraRoomResult.Loading -> {
                    CallFlowLog.logEvent(tagName, "getCallRoomData: waiting for call room callType=$callType")
                    showLoading()
                }
                is AgoraRoomResult.Success -> {
                    // The fragment may have been detached between the request and the response. In
                    // that case the result is dropped.
                    if (!isAdded) return@observe
                    showChatPager()
                    CallFlowLog.logEvent(tagName, "getCallRoomData: call room created room=${result.callRoomData.roomId} callType=$callType")
                    handleAgoraRoomDetails(callType, result)
                }
                is AgoraRoomResult.Error -> {
                    if (!isAdded) return@observe
                    showChatPager()
                    val error = result.error
                    CallFlowLog.logError(tagName, "getCallRoomData: could not create call room callType=$callType errorCode=${error.code}")
                    Timber.e("getAgoraRoomForConsultation Error: ${error.code}")
                    showErrorDialog(error)
                }
            }
        }
    }

    /**
     * Reuses the summary-received path with floating_button_ai as the label. That path logs it and
     * moves the pager to the summary page.
     */
    private fun onFloatingAiButtonClick() {
        onSummaryReceived("floating_button_ai")
    }

    /**
     * When the prescription review is dismissed, asks for approval with request code 1023. An OK
     * answer then runs approveErx.
     */
    private fun onReviewDismissed() {
        DialogUtils.showApprovePrescriptionDialog(appCompatActivity, 1023, this)
    }

    /**
     * Informational dialog with request code 1005. Like the other dialogs, errors while showing it
     * are printed rather than thrown.
     */
    private fun showNetworkWeakDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(com.quadevel.qchat.R.string.network_insufficient))
                    .setPositiveButtonText(getString(com.quadevel.qchat.R.string.button_ok))
                    .setRequestCode(1005)
                    .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Confirm/cancel dialog with request code 1003. onResult routes it to onConfirmationResult,
     * which clears the call buttons and shows the chat page on OK.
     */
    private fun showEndConsultationDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(com.quadevel.qchat.R.string.end_consultation_desc))
                    .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.confirm))
                    .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                    .setRequestCode(1003)
                    .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Dialog with request code 1015. On OK, onResult hands the result to the summary fragment's
     * onAddDoctorNotesResult.
     */
    private fun showSendNotesDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(R.string.send_doctor_notes_before_leaving_consultation_message))
                    .setPositiveButtonText(getString(R.string.write_notes))
                    .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                    .setRequestCode(1015)
                    .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Copies the consultation id and conversation id from the host's room data. It creates the
     * view model on the first call only, and with no provider it changes nothing. The repository
     * is built for the id known at that moment, so later id changes do not recreate it.
     */
    private fun loadConsultationRoomData() {
        consultationRoomDataProvider?.let { provider ->
            val data = provider.getConsultationRoomData()
            consultationRoomData = data
            consultationId = data.consultationId
            roomId = data.conversationId
            if (mViewModel == null) {
                mViewModel = ConsultationDetailViewModel(Injection.provideConsultationDetailRepository(consultationId.orEmpty()))
            }
        }
    }

    /**
     * Does nothing until a consultation detail is stored. Then it shows the review composable,
     * with reject wired to the rejection sheet and dismiss wired to the approval dialog, and
     * resets the chat input.
     */
    private fun setupPrescriptionReview() {
        consultationDetai?.let {
            Util.showPrescriptionReview(it, binding.composeViewPrescriptionReview, this.viewLifecycleOwner,
                    this::setupRejectionBottomView,
                    this::onReviewDismissed
            )
            chatFragment?.resetInputState()
        }
    }

    /**
     * Wires the screen once the chat fragment exists. The observers for HMO readiness and
     * consultation detail are registered before the pager is built. LiveData only delivers once
     * the view lifecycle is started, so the results reach a pager that already exists.
     */
    private fun onChatFragmentAvailable() {
        Timber.d(" onChatFragmentAvailable ")
        registerFragmentCallbacks()
        observeChatReady()
        fetchConsultationDetail()
        setupChatPager()
        observeConsultationEvents()
    }

    /**
     * Logs the fetch start, then feeds every consultation-detail emission into
     * handleConsultationDetailResult for as long as the view lives.
     */
    private fun fetchConsultationDetail() {
        Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getConsultationDetail (onChatFragmentAvailable - initial load) | consultationId=$consultationId")
        TransporterLogger.getInstance().logDoctorEnterChatRoom(
            screenName = "consultation chat",
            consultationId = consultationId.orEmpty(),
            status = "fetch consultation details initiate"
        )
        mViewModel?.consultationDetail?.observe(viewLifecycleOwner) { result ->
            handleConsultationDetailResult(result)
        }
    }

    /**
     * The rejection sheet's callback ignores its first argument and passes the chosen reasons and
     * the typed text to submitAiFeedback.
     */
    private fun setupRejectionBottomView() {
        val category = consultationDetai?.consultation?.attributes?.dcConsultationParentCategory.orEmpty()
        Util.showRejectionBottomView(
            orderReason = category,
            composeView = binding.rejectionBottomComposeView,
            callback = { _, list, s -> submitAiFeedback(list, s) }
        )
    }

    /**
     * False when no prescription config has been set.
     */
    private fun isPrescriptionFeatureEnabled(orderReason: String): Boolean {
        return Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(orderReason) ?: false
    }

    private fun setCallVideoButtonStatus(status: Boolean) {
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.setValue(ToolbarStatus.CallVideoButtonStatus(status))
        }
    }

    /**
     * Hides the pager behind the progress container. showChatPager does the reverse, and the
     * result handlers call it to end a loading state.
     */
    private fun showLoading() {
        binding.vpChatPager.visibility = View.GONE
        binding.pbContainer.visibility = View.VISIBLE
    }

    // Moves the pager to the chat page when it is still on the first page
    private fun showChatPage() {
        if (chatPagerAdapter != null) {
            activeChatFragment?.resetInputState()
            if (binding.vpChatPager.currentItem == 0) {
                binding.vpChatPager.setCurrentItem(1, true)
            }
        }
    }

    /**
     * Turns on the copilot in the chat when the view model reports an HMO user. False or null does
     * nothing.
     */
    private fun observeChatReady() {
        mViewModel?.isHmoUser?.observe(viewLifecycleOwner) { isReady ->
            if (isReady == true) {
                chatFragment?.activateAirbenderCopilot()
            }
        }
    }

    // Observer callback; the emitted value itself is not used
    private fun onSummaryRefreshRequested(refresh: Boolean?) {
        val summary = summaryFragment
        // Reloads only when generative AI is enabled for the current consultation type.
        if (summary != null && PrescriptionConfig.getInstance().isGenerativeAiEnabledFor(consultationType)) {
            summary.loadConsultationDetail()
        }
    }

    /**
     * Reads the state's value during composition, so each assignment in setExpiryTimerText or
     * updateExpiryTimer recomposes the label.
     */
    @Composable
    private fun ExpiryTimerLabel() {
        ConsultationExpiryTimerLabel(expiryTimerText.value)
    }

    /**
     * A Detail result forwards the data to the chat, restores the pager and applies the detail. An
     * Error result logs, restores the pager and shows a generic dialog. Any other result type is
     * ignored and leaves the spinner as it is.
     */
    private fun handleConsultationDetailResult(result: DoctorConsultationDetailResult) {
        when (result) {
            is DoctorConsultationDetailResult.Detail -> {
                Timber.d("getConsultationDetail DoctorConsultationDetailResult.Detail available")
                forwardDetailToChat(result.consultationDetail)
                showChatPager()
                onConsultationDetailFetched(result)
            }
            is DoctorConsultationDetailResult.Error -> {
                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    screenName = "consultation chat",
                    consultationId = consultationId.orEmpty(),
                    status = "fetch consultation details failed"
                )
                Timber.e("getConsultationDetail DoctorConsultationDetailResult.Error available")
                showChatPager()
                DialogUtils.showMessageDialog(appCompatActivity, getString(com.quadevel.qchat.R.string.madura_dialog_stw_title),
                        DialogUtils.getErrorMessage(appCompatActivity, Throwable()))
            }
            else -> {}
        }
    }

    /**
     * Refresh path used after the patient accepts. It sets the patient, toolbar title, acquirer,
     * ID card and notes much like bindPatientDetails, but without the prescription review step. A
     * result without a patient changes no field.
     */
    private fun handleConsultationDetailForPatient(result: DoctorConsultationDetailResult?) {
        if (result is DoctorConsultationDetailResult.Detail) {
            val consultationDetail = result.consultationDetail
            forwardDetailToChat(consultationDetail)
            val patientDetail = consultationDetail?.patient
            if (consultationDetail != null && patientDetail != null) {
                this.patient = patientDetail
                toolbarStatusViewModel?.setPatientDetail(patientDetail)
                patientDetail.name.let(::setToolbarTitle)
                val acquirer = patientDetail.toPrescriptionAcquirer()
                // The payment status from the room data is attached before the acquirer is stored
                // and posted, so subscribers to the posted acquirer see it.
                acquirer.paymentStatus = consultationRoomData?.lastPaymentStatus
                Prescription.setAcquirer(acquirer)
                this.consultationDetai = consultationDetail
                showIdCard(acquirer, consultationRoomData?.lastPaymentStatus, consultationRoomData?.isPvtPractice ?: false, consultationDetail.consultation?.type.orEmpty())
                handleConsultationNotes(consultationDetail.consultation?.type.orEmpty(), consultationDetail)
                EventBus.getDefault().post(acquirer)
                if (consultationRoomData?.isPvtPractice == true) {
                    handleCallStatusChange(consultationRoomData?.patientActive.orEmpty())
                }
            }
        } else {
            Timber.d("Refresh patient drawer error")
        }
    }

    /**
     * Posts the selected consultation with its room id while the status is scheduled or started.
     * For example, status Started with room 42 posts 42, and a null room posts 0. Any other status
     * posts -1. A null or empty status posts nothing.
     */
    private fun postConsultationSelectedEvent() {
        val status = consultationStatus
        if (!status.isNullOrEmpty()) {
            if (status.equals("scheduled", ignoreCase = true)
                || "started".equals(status, ignoreCase = true)
            ) {
                EventBus.getDefault().post(
                    EventConsultationSelected(
                        consultationId ?: "",
                        (roomId ?: "0").toLong()
                    )
                )
            } else {
                EventBus.getDefault().post(EventConsultationSelected(consultationId ?: "", -1L))
            }
        }
    }

    /**
     * Reverse of showLoading: hides the spinner and shows the pager again.
     */
    private fun showChatPager() {
        binding.pbContainer.visibility = View.GONE
        binding.vpChatPager.visibility = View.VISIBLE
    }

    /**
     * Logs whether the doctor is blocked or unblocked, once doctor and patient are known
     */
    private fun trackDoctorBlockState(status: String?) {
        if (doctorId != null && doctorName != null && patient?.name != null) {
            // Any status other than exactly active, including null, is logged as blocked.
            if ("active" != status) {
                trackDoctorBlocked(doctorId ?: "", doctorName ?: "", patient?.name ?: "")
                return
            }
            trackDoctorUnblocked(doctorId ?: "", doctorName ?: "", patient?.name ?: "")
        }
    }

    /**
     * Collects the chosen feedback reasons; the "Others" option is replaced by the typed reason when given
     */
    private fun submitAiFeedback(feedbacks: List<AIFeedbackDomainModel>?, otherReason: String?) {
        val reasons = ArrayList<String>()
        if (!feedbacks.isNullOrEmpty()) {
            for (model in feedbacks) {
                // When the typed reason is null, the Others label itself is kept, and models with
                // a null reason are skipped. For example, [Wrong dose, Others] with the typed text
                // "Too costly" gives [Wrong dose, Too costly].
                if ((model.reason == "Others" || model.reason == "Lainnya") && otherReason != null) {
                    reasons.add(otherReason)
                } else {
                    model.reason?.let { reasons.add(it) }
                }
            }
        }
        rejectConsultation(reasons)
    }

    /**
     * Private overload, separate from the four-argument analytics function of the same name. It
     * reports follow up when the notes carry a non-empty followUpRemote, and initial otherwise.
     */
    private fun trackConsultationStarted(detail: ConsultationDetail) {
        val followUpRemote = detail.consultationNotes?.followUpRemote
        val consultationKind = if (detail.consultationNotes != null && !followUpRemote.isNullOrEmpty()) {
            "follow up"
        } else {
            "initial"
        }
        trackDigitalClinicConsultationStarted(consultationType, consultationKind)
    }

    /**
     * Logs an abandoned draft only when a summary fragment exists and reports an elapsed time.
     */
    private fun trackDraftAbandoned(fragment: SummaryFragment?) {
        if (fragment != null && fragment.getElapsedTimeSeconds() != null) {
            trackRecommendationDraftAbandoned(consultationId, fragment.getElapsedTimeSeconds())
        }
    }

    /**
     * Highlights the summary's review button, but only when the summary page is attached.
     */
    private fun openSummaryReview() {
        val fragment = getSummaryFragment()
        if (fragment != null && fragment.isAdded) {
            fragment.highlightView("review_button")
        }
    }

    /**
     * Shows the consultation expiry countdown for started online consultations without a digital clinic
     * category while time is left; otherwise hides the timer.
     */
    private fun updateExpiryTimer() {
        // Clears any queued tick before deciding whether to schedule another one.
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        // Returns early when the view has not been created yet.
        if (!this::binding.isInitialized) {
            return
        }
        val timer = expiryTimer
        val isStarted = "started".equals(consultationStatus, ignoreCase = true)
        val isOnline = "online".equals(consultationType, ignoreCase = true)
        // All five conditions must hold. For example, a started online consultation with a digital
        // clinic category keeps the countdown hidden, and so does one whose timer is no longer
        // active.
        if (timer != null && isStarted && isOnline && dcCategory.isEmpty() && timer.isActive()) {
            expiryTimerText.value = ConsultationExpiryTimer.formatRemaining(timer.remainingSeconds())
            binding.consultationExpiryTimer.visibility = View.VISIBLE
            expiryTickHandler.postDelayed(expiryTickRunnable, EXPIRY_TICK_INTERVAL_MS)
            return
        }
        binding.consultationExpiryTimer.visibility = View.GONE
    }

    /**
     * Routes through the awaiting-judgment handler, so a mismatch shows the banner only for pd_erx
     * consultations. A null mismatch flag counts as false.
     */
    private fun updateProfileMismatch(attributes: ConsultationDetail.ConsultationAttributes) {
        onAidaAwaitingFlag(attributes.consultationProfileMismatch == true)
    }

    private fun updateDcCategory(attributes: ConsultationDetail.ConsultationAttributes) {
        if (attributes.dcConsultationCategory != null && attributes.dcConsultationParentCategory != null) {
            // If the mapping gives no display name, the fallback is "parent - category" with each
            // part passed through CommonUtils.capitalizeWords. Nothing changes unless both categories
            // are present.
            dcCategory = Utils.buildCategoryDisplayName(
                context,
                DoctorConsultationConfig.requireInstance().digitalClinicConfiguration.categoryConfig,
                attributes.dcConsultationParentCategory,
                attributes.dcConsultationCategory
            ) ?: String.format(
                "%s - %s",
                CommonUtils.capitalizeWords(attributes.dcConsultationParentCategory),
                CommonUtils.capitalizeWords(attributes.dcConsultationCategory)
            )
        }
    }

    /**
     * Manages call buttons and resets call states when a consultation status changes
     */
    private fun handleCallStatusChange(newStatus: String) {
        // Only the exact value active refreshes recommendations. Anything else resets the chat
        // input and, when the chat fragment exists, all call buttons.
        if ("active" != newStatus) {
            chatFragment?.resetInputState()
            if (chatFragment != null) {
                resetCallStates()
            } else {
                Timber.tag(tagName).e("MessagesListFragment is NOT available")
            }
        } else {
            chatFragment?.refreshRecommendations()
                ?: Timber.tag(tagName).e("MessagesListFragment is NOT available")
        }
    }

    /**
     * Sets the Registration Form Details for Initial & Follow-up Consultations
     */
    private fun pushDataToSummary() {
        getSummaryFragment()?.let {
            if (it.isAdded) {
                // Only non-empty values are pushed, so the summary keeps earlier values when a
                // later detail lacks them. Nothing is pushed while the summary page is not
                // attached.
                if (formGroupSubmissionId.isNotEmpty()) {
                    it.formGroupSubmissionId = formGroupSubmissionId
                }
                if (treatmentBenefits.isNotEmpty()) {
                    it.treatmentBenefits = treatmentBenefits
                }
                if (dcTreatmentDetails.isNotEmpty()) {
                    it.dcTreatmentDetails = dcTreatmentDetails
                }
                if (dcCategory.isNotEmpty()) {
                    it.dcCategoryDetail = dcCategory
                }
            }
        }
    }

    /**
     * Reads the status, conversation id and duration from the fragment arguments. The conversation
     * id is stored as text, so a missing one becomes "0" and the duration becomes 0.
     */
    private fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            consultationStatus = bundle.getString("consultation_status")
            roomId = bundle.getLong("conversation_id", 0L).toString()
            startDuration = bundle.getLong("duration", 0L)
        }
    }

    /**
     * Builds the treatment status text, with the chat expiry date when one is known
     */
    private fun updateTreatmentDetails(detail: ConsultationDetail) {
        val treatmentDetails = detail.consultation?.treatmentDetails
        if (treatmentDetails != null) {
            if (treatmentDetails.status != null) {
                treatmentStatus = getProgramStatusText(
                    treatmentDetails.status,
                    detail.consultationCard?.consultationStatus
                )
            }
            // An expiry of 0 is treated as unknown and leaves any stored expiry in place.
            if (treatmentDetails.expiryDate != 0L) {
                treatmentExpiry = treatmentDetails.expiryDate
            }
            treatmentStatus?.let { status ->
                val expiryText = if (treatmentExpiry != null && treatmentExpiry != 0L) {
                    getString(R.string.chat_open_until, DCDateUtil.formatDate(treatmentExpiry ?: 0L))
                } else {
                    ""
                }
                // For example, status text "Active program" with a known expiry gives "Active
                // program" plus a space and the chat-open-until text. With no expiry the result
                // ends in a single trailing space.
                dcTreatmentDetails = "$status $expiryText"
            }
        }
    }

    /**
     * Asks the attached or unattached summary page to reload its consultation detail. With no
     * summary page it does nothing.
     */
    private fun refreshSummary() {
        getSummaryFragment()?.loadConsultationDetail()
    }

    /**
     * Tells the chat fragment to start an audio or video call in the given room
     */
    private fun handleAgoraRoomDetails(callInitiated: String?, agoraRoomResult: AgoraRoomResult?) {
        // Only called from requestCallRoom's Success branch, so the cast holds for that caller.
        val callRoomData = (agoraRoomResult as AgoraRoomResult.Success).callRoomData
        CallFlowLog.logEvent(
            tagName,
            "handleAgoraRoomDetailsConsultation: callType=$callInitiated room=${callRoomData.roomId} secure=$isSecureCallSupported chatFragmentReady=${chatPagerAdapter != null && chatFragment?.isAdded == true}"
        )
        // A call starts only when the pager exists and the chat fragment is attached. Otherwise
        // the room is logged and dropped. Any call type other than audio starts a video call.
        if (chatPagerAdapter != null && chatFragment?.isAdded == true) {
            if ("audio".equals(callInitiated, ignoreCase = true)) {
                chatFragment?.startAudioCall(
                    consultationId ?: "",
                    roomId ?: "",
                    isSecureCallSupported,
                    callRoomData.roomId ?: "",
                    callRoomData.callUserId,
                    callRoomData.token
                )
            } else {
                chatFragment?.startVideoCall(
                    consultationId ?: "",
                    roomId ?: "",
                    isSecureCallSupported,
                    callRoomData.roomId ?: "",
                    callRoomData.callUserId,
                    callRoomData.token
                )
            }
            return
        }
        CallFlowLog.logError(
            tagName,
            "handleAgoraRoomDetailsConsultation: chat fragment not available, CallStart NOT sent callType=$callInitiated room=${callRoomData.roomId}"
        )
        Timber.w("MessagesListFragment is NOT available")
    }

    /**
     * Reads a per-consultation flag from private preferences. The key is the prefix joined with
     * the id, so id abc gives pd_take_overabc and a null id gives pd_take_overnull. It defaults to
     * false.
     */
    private fun isTakeoverEnabled(): Boolean {
        val preference = requireActivity().getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)
        return preference.getBoolean(PD_TAKEOVER+ consultationId, false)
    }

    /**
     * Hands the detail to the attached chat fragment. A null detail, or no attached chat, sends
     * nothing.
     */
    private fun forwardDetailToChat(detail: ConsultationDetail?) {
        val chat = getActiveChatFragment()
        if (detail != null && chat != null) {
            chat.setConsultationDetails2(
                detail
            )
        }
    }

    /**
     * Throws when the fragment is detached or when the host is not an AppCompatActivity.
     */
    private val appCompatActivity: AppCompatActivity
        get() = requireActivity() as AppCompatActivity

    // Property forms of getSummaryFragment()/getActiveChatFragment(); their JVM getters are renamed
    // so they do not clash with those functions.
    @get:JvmName("summaryFragmentProperty")
    private val summaryFragment: SummaryFragment?
        get() = getSummaryFragment()

    @get:JvmName("activeChatFragmentProperty")
    private val activeChatFragment: DoctorChatFragment?
        get() = getActiveChatFragment()

    /**
     * Finishes the host activity, or does nothing when detached. finishScreen below behaves the
     * same.
     */
    private fun closeScreen() {
        activity?.finish()
    }

    private fun finishScreen() {
        activity?.finish()
    }

    /**
     * Looks up the page registered under summaryFragment and returns it only when it is a
     * SummaryFragment. It can be unattached, so many callers also check isAdded.
     */
    private fun getSummaryFragment(): SummaryFragment? {
        val chatAdapter = chatPagerAdapter
        val tabManager = tabManager
        if (chatAdapter != null && tabManager != null) {
            val fragment = chatAdapter.getFragmentAt(tabManager.getTabIndex("summaryFragment"))
            if (fragment is SummaryFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Prefers the attached DoctorChatFragment at the message_list page. Next it falls back to the
     * chatFragment field when that one is attached. Otherwise it returns null.
     */
    private fun getActiveChatFragment(): DoctorChatFragment? {
        val adapter = chatPagerAdapter
        val manager = tabManager
        if (adapter != null && manager != null) {
            val index = manager.getTabIndex("message_list")
            adapter.getFragmentAt(index)?.let { fragment ->
                if (fragment is DoctorChatFragment && fragment.isAdded) {
                    return fragment
                }
            }
        }
        val chat = chatFragment
        if (chat != null && chat.isAdded) {
            return chat
        }
        return null
    }

    /**
     * Copies doctor, type, form, category, treatment, questionnaire, AI and mismatch data from one
     * loaded detail into fields. onConsultationDetailFetched then pushes those fields to the
     * summary and the chat, so this step must run first.
     */
    private fun applyConsultationDetail(
        consultationDetail: ConsultationDetail,
        consultationAttributes: ConsultationDetail.ConsultationAttributes,
    ) {
        // Joins the first and last names with one space.
        doctorName = consultationAttributes.doctorFirstName + " " + consultationAttributes.doctorLastName
        doctorId = consultationAttributes.doctorId

        updateDoctorSpecialty(consultationDetail)
        blockPn = consultationAttributes.blockPn
        consultationType = consultationDetail.consultation?.type ?: consultationType
        toolbarStatusViewModel?.setConsultationType(consultationType)
        if (consultationAttributes.formGroupSubmissionExternalId != null) {
            formGroupSubmissionId = consultationAttributes.formGroupSubmissionExternalId ?: ""
        }
        updateDcCategory(consultationAttributes)
        updateTreatmentDetails(consultationDetail)
        updateHealthQuestionnaireStatus(consultationDetail)
        updateAidaFeedbackState(consultationAttributes, consultationDetail)
        updateTreatmentBenefits(consultationDetail)
        updateProfileMismatch(consultationAttributes)
    }

    /**
     * Asks the chat for the call feature status, shows a three-second snackbar and schedules the
     * call start on the given main-thread handler.
     */
    private fun startCallAfterH4CStatusCheck(handler: Handler, isAudioCall: Boolean) {
        CallFlowLog.logEvent(
            tagName,
            "handleAudioVideoCalls: asking h4c for call feature status, waiting 3s before starting the call audio=$isAudioCall consultation=$consultationId"
        )
        chatFragment?.requestCallFeatureStatus()
        Util.makeSnackbar(
            requireView(),
            getString(R.string.h4c_call_feature_installation_msg),
            R.drawable.snackbar_black_background,
            3000
        ).show()
        // Starts the call after the delay unless the H4C feature status arrived in the meantime.
        handler.postDelayed({
            // Skips the start if the view is gone when the delay ends.
            if (!isAdded || view == null) return@postDelayed
            DFMUtils.logMessage(
                tagName,
                getH4CModuleName(),
                "handleAudioVideoCalls(), timeout completed, isH4CDFMStatusReceived: $isH4CDFMStatusReceived, isAudioCall: $isAudioCall, isH4CDFMStatusReceived: $isH4CDFMStatusReceived"
            )
            if (!isH4CDFMStatusReceived) {
                if (isAudioCall) {
                    startAudioCall()
                } else {
                    startVideoCall()
                }
                isAudioVideoCallStarted = true
            } else {
                // Clearing the flag lets the next tap wait afresh.
                isH4CDFMStatusReceived = false
            }
        }, 3000L)
    }

    private fun applyTransparentWhiteColor(view: TextView) {
        setTextColorFromResource(view, com.quadevel.madura.ui.R.color.transparent_white)
    }

    /**
     * Stores the speciality ids when they are non-empty. For example, names "Cardiology" with ids
     * "12" give "12", names with empty ids give the names, and empty names give NA even when ids
     * exist.
     */
    private fun updateDoctorSpecialty(consultationDetail: ConsultationDetail) {
        val doctorSpecialityNames =
            consultationDetail.consultation?.attributes?.doctorSpecialityNames
        val doctorSpecialityIds = consultationDetail.consultation?.attributes?.doctorSpecialityIds
        if ((doctorSpecialityIds?.length ?: 0) > 0) {
            doctorSpecialityId = doctorSpecialityIds!!
        }
        // Non-empty speciality names are replaced by the speciality ids when those are present.
        val specialtyName = if (doctorSpecialityNames.isNullOrEmpty()) {
            consultationDetail.consultation?.attributes?.doctorSpecialityNames
        } else {
            val specialtyIds = doctorSpecialityIds
            if (specialtyIds.isNullOrEmpty()) {
                consultationDetail.consultation?.attributes?.doctorSpecialityNames
            } else {
                specialtyIds
            }
        }
        doctorSpecialty = if (specialtyName.isNullOrEmpty()) {
            "NA"
        } else {
            specialtyName
        }
    }

    /**
     * Passes the card status to the chat and updates the AI enabled and feedback flags. Only for
     * completed or closed consultations does it send the feedback state to the chat.
     */
    private fun updateAidaFeedbackState(
        consultationAttributes: ConsultationDetail.ConsultationAttributes,
        consultationDetail: ConsultationDetail,
    ) {
        if (consultationDetail.consultationCard != null) {
            if (consultationDetail.consultationCard?.consultationStatus != null) {
                chatFragment?.setConsultationStatus(consultationDetail.consultationCard?.consultationStatus)
            }
        }
        if (consultationAttributes.airbenderEnabled != null) {
            isAirbenderEnabled = consultationAttributes.airbenderEnabled ?: isAirbenderEnabled
        }

        // send feedbackState to chat fragment
        val aidaDetail = consultationDetail.consultation?.aidaAssessmentDetail
        // Once set, the submitted flag is not cleared by later loads.
        if (aidaDetail != null && aidaDetail.aidaAssessmentFeedback != null && isAirbenderEnabled) {
            isAidaFeedbackSubmitted = true
        }

        val status = consultationDetail.consultationCard?.consultationStatus
        if (status != null && (status.equals("completed", ignoreCase = true) || status.equals(
                "closed",
                ignoreCase = true
            ))
        ) {
            chatFragment?.setAirBenderFeedbackState(isAidaFeedbackSubmitted, isAirbenderEnabled)
        }
    }

    /**
     * Enters questionnaire mode only when this fragment and the chat are both attached and the
     * card's activity status is health_questionnaire. It then disables the activity menu and the
     * chat's calls. Every other case clears the flag here and in the chat.
     */
    private fun updateHealthQuestionnaireStatus(consultationDetail: ConsultationDetail) {
        if (isAdded && chatFragment?.isAdded == true && consultationDetail.consultationCard != null &&
            consultationDetail.consultationCard?.getActivityStatus() == "health_questionnaire"
        ) {
            chatFragment?.setHealthQuestionnaireStatus(true)
            isHealthQuestionnaireStatus = true
            val menu = activity as? ConsultationDetailActivity
            menu?.setMenuEnabled(false)
            Timber.tag("hq_status")
                .d("health questionnaire status - %s ,disabling calls", consultationDetail.consultationCard?.getActivityStatus() == "health_questionnaire")
            chatFragment?.disableCalls()
        } else {
            Timber.tag("hq_status")
                .d("health questionnaire status - %s", consultationDetail.consultationCard?.getActivityStatus() == "health_questionnaire")
            chatFragment?.setHealthQuestionnaireStatus(false)
            isHealthQuestionnaireStatus = false
        }
    }

    private fun applyWhiteColor(view: TextView) {
        setTextColorFromResource(view, com.quadevel.androidcommons.R.color.white)
    }

    /**
     * Keeps only unexpired benefits that have a name. For example, [A expired, B, unnamed] gives
     * [B]. Without continuous care the previous list is left untouched.
     */
    private fun updateTreatmentBenefits(consultationDetail: ConsultationDetail) {
        // CC benefits
        if (Utils.isContinuousCareEnabled(requireContext())) {
            consultationDetail.consultation?.treatmentDetails?.let { treatmentDetails ->
                val benefits = treatmentDetails.benefits
                    ?.filter { benefit -> !benefit.isExpired }
                    ?.mapNotNull { benefit -> benefit.name }
                    ?: emptyList()
                treatmentBenefits = ArrayList(benefits)
            }
        }
    }

    /**
     * Refreshes the call buttons first. For a closed or completed consultation it then also resets
     * the chat input and every call button.
     */
    private fun handleClosedConsultation() {
        updateConsultationState()
        if (consultationStatus != null && (consultationStatus?.equals(
                "closed",
                ignoreCase = true
            ) == true || consultationStatus?.equals("completed", ignoreCase = true) == true)
        ) {
            val chatFragment = this.chatFragment
            if (chatFragment != null) {
                chatFragment.resetInputState()
                resetCallStates()
            } else {
                Timber.d(tagName, "MessagesListFragment is NOT available")
            }
        }
    }

    private fun setExpiryTimerText(expiryTimerTextValue: String) {
        expiryTimerText.value = expiryTimerTextValue
    }

    /**
     * Shows the compact ID card and moves the bottom layout below it. With continuous care it
     * shows the package and treatment texts instead of gender and age. Otherwise each pill is
     * hidden when its text is blank.
     */
    private fun updatePatientInfo(it: PrescriptionAcquirer) {
        binding.aidaIdCard.visibility = View.VISIBLE
        setupAidaIdCardClick()
        val layoutParams = binding.bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToBottom = R.id.aidaIdCard
        binding.bottomLinearLayout.layoutParams = layoutParams
        binding.patientsName.text = patient?.name
        if (Utils.isContinuousCareEnabled(requireContext())) {
            binding.patientsGenderAge.visibility = View.GONE
            binding.patientsDcPackage.visibility = View.VISIBLE
            binding.patientsDcPackage.text = dcCategory
            if (dcTreatmentDetails.isNotEmpty()) {
                binding.patientsDcPackageStatus.text = dcTreatmentDetails
                binding.patientsDcPackageStatus.visibility = View.VISIBLE
            }
        } else {
            val age = patient?.let { DCDateUtil.getPatientAge(it) } ?: ""
            val gender = Utils.getLocalizedGender(requireContext(), patient?.gender)
            binding.patientsGenderPill.text = gender
            binding.patientsGenderPill.visibility = if (gender.isNullOrBlank()) View.GONE else View.VISIBLE

            // For example, age "34" becomes "34" followed by a space and the localized years text.
            binding.patientsAgePill.text = if (age.isNotBlank()) {
                age + " " + ContextCompat.getString(requireContext(), R.string.years)
            } else {
                ""
            }
            binding.patientsAgePill.visibility = if (age.isNotBlank()) View.VISIBLE else View.GONE
            // Shows the more link when the acquirer has no further details.
            if (Utils.isAcquirerEmpty(it)) {
                binding.moreText.visibility = View.VISIBLE
                binding.moreText.text = getString(R.string.more)
            }
        }
    }

    /**
     * Acts only on RESULT_OK. It logs the closing duration, as medicine_consultation/pd for mini
     * consultations and online/CD otherwise, logs any abandoned draft, and reloads the
     * consultation.
     */
    private fun handleCallResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            val consultDuration = System.currentTimeMillis() - consultationStartedAt
            val fragment = getSummaryFragment()
            if (fragment != null && fragment.isMiniConsultation()) {
                trackConsultationClosed(
                    consultationId ?: "",
                    doctorId ?: "",
                    consultDuration,
                    isAirbenderEnabled,
                    "medicine_consultation",
                    "pd"
                )
            } else {
                trackConsultationClosed(
                    consultationId ?: "",
                    doctorId ?: "",
                    consultDuration,
                    isAirbenderEnabled,
                    "online",
                    "CD"
                )
            }
            trackDraftAbandoned(fragment)
            reloadConsultation()
        }
    }

    /**
     * Toggles the patient: an active patient is sent blocked, and any other status is sent active.
     * The returned status is stored and forwarded to the toolbar, and the pager comes back on
     * success or error.
     */
    private fun observeConsultationRoom() {
        showLoading()
        mViewModel?.blockUnblockPatient(
            consultationRoomData?.externalId ?: "",
            if ("active" == consultationRoomData?.patientActive)
                "blocked" else "active"
        )?.observe(viewLifecycleOwner) {
            when (it.status) {
                HResult.SUCCESS -> {
                    // An empty status is stored when the response carries none.
                    consultationRoomData?.patientActive = it.data?.status.orEmpty()
                    consultationRoomData?.let { consultationRoomData ->
                        toolbarStatusViewModel?.setActivePatientFlag(consultationRoomData.patientActive)
                    }
                    showChatPager()
                }
                HResult.ERROR -> {
                    Timber.tag(tagName)
                        .d("blockUnblockPatient failed: code from server: ${it.error?.code}")
                    showChatPager()
                }
            }
        }
    }

    // Logs how long the consultation lasted once ending it has been confirmed
    private fun onConsultationEndResult(result: Int) {
        if (result != Activity.RESULT_OK) return
        val consultationEndAt = System.currentTimeMillis()
        val consultationDuration = consultationEndAt - consultationStartedAt
        val summaryFragment = getSummaryFragment()
        // A missing summary fragment counts as not mini, so it is logged as an online
        // consultation.
        val isMiniConsultationReport = summaryFragment?.isMiniConsultation() ?: false
        if (isMiniConsultationReport) {
            trackConsultationEnded(
                consultationId.orEmpty(),
                doctorId.orEmpty(),
                consultationDuration,
                isAirbenderEnabled,
                "medicine_consultation",
                "pd"
            )
        } else {
            trackConsultationEnded(
                consultationId.orEmpty(),
                doctorId.orEmpty(),
                consultationDuration,
                isAirbenderEnabled,
                "online", "CD"
            )
        }
        trackDraftAbandoned(summaryFragment)
        // Shows the spinner and reports the entered state as false to the view model.
        updateViewModelFlag(false)
    }

    /**
     * On success with data, logs the block state, updates the call buttons and posts the new
     * patient status to the toolbar. postValue allows this from any thread. Both success and error
     * restore the pager, except when a success carries no data.
     */
    private fun onBlockUnblockPatientResult(toLaunch: ConsultationDetailFragment, result: Result<*>) {
        when {
            result.status.equals("success", true) -> {
                if (result.data == null) return
                Timber.d("blockUnblockPatient success")
                val pvtPatientStatus = result.data as PvtPatientStatus?
                val callStatus = pvtPatientStatus?.status
                if (callStatus != null) {
                    toLaunch.apply {
                        trackDoctorBlockState(callStatus)
                        handleCallStatusChange(callStatus)
                        toolbarStatusViewModel?.toolbarStatus?.postValue(
                            ToolbarStatus.ReloadViewPatientStatus(
                                callStatus
                            )
                        )
                    }
                }
                toLaunch.showChatPager()
            }
            result.status.equals("error", true) -> {
                if (result.error != null) {
                    Timber.e(
                        "blockUnblockPatient failed with : %s",
                        result.error?.message
                    )
                }
                toLaunch.showChatPager()
            }
        }
    }

    /**
     * Private-practice consultations log a payment-aware screen view and stop there. A scheduled
     * consultation logs an instant view and starts the doctor-entered retry chain. Every other
     * case only logs that the form is not scheduled.
     */
    private fun logConsultationDetailFetched(detail: ConsultationDetail?) {
        if (detail != null && detail.consultationCard != null) {
            // Check if it's PVT Practice consultation
            if (consultationRoomData?.isPvtPractice == true) {
                val patientRelation = detail.patient?.relation ?: ""
                trackPageScreenViewedWithPayment(
                    "consultation_room",
                    doctorId ?: "",
                    doctorName ?: "",
                    patientRelation,
                    detail.patient?.name ?: "",
                    if (consultationRoomData?.lastPaymentStatus == "successful") "Settled" else "Pending"
                )

                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                  , "fetch consultation details success for pvt practice ")
                return
            }
            if (detail.consultationCard?.consultationStatus.equals(
                    "scheduled",
                    ignoreCase = true
                )
            ) {
                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                   , "fetch consultation details success & consultation form is schedule")
                trackPageScreenViewedWithPayment(
                    "instant",
                    doctorId ?: "",
                    doctorName ?: "",
                    detail.patient?.relation ?: "",
                    detail.patient?.name ?: "",
                    if (consultationRoomData?.lastPaymentStatus == "successful") "Settled" else "Pending"
                )

                // Starts a fresh retry chain for the doctor-entered request.
                retryCurrentCountForDoctorEntered = 0
                retryDoctorEnteredChat()
            } else {
                TransporterLogger.getInstance().logDoctorEnterChatRoom(
                    "consultation chat",
                    consultationId ?: ""
                   , "fetch consultation details success & consultation form is not schedule")
            }
        } else {
            TransporterLogger.getInstance().logDoctorEnterChatRoom(
                "consultation chat",
                consultationId ?: ""
               , "fetch consultation details success & consultation form is not schedule")
        }
    }

    /**
     * Consultation types with generative AI prescriptions, and pd_erx consultations, get the
     * compact card through updatePatientInfo. All others get the full ID card, bound with the
     * acquirer, the second argument (callers pass the payment status) and the flag (callers pass
     * the private-practice flag).
     */
    private fun showIdCard(
        patientAcquirer: PrescriptionAcquirer,
        formattedAge: String?,
        capitalizationEnabled: Boolean,
        consultationType: String
    ) {
        if (isPrescriptionFeatureEnabled(consultationType)) {
            updatePatientInfo(patientAcquirer)
            return
        }
        if (consultationType.equals(
                "pd_erx_consultation",
                true
            )
        ) {
            updatePatientInfo(patientAcquirer)
            return
        }
        binding.idCard.bind(
            patientAcquirer,
            formattedAge ?: "",
            capitalizationEnabled
        )
        binding.idCard.visibility = View.VISIBLE
        // Place the HMO sticky message below the ID card
        val layout: ViewGroup.LayoutParams = binding.hmoStickyMessageLayout.getLayoutParams()
        val params: ConstraintLayout.LayoutParams = layout as ConstraintLayout.LayoutParams
        params.topToBottom = R.id.id_card
        binding.hmoStickyMessageLayout.setLayoutParams(params)
    }

    /**
     * Shows the block/unblock dialog for the patient's current status, or for an empty status when
     * there is no room data.
     */
    private fun showConfirmationDialog() {
        DialogUtils.showBlockPatientDialog(
            context = requireContext(),
            fragment = this,
            patientActive = consultationRoomData?.patientActive.orEmpty()
        )
    }

    /**
     * Only RESULT_OK clears the call buttons and moves to the chat page. Any other value changes
     * nothing.
     */
    private fun onConfirmationResult(result: Int) {
        when {
            result == Activity.RESULT_OK -> {
                resetCallStates()
                showChatPage()
            }
        }
    }

    /**
     * A null view is ignored, so callers can pass the result of a possibly missing findViewById.
     */
    private fun setTextColorFromResource(view: TextView?, colorResId: Int) {
        if (view != null) {
            val color: Int = requireContext().getResources().getColor(colorResId)
            view.setTextColor(color)
        }
    }

    /**
     * Logs the approval with no reason, then asks the view model to approve with an empty reason
     * body. The outcome is handled in onErxApproveResult.
     */
    private fun approveErx() {
        trackDigitalClinicButtonClicked(
            "erx_approved",
            consultationDetai?.consultation?.attributes?.dcConsultationParentCategory
                ?: "",
            consultationDetai?.consultation?.attributes?.dcConsultationCategory
                ?: "",
            null,
            consultationId ?: "",
            doctorId ?: "",
        )
        val erxStatus = "approved"
        mViewModel?.erxAction(consultationId ?: "", erxStatus, RejectReasonBody())
            ?.observe(viewLifecycleOwner) { toLaunch -> onErxApproveResult(toLaunch) }
    }

    private fun setToolbarTitle(title: String?) {
        toolbarStatusViewModel?.toolbarStatus?.setValue(ToolbarStatus.ToolbarTitle(title ?: ""))
    }

    /**
     * Success shows a top toast, posts the redirect event as sticky so a subscriber that registers
     * later still receives it, and finishes. Error shows a red snackbar.
     */
    private fun onErxApproveResult(toLaunch: Result<*>?) {
        when {
            toLaunch!!.status.equals("success", ignoreCase = true) -> {
                appCompatActivity.showTopToast(
                    getString(R.string.aida_erx_approve_success),
                    Gravity.TOP
                )
                EventBus.getDefault().postSticky(RedirectToHistoryTabEvent())
                closeScreen()
            }
            toLaunch.status.equals("error", ignoreCase = true) -> {
                showSnackbar(false, getString(R.string.smtg_went_wrong))
            }
        }
    }

    /**
     * Applies the detail to the fields, pushes them to the summary and the chat, logs the fetch,
     * and runs handleConsultationDetail before building the expiry timer.
     */
    private fun onConsultationDetailFetched(cd: DoctorConsultationDetailResult.Detail) {
        val detail = cd.consultationDetail
        val attributes = detail?.consultation?.attributes
        if (detail != null && detail.consultation != null && attributes != null) {
            applyConsultationDetail(detail, attributes)
        }
        pushDataToSummary()
        blockPn?.let {
            chatFragment?.setBlockPn(it)
        }
        chatFragment?.setConsultationType2(consultationType)
        TransporterLogger.getInstance().logDoctorEnterChatRoom(
            "consultation chat",
            consultationId ?: "", "fetch consultation details success"
        )
        logConsultationDetailFetched(detail)
        when {
            detail?.consultation?.type.equals(
                "pd_erx_consultation",
                ignoreCase = true
            ) -> {
                // This four-argument call is the analytics function. The one-argument
                // trackConsultationStarted(detail) below is this class's own overload.
                trackConsultationStarted(
                    "pd",
                    consultationId ?: "",
                    isAirbenderEnabled,
                    "medicine_consultation"
                )
            }
            else -> {
                trackConsultationStarted(
                    "online",
                    consultationId ?: "",
                    isAirbenderEnabled,
                    "CD"
                )
            }
        }
        handleConsultationDetail(detail)
        if (detail != null) {
            trackConsultationStarted(detail)
        }
        if (detail != null) {
            consultationDetailFragmentListener?.onConsultationDetailLoaded(detail)
        }
        // Built last, so the timer sees the status that handleConsultationDetail just set.
        setupExpiryTimer(detail)
    }

    /**
     * Colours the HMO banner as a warning and sets the header plus the body as one string. Only
     * the header is bold: with header "Note" the first four characters get the bold font. If the
     * font cannot be loaded, the text stays unstyled.
     */
    private fun showHmoAlert() {
        val hmoAlertText: TextView = binding.hmoAlertText
        binding.hmoStickyMessageLayout.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                com.quadevel.designsystem.R.color.hds_banner_color_warning
            )
        )
        val alertHeader = getString(R.string.hmo_user_alert_header)
        val alertBody = getString(R.string.hmo_user_alert_body)
        val fullMessage = "$alertHeader $alertBody"
        val spannable = SpannableString(fullMessage)
        val boldFont: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.nunito_bold)
        if (boldFont != null) {
            spannable.setSpan(
                CustomTypefaceSpan("", boldFont),
                0,
                alertHeader.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        hmoAlertText.text = spannable
    }

    /**
     * Exact, case-insensitive match on the network type, so 3g counts here but not in
     * isConnectedToFastNetwork.
     */
    private val isConnectionFast: Boolean
        get() {
            val connectionType =
                ConnectivityUtils.getNetworkType(requireContext().applicationContext)
            return connectionType.equals("4g", ignoreCase = true) ||
                    connectionType.equals("3g", ignoreCase = true) ||
                    connectionType.equals("wifi", ignoreCase = true)
        }

    /**
     * For mini consultations and ongoing assessments, or questionnaire mode online, it opens the
     * summary review when the consultation is closed or completed, and shows the
     * ongoing-assessment dialog otherwise. With a completed assessment it opens the review under
     * takeover, or the AI summary without takeover. In every other case it opens the review, and
     * also the AI summary unless the assessment was terminated.
     */
    private fun updateChatState() {
        val isMiniConsultation = getSummaryFragment()
            ?.takeIf { it.isAdded }?.isMiniConsultation() ?: false
        val status = consultationStatus

        if (shouldShowAirbender(isMiniConsultation)) {
            // call status & airbender status
            if (status != null && (status.equals(
                    "closed",
                    ignoreCase = true
                ) ||
                        status.equals("completed", ignoreCase = true))
            ) {
                KeyboardUtil.hideKeyboard(context, binding.vpChatPager)
                openSummaryReview()
            } else {
                showAidaAssessmentDialog()
            }
        } else if (this.isAirbenderEnabled && aidaAssessmentStatus.equals("completed")) {
            if (isTakeoverEnabled()) {
                KeyboardUtil.hideKeyboard(context, binding.vpChatPager)
                openSummaryReview()
            } else {
                onFloatingAiButtonClick()
            }
        } else {
            KeyboardUtil.hideKeyboard(context, binding.vpChatPager)
            openSummaryReview()
            if (this.isAirbenderEnabled && aidaAssessmentStatus != "terminated")
                onFloatingAiButtonClick()
        }
    }

    /**
     * Applies custom views to the tabs that setupWithViewPager created. The first tab starts
     * selected-looking, and the others start dimmed. The third view is only built when chat
     * progress is enabled, which matches the third tab added in setupTabManager.
     */
    private fun setupTabs() {
        val layoutInflater = LayoutInflater.from(context)
        var tempView = layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
        tempView?.let {
            val tab = it as LinearLayout
            tab.findViewById<TextView>(R.id.label).text = "Chats"
            val tabIcon = tab.findViewById<ImageView>(R.id.icon)
            tabIcon.setImageResource(R.drawable.chat_tab_icon)
            binding.inclTabLayout.viewPagerTabLayout.getTabAt(0)?.customView = tab
        }
        tempView =
            layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
        tempView?.let {
            val tab = it as LinearLayout
            tab.findViewById<TextView>(R.id.label).setText(R.string.tab_text_document)
            val tabIcon = tab.findViewById<ImageView>(R.id.icon)
            tabIcon.setImageResource(R.drawable.summary_tab_icon)
            binding.inclTabLayout.viewPagerTabLayout.getTabAt(1)?.customView = tab
            val tabText = tab.findViewById<TextView>(R.id.label)
            applyTransparentWhiteColor(tabText)
            tabIcon.isSelected = false
        }
        if (Util.isChatProgressEnabled()) {
            tempView = layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
            tempView?.let {
                val tab = it as LinearLayout
                tab.findViewById<TextView>(R.id.label).setText(R.string.progress)
                val tabIcon = tab.findViewById<ImageView>(R.id.icon)
                tabIcon.setImageResource(R.drawable.selector_chat_progress)
                binding.inclTabLayout.viewPagerTabLayout.getTabAt(2)?.customView = tab
                val tabText = tab.findViewById<TextView>(R.id.label)
                applyTransparentWhiteColor(tabText)
                tabIcon.isSelected = false
            }
        }
        binding.inclTabLayout.viewPagerTabLayout.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // && binds tighter than ||, so a null status always highlights the tab, while any
                // other status needs AI enabled and must not be terminated.
                if (isAirbenderEnabled && aidaAssessmentStatus != AIDA_ASSESSMENT_TERMINATED || aidaAssessmentStatus == null) {
                    setTextColorFromResource(tab.customView?.findViewById(R.id.label), com.quadevel.androidcommons.R.color.white)
                    tab.customView?.findViewById<ImageView>(R.id.icon)?.isSelected = true
                }
                // Only the third tab, when it exists, logs a chat progress view.
                if (Util.isChatProgressEnabled() && tab.position == 2) {
                    trackChatProgressViewed("medical_records")
                }
            }

            // Every unselected tab is dimmed and its icon deselected, whatever the AI state.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextColorFromResource(tab.customView?.findViewById(R.id.label), com.quadevel.madura.ui.R.color.transparent_white)
                tab.customView?.findViewById<ImageView>(R.id.icon)?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Case-insensitive substring match on the network type. Only types containing 4g or wifi pass.
     */
    @Suppress("ReturnCount")
    private fun isConnectedToFastNetwork(): Boolean {
        val networkQuality = ConnectivityUtils.getNetworkType(requireContext().applicationContext)
        if (networkQuality.contains(other = "4g", ignoreCase = true) ||
            networkQuality.contains(other = "wifi", ignoreCase = true))
            return true
        return false
    }

    /**
     * Resets the input of the attached chat fragment. With no attached chat it does nothing.
     */
    private fun refreshChatFragment() {
        getActiveChatFragment().let { fragment ->
            if (fragment != null && fragment.isAdded) {
                fragment.resetInputState()
            }
        }
    }

    /**
     * Builds the tabs, publishes the service type and the non-lab test list to the shared
     * prescription config, and attaches the adapter and the page listener. It then sets the
     * initial call buttons and page and applies the closed-consultation state.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun setupChatPager() {
        setupTabManager()
        binding.vpChatPager.visibility = View.VISIBLE
        binding.pbContainer.visibility = View.GONE

        // Pass data to the PrescriptionConfig object.
        PrescriptionConfig.getInstance().serviceType = SERVICE_TYPE

        // Copy the non-lab test list into NonLabTestListConfig items for the prescription config.
        val listOfPrescriptionItems: MutableList<NonLabTestListConfig> = mutableListOf()
        val list =  DoctorConsultationConfig.requireInstance().nonLabTestList
        list?.forEach {
            val nonLabItem = NonLabTestListConfig(it.key,NonLabTestListDisplayConfig(it.display?.title, it.display?.description))
            listOfPrescriptionItems.add(nonLabItem)
        }
        PrescriptionConfig.getInstance().nonLabTestListConfigs = listOfPrescriptionItems

        // requireNotNull holds because setupTabManager has just assigned the manager.
        chatPagerAdapter =
            DoctorChatPagerAdapter(childFragmentManager, requireNotNull(tabManager))
        binding.vpChatPager.adapter = chatPagerAdapter
        val tablayout: TabLayout = binding.inclTabLayout.viewPagerTabLayout // access tabLayout
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
        // applied afterwards in setupTabs.
        tablayout.setupWithViewPager(binding.vpChatPager)
        setupTabs()
        binding.vpChatPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (!isForPrescriptionValidation) {
                    // While the consultation status is pending, the first tab is skipped for the second one
                    if (!Util.isStatusPending(consultationStatus) || position != 0) {
                        // Page 0 refreshes the call buttons, and page 1 pushes the latest
                        // registration data to the summary.
                        when (position) {
                            0 -> updateConsultationState()
                            1 -> pushDataToSummary()
                        }
                        onConfirmationResult(position)
                        resetSummaryFragment()
                    } else {
                        binding.vpChatPager.setCurrentItem(1, true)
                    }
                } else {
                    // In the validation flow, each page change is steered back to page 1.
                    onRefreshRequested()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        notifyToolbarChangeListener()
        resetCallStates()
        // In the validation flow, the pager opens on the second page when there is one.
        isForPrescriptionValidation?.let {
            if (it) {
                chatPagerAdapter?.count?.let {
                    if (it > 1) {
                        binding.vpChatPager.setCurrentItem(1, false)
                    }
                }
            }
        }
        // Runs last, so the call buttons reflect a consultation that was already closed when the
        // pager was built.
        handleClosedConsultation()
    }

    /**
     * For consultation types with generative AI prescriptions, or containing pd_erx_consultation,
     * it stores the doctor notes and shows the patient detail with them. Otherwise, with
     * continuous care, it shows the patient detail without notes. In any other case it does
     * nothing.
     */
    @Suppress("LongParameterList", "LongMethod")
    private fun handleConsultationNotes(
        paymentMode: String,
        consultationDetail: ConsultationDetail
    ) {
        if (isPrescriptionFeatureEnabled(paymentMode) || paymentMode.contains(
                "pd_erx_consultation",
                true
            )
        ) {
            val notesList = consultationDetail.consultationNotes?.doctorNote ?: emptyList()
            doctorNotes = notesList
            showPatientDetail(notesList, false)
        } else {
            if (Utils.isContinuousCareEnabled(requireContext())) {
                showPatientDetail(null, true)
            }
        }
    }

    /**
     * Hides the summary's add-recommendation button, but only when the summary page is attached.
     */
    private fun refreshSummaryFragment() {
        val fragment = getSummaryFragment()
        if (fragment != null && fragment.isAdded) {
            fragment.hideAddRecommendationFab()
        }
    }

    /**
     * The package capabilities take priority over the doctor profile when non-empty. For example,
     * a package listing only audio hides video even for a video-capable doctor.
     */
    private fun updateVideoCallVisibility() {
        val doctorProfile = getDoctorProfileInfo()
        if (consultationPackageCapabilityList.isNotEmpty()) {
            setCallVideoButtonStatus(consultationPackageCapabilityList.contains("video"))
        } else {
            setCallVideoButtonStatus(doctorProfile.videoCapable)
        }
    }

    /**
     * An HMO user with status 0 gets the copilot turned on, and the banner's visibility is left as
     * it is. Any other combination hides the banner.
     */
    private fun updateHmoStickyMessage(apiStatus: Int) {
        val hmoUser = mViewModel?.isHmoUser?.value ?: false
        when {
            (hmoUser && apiStatus == 0) -> {
                (chatFragment)?.activateAirbenderCopilot()
            }
            else -> {
                binding.hmoStickyMessageLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Creates the patient detail fragment once. With notes, it passes the highest-version note id.
     * Without notes, it passes no note id and uses the continuous-care flag as the boolean
     * argument. Later calls only hand the current acquirer to the existing fragment.
     */
    private fun showPatientDetail(doctorNoteList: List<DoctorNote>?, isContinuousCareEnabled: Boolean) {
        if (patientDetail == null) {
            if (doctorNoteList.isNullOrEmpty().not()) {
                var noteModel = doctorNoteList?.firstOrNull()
                doctorNoteList?.forEach {
                    // This keeps the note with the highest reviseVersion, and on a tie the earlier
                    // note wins. For example, versions [2, 5, 5] select the second note.
                    if (it.reviseVersion > (noteModel?.reviseVersion ?: -1)) {
                        noteModel = it
                    }
                }

                // The chosen note's id is passed on as the note id.
                val noteId = (noteModel ?: doctorNoteList?.get(0)!!).noteId

                patientDetail = PatientDetailFragment.newInstance(consultationId.orEmpty(),
                        CONSULTATION_DETAIL_FRAGMENT, noteId, true, formGroupSubmissionId,
                        treatmentBenefits, dcCategory, dcTreatmentDetails)
            } else {
                if(isContinuousCareEnabled) {
                    patientDetail = PatientDetailFragment.newInstance(
                            consultationId.orEmpty(),
                            CONSULTATION_DETAIL_FRAGMENT, null, true, formGroupSubmissionId,
                            treatmentBenefits, dcCategory, dcTreatmentDetails
                    )
                } else {
                    patientDetail = PatientDetailFragment.newInstance(consultationId.orEmpty(),
                            CONSULTATION_DETAIL_FRAGMENT, null, false, formGroupSubmissionId,
                            treatmentBenefits, dcCategory, dcTreatmentDetails)
                }
            }
        } else {
            patientDetail?.setPatientDetail(PrescriptionConfig.getInstance().prescriptionAcquirer)
        }
        // The transaction replaces whatever occupies the container, so repeated calls keep one
        // patient detail fragment there. The drawer stays hidden until toggled.
        patientDetail?.let {
            childFragmentManager.beginTransaction().replace(R.id.fragmentPatientDetail, it)
                    .commit()
        }
        binding.patientDetailLayouts.visibility = View.GONE
    }

    /**
     * Same priority rule as for video: non-empty package capabilities decide, and otherwise the
     * doctor profile's voice capability does.
     */
    private fun updateAudioCallVisibility() {
        val doctorProfile = getDoctorProfileInfo()
        if (consultationPackageCapabilityList.isNotEmpty()) {
            updateCallAudioButton(
                consultationPackageCapabilityList.contains("audio")
            )
        } else {
            updateCallAudioButton(doctorProfile.voiceCapable)
        }
    }

    /**
     * Asks the summary page to refresh its toolbar state, but only when it is attached.
     */
    private fun resetSummaryFragment() {
        val fragment = getSummaryFragment()
        if (fragment != null && fragment.isAdded) {
            fragment.refreshToolbarStatus()
        }
    }

    /**
     * Counts a null status as pending, unlike isAidaAssessmentOngoing, which needs created or
     * started.
     */
    private fun isAidaAssessmentPending() =
        (aidaAssessmentStatus == null || aidaAssessmentStatus == AIDA_ASSESSMENT_START ||
                aidaAssessmentStatus == AIDA_ASSESSMENT_CREATED)

    /**
     * Prefers a timer built from expiresIn. When that yields null, it builds one from the start
     * time (0 when missing) and the first package's maximum time value and unit. It then refreshes
     * the label at once.
     */
    private fun setupExpiryTimer(consultationDetail: ConsultationDetail?) {
        val consultation = consultationDetail?.consultation
        val consultationPackage = consultation?.consultationPackages?.firstOrNull()
        expiryTimer = ConsultationExpiryTimer.fromExpiry(consultation?.expiresIn)
            ?: ConsultationExpiryTimer.fromDuration(
                consultation?.consultationStartedAt ?: 0L,
                consultationPackage?.maxTimeValue,
                consultationPackage?.maxTimeUnit
            )
        updateExpiryTimer()
    }

    /**
     * True in any of three cases: AI is enabled, the argument is true and the assessment is
     * ongoing; questionnaire mode during an online consultation; or AI is enabled, the type is
     * online and the assessment is ongoing. For example, an online consultation with AI enabled
     * and status started returns true whatever the argument.
     */
    private fun shouldShowAirbender(isAISummaryEnabled: Boolean): Boolean {
        return (isAirbenderEnabled && isAISummaryEnabled && isAidaAssessmentOngoing()) ||
                (isHealthQuestionnaireStatus && consultationType == ONLINE) ||
                (isAirbenderEnabled && consultationType == ONLINE && isAidaAssessmentOngoing())
    }

    /**
     * Each time a SummaryFragment is created directly under this fragment, reloads the room data
     * from the host, so the id and room fields are fresh. Passing false limits this to direct
     * children.
     */
    private fun registerFragmentCallbacks() {
        childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                    super.onFragmentCreated(fm, f, savedInstanceState)
                    if (f is SummaryFragment) {
                        Log.d("YoMama", "Inside registerFragmentLifecycleCallbacks")
                        loadConsultationRoomData()
                        }
                    }
                },
            false
        )
    }

    /**
     * Shows the spinner and resets the view model. The spinner is cleared again by showChatPager
     * in the result handlers.
     */
    private fun reloadConsultation() {
        showLoading()
        mViewModel?.reset()
    }

    /**
     * Only created and started count as ongoing. Null and completed do not.
     */
    private fun isAidaAssessmentOngoing(): Boolean {
        return aidaAssessmentStatus == "started" ||
            aidaAssessmentStatus == "created"
    }

    /**
     * Tab order sets the pager positions that other code hard-codes: chat is 0, summary is 1 and
     * progress is 2. The keys registered here are the ones used in the getTabIndex lookups.
     */
    private fun setupTabManager() {
        tabManager = TabManager()

        // Tab 1: Chat
        if (isForPrescriptionValidation.not()) {
        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                // Falls back to an empty Fragment when no chat fragment exists yet.
                return chatFragment ?: Fragment()
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(R.string.chat_tab_title)
            }
        }, "message_list")

        // Tab 2: Summary
        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                // Builds a new summary fragment with the ids and room flags known when the pager
                // asks for the page.
                return SummaryFragment.newInstance(
                    consultationId ?: "",
                    roomId ?: "",
                    consultationRoomData?.patientActive ?: "",
                    consultationRoomData?.isPvtPractice ?: false
                )
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(R.string.summary_tab_title)
            }
        }, "summaryFragment")

        // Tab 3: Chat Progress (if enabled)
        if (Util.isChatProgressEnabled()) {
            tabManager?.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    // The category and care-room flag come from the stored detail when the page is
                    // built. Before the first detail they stay null and false.
                    var consultationCategory: String? = null
                    var careRoomEnabled = false

                    val detail = consultationDetai
                    val attributes = detail?.consultation?.attributes
                    if (consultationDetai != null) {
                        if (consultationDetai?.consultation != null && attributes != null) {
                            consultationCategory = attributes.dcConsultationParentCategory
                            careRoomEnabled = attributes.careRoomEnabled == true
                        }
                    }

                    val chatProgressData = ChatProgressIntentData(
                        consultationId ?: "",
                        roomId ?: "",
                        consultationStatus,
                        consultationType,
                        consultationCategory,
                        careRoomEnabled
                    )
                    return ChatProgressFragment.newInstance(chatProgressData)
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.progress)
                }
            }, "ChatProgressFragment")
        }
        } else {
            // Prescription validation flow: show empty chat tab and validation summary tab
            tabManager?.addTab(object : TabManager.TabItem {
                // Blank placeholder, so the validation summary still sits at position 1.
                override fun getFragment(): Fragment {
                    return Fragment()
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.chat_tab_title)
                }
            }, "message_list")

            // Second tab: Validation Summary Fragment
            tabManager?.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    // Built with the validation id from onCreate (empty when null) and the host
                    // listener's source.
                    return ValidationSummaryFragment.newInstance(
                        validationId ?: "",
                        consultationDetailFragmentListener?.getSource()
                    )
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(R.string.summary_tab_title)
                }
            }, "validationFragment")
        }
    }

    private fun notifyToolbarChangeListener() {
        toolbarChangeCallbackListener?.onToolbarRefresh()
    }

    /**
     * Shows the spinner and passes the flag to the view model's entered state.
     */
    private fun updateViewModelFlag(b: Boolean) {
        showLoading()
        mViewModel?.updateEnteredState(b)
    }

    /**
     * Gets the toolbar view model scoped to the activity and stores it, then reacts to toolbar
     * taps for calls, blocking, ending, closing and leaving. It does nothing when detached.
     */
    private fun observeToolbarStatus() {
        activity?.let { activity ->
            val mainHandler = Handler(Looper.getMainLooper())
            val toolbarViewModel = ViewModelProviders.of(activity).get(
                ConsultationDetailToolbarViewModel::class.java
            )
            toolbarStatusViewModel = toolbarViewModel
            // The same LiveData also carries the button states this class writes. Those values
            // match no branch and are ignored here.
            toolbarViewModel.toolbarStatus.observe(viewLifecycleOwner) { toolbarStatus ->
                if (toolbarStatus is ToolbarStatus.OnClickAudioCall) {
                    CallFlowLog.logEvent(tagName, "tap Audio call: consultation=$consultationId")
                    chatFragment?.apply {
                        setAudioClicked(true)
                        setVideoClicked(false)
                    }
                    // Audio and video taps both go through the feature-status wait. A video tap
                    // also clears the chat's previous call state.
                    startCallAfterH4CStatusCheck(mainHandler, true)
                } else if (toolbarStatus is ToolbarStatus.OnClickVideoCall) {
                    CallFlowLog.logEvent(tagName, "tap Video call: consultation=$consultationId")
                    chatFragment?.setVideoClicked(true)
                    chatFragment?.setAudioClicked(false)
                    chatFragment?.clearCallState()
                    startCallAfterH4CStatusCheck(mainHandler, false)
                } else if (toolbarStatus is ToolbarStatus.OnClickBlockPatient) {
                    showConfirmationDialog()
                } else if (toolbarStatus is ToolbarStatus.OnClickEndCall) {
                    endConsultation()
                } else if (toolbarStatus is ToolbarStatus.OnClickCloseConsultation) {
                    confirmCloseConsultation()
                } else if (toolbarStatus is ToolbarStatus.OnLeaveConsultationClickListener) {
                    showLeaveConsultationDialog()
                }
            }
        }
    }

    /**
     * Adds a labelled section only for non-empty parts. For example, symptoms "cough", no
     * diagnosis and advice "rest" give "Symptoms : \n cough\n\nAdvice : \n rest\n\n". All three
     * empty give "".
     */
    private fun buildSummaryText(symptoms: String?, diagnosis: String?, advice: String?): String {
        var summaryText = ""
        if (symptoms != null && symptoms.isNotEmpty()) {
            summaryText += "Symptoms : \n $symptoms\n\n"
        }
        if (diagnosis != null && diagnosis.isNotEmpty()) {
            summaryText += "Possible Diagnosis : \n $diagnosis\n\n"
        }
        if (advice != null && advice.isNotEmpty()) {
            summaryText += "Advice : \n $advice\n\n"
        }
        return summaryText
    }

    /**
     * A null or empty status counts as active. Only completed or closed, in any letter case, count
     * as inactive.
     */
    private fun isConsultationActive(): Boolean {
        return consultationStatus.isNullOrEmpty() ||
            (
                !consultationStatus.equals("completed", ignoreCase = true) &&
                    !consultationStatus.equals("closed", ignoreCase = true)
            )
    }

    private fun isPdErxConsultation(): Boolean {
        return "pd_erx_consultation".equals(consultationType, ignoreCase = true)
    }

    /**
     * Moves to the summary page when Util classes the current status as a summary status.
     */
    private fun showSummaryTab() {
        if (Util.isSummaryStatus(consultationStatus)) {
            binding.vpChatPager.setCurrentItem(1, true)
        }
    }

    /**
     * Increments the counter, then asks the view model to mark the doctor as entered. A false
     * success retries while the counter is below RETRY_POLICY. An Error result logs and stops the
     * chain.
     */
    private fun retryDoctorEnteredChat() {
        retryCurrentCountForDoctorEntered++
        TransporterLogger.getInstance()
            .logDoctorEnterChatRoom("consultation chat", consultationId ?: "", "initiate")
        mViewModel?.doctorEnteredChatRoom()?.observe(viewLifecycleOwner) {
            when (it) {
                is ConsultationBooleanResult.Success -> {
                    if (it.isBoolean) {
                        TransporterLogger.getInstance().logDoctorEnterChatRoom(
                            "consultation chat",
                            consultationId ?: "",
                            "success"
                        )
                    } else {
                        TransporterLogger.getInstance().logDoctorEnterChatRoom(
                            "consultation chat",
                            consultationId ?: "",
                            "failed"
                        )
                        if (retryCurrentCountForDoctorEntered < RETRY_POLICY) {
                            TransporterLogger.getInstance().logDoctorEnterChatRoom(
                                "consultation chat",
                                consultationId ?: "",
                                "retrying again..."
                            )
                            retryDoctorEnteredChat()
                        }
                    }
                }
                is ConsultationBooleanResult.Error -> {
                    Timber.d("doctorEnteredChatRoom ConsultationBooleanResult.Error")
                }
                else -> {}
            }
        }
    }

    /**
     * Packs the ids, duration, patient status, notification block flag and status into the chat
     * bundle, creates the chat fragment, and then wires the screen through
     * onChatFragmentAvailable.
     */
    private fun createChatFragment() {
        var chatRoomId: Long = -1
        try {
            Timber.d("convert roomId string to long: $roomId")
            // A null room id gives -1. A non-numeric one throws, which is caught, so -1 stays.
            chatRoomId = roomId?.toLong() ?: -1
        } catch (nfe: NumberFormatException) {
            nfe.localizedMessage
        }

        val bundle = Bundle()
        bundle.putString("consultation_id", consultationId)
        bundle.putLong("chat_room_data", chatRoomId)
        bundle.putLong("duration", startDuration)
        bundle.putBoolean("IS_HISTORY", false)
        bundle.putString("cons_room_data_cons_id", consultationRoomData?.consultationId)
        bundle.putString("external_id", consultationRoomData?.externalId)
        bundle.putString("patient_status", consultationRoomData?.patientActive)
        bundle.putBoolean("should_block_pn", blockPn ?: false)
        bundle.putString("consultation_status", consultationStatus)
        chatFragment = DoctorChatFragment.newInstance(bundle)
        onChatFragmentAvailable()
    }

    /**
     * Shows the chat page and resets the chat input once the consultation is closed or completed.
     */
    private fun showChatPageForClosedConsultation() {
        if (consultationStatus.equals("closed", ignoreCase = true) ||
            consultationStatus.equals("completed", ignoreCase = true)
        ) {
            if (chatPagerAdapter != null) {
                // With AI enabled the pager is left where it is.
                if (!isAirbenderEnabled) {
                    showChatPage()
                    if (chatFragment != null) {
                        chatFragment?.resetInputState()
                    } else {
                        Timber.w("chatFragment is NOT available")
                    }
                }
            }
        }
    }

    /**
     * Refreshes the countdown first, since its visibility depends on the status. A null status is
     * not sent to the toolbar.
     */
    private fun updateToolbarConsultationStatus(status: String?) {
        Timber.d("notifyToolbarConsultationStatus $status")
        updateExpiryTimer()
        status?.let {
            toolbarStatusViewModel?.toolbarStatus?.value =
                ToolbarStatus.ConsultationStatus(status)
        }
    }

    /**
     * Shows the ongoing-assessment dialog in its compose host, with flags for pd_erx and
     * questionnaire mode, and moves the pager to the chat page.
     */
    private fun showAidaAssessmentDialog() {
        AidaAssessmentOngoingDialog.showAidaAssessmentDialog(
            binding.composeDialogHost,
            consultationType == "pd_erx_consultation",
            isHealthQuestionnaireStatus
        )
        binding.vpChatPager.setCurrentItem(0, true)
    }

    /**
     * Clicks on the compact ID card open and close the patient detail drawer.
     */
    private fun setupAidaIdCardClick() {
        binding.aidaIdCard.setOnClickListener {
            togglePatientDetailDropdown(this, it)
        }
    }

    /**
     * Feeds the view model's consultation events into handleConsultationEvent for as long as the
     * view lives.
     */
    private fun observeConsultationEvents() {
        mViewModel?.consultationEvents?.observe(viewLifecycleOwner) { event ->
            handleConsultationEvent(this, event)
        }
    }

    private fun showEndConsultationConfirmation() {
        showEndConsultationDialog()
    }

    /**
     * A null request or a missing chat is only logged. Otherwise it stamps the current doctor id
     * on the request and sends it with the consultation and room ids, using empty strings for
     * nulls.
     */
    override fun onHealthAssessmentRequested(request: HealthAssessmentRequest?) {
        if (request == null) {
            Timber.w("Failed to submit health assessment. Cause: assessment = null")
            return
        }
        val fragment = getActiveChatFragment()
        if (fragment == null) {
            Timber.w("ChatFragment is NOT available")
            return
        }
        request.doctorId = doctorId
        fragment.sendHealthAssessment(consultationId ?: "", roomId ?: "", request)
    }

    /**
     * Routes each dialog result by its request code: 1002 patient ended, 1003 end consultation,
     * 1023 approve, 1031 block toggle, 1006 call result, 1026 leave, and 1015 write notes. Most
     * branches act only on RESULT_OK.
     */
    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        data: Bundle?,
    ) {
        when (requestCode) {
            1002 -> onConsultationEndResult(resultCode)
            1003 -> onConfirmationResult(resultCode)
            1023 -> {
                if (resultCode == Activity.RESULT_OK) {
                    approveErx()
                }
            }

            1031 -> {
                if (Activity.RESULT_OK == resultCode) {
                    observeConsultationRoom()
                }
            }
            1006 -> {
                handleCallResult(resultCode)
            }

            1026 -> {
                if (resultCode == Activity.RESULT_OK) {
                    consultationId?.let {
                        mViewModel?.leaveConsultation(it)
                    }
                }
            }

            1015 -> {
                if (Activity.RESULT_OK == resultCode) {
                    val fragment = getSummaryFragment()
                    fragment?.onAddDoctorNotesResult(resultCode)
                }
            }
        }

        // Runs after every request code, including unmatched ones.
        getActiveChatFragment()?.hideDummyClickHandler()
    }

    /**
     * Passes the templates and the consultation id to the attached summary page for submission.
     * With no attached summary it does nothing.
     */
    override fun onMedicineRequestSubmitted(
        consultationId: String,
        prescriptionlist: MutableList<RecommendedTemplate>,
        mrRevisedVersion: String?,
    ) {
        getSummaryFragment()?.takeIf { it.isAdded }
            ?.submitPrescription(prescriptionlist, consultationId)
    }

    /**
     * Passes the chosen templates to the attached summary page. With no attached summary it does
     * nothing.
     */
    override fun onMedicineTemplatesSelected(
        consultationId: String,
        prescriptionlist: MutableList<RecommendedTemplate>,
    ) {
        getSummaryFragment()?.takeIf { it.isAdded }
            ?.applyRecommendedTemplates(consultationId, prescriptionlist)
    }

    /**
     * A null detail is not posted, so observers keep the last detail.
     */
    override fun onConsultationDetailUpdated(detail: ConsultationDetail?) {
        if (detail != null) {
            medicineRequestList.postValue(detail)
        }
    }

    /**
     * A null flag counts as false for both this class and the chat.
     */
    override fun onAidaEnabledChanged(isEnabled: Boolean?) {
        isAirbenderEnabled = isEnabled ?: false
        chatFragment?.setAirbenderEnabled(isEnabled ?: false)
    }

    /**
     * Stores the reported status, which decides the pending and ongoing checks and the tab
     * highlight.
     */
    override fun onAidaSummary(status: String) {
        aidaAssessmentStatus = status
    }

    /**
     * Opens the summary tab at its review button; [source] names the control that asked for it.
     */
    override fun openAidaSummaryReview(source: String) {
        Timber.d("openAidaSummaryReview source=%s", source)
        // Moves only when the summary tab index is zero or more.
        tabManager?.getTabIndex("summaryFragment")?.takeIf { it >= 0 }?.let {
            binding.vpChatPager.setCurrentItem(it, true)
        }
        openSummaryReview()
    }

    /**
     * With the summary page attached, logs the review and moves the pager to page 1. Otherwise it
     * does nothing.
     */
    override fun onSummaryReceived(aidaSummary: String?) {
        getSummaryFragment()?.takeIf { it.isAdded }?.let {
            it.trackAidaSummaryReview(aidaSummary)
            onRefreshRequested()
        }
    }

    /** Sends the eRx explanation (when there is one) after its prescription, then reports the send. */
    private fun confirmErxExplanation(chatFragment: DoctorChatFragment, text: String, onSent: (() -> Unit)?) {
        // Blank text is not sent, but onSent still runs.
        if (text.isNotBlank()) {
            chatFragment.sendTextMessageIfNotBlank(text)
        }
        onSent?.invoke()
    }

    /**
     * Marks recommendations as sent before checking for the chat. An empty prescription sends
     * nothing, and then onSent never runs. Otherwise the explanation and onSent follow only after
     * the chat confirms the prescription send.
     */
    override fun onSubmitNotesWithPrescription(prescription: List<PrescriptionInfo>, revisedVersion: Int, erxExplanationText: String, onSent: (() -> Unit)?) {
        Timber.d("[ErxExplanation] ConsultationDetailFragment: sending prescription with chained erx explanation, revisedVersion=$revisedVersion")
        isMRSubmitted = true
        val chatFragment = getActiveChatFragment() ?: run {
            Timber.e("ChatFragment is NOT available")
            return
        }
        if (prescription.isNotEmpty()) {
            chatFragment.sendPrescription(prescription.toList(), revisedVersion) {
                confirmErxExplanation(chatFragment, erxExplanationText, onSent)
            }
        }
    }

    /**
     * True when there is an account whose user id differs from the given id. Callers pass a user
     * id here.
     */
    fun isAccountNotCurrentUser(account: ChatAccount?, roomId: String?) =
        account != null && roomId != account.user.id

    /**
     * Online status gets a black background, and anything else a red one. Both appear briefly at
     * the top.
     */
    fun showSnackbar(
        isOnlineStatus: Boolean,
        message: String,
    ) {
        val background = if (isOnlineStatus) R.drawable.snackbar_black_background else R.drawable.snackbar_background_red
        Util.makeSnackbar(requireView(), message, background, Snackbar.LENGTH_SHORT, Gravity.TOP).show()
    }

    /**
     * True when there is an account, the given id differs from its user id, and a user state
     * exists.
     */
    fun isTypingFromOtherUser(
        chatAccount: ChatAccount?,
        roomId: String?,
        userState: UserState?,
    ) = chatAccount != null && roomId != chatAccount.user.id && userState != null

    /**
     * True only during a started consultation for a state with a non-empty user id.
     */
    fun isTypingActive(userState: UserState) =
        "started".equals(consultationStatus, ignoreCase = true) &&
            !userState.user.id.isNullOrEmpty()

    /**
     * True only during a started consultation when the value is non-empty.
     */
    fun isStartedWithValue(value: String?): Boolean =
        "started".equals(consultationStatus, ignoreCase = true) && !value.isNullOrEmpty()

    /**
     * Re-enables the activity menu that questionnaire mode turned off.
     */
    fun updateActivityState() {
        (activity as? ConsultationDetailActivity)?.setMenuEnabled(true)
    }

    /**
     * Needs the chat, the follow-up and the consultation, doctor and room ids. Each missing value
     * is logged, and none is sent. The start time goes along unchecked.
     */
    override fun onFollowUpSelected(followUp: FollowUp?) {
        val currentChatFragment = getActiveChatFragment() ?: run {
            Timber.e("ChatFragment is NOT available")
            return
        }

        val safeConsultationId = consultationId
        val safeDoctorId = doctorId
        val safeRoomId = roomId

        if (followUp == null || safeConsultationId == null || safeDoctorId == null || safeRoomId == null) {
            if (null == followUp) Timber.e("followUp is null")
            if (null == safeConsultationId) Timber.e("consultationId is null")
            if (null == safeDoctorId) Timber.e("doctorId is null")
            if (null == safeRoomId) Timber.e("roomId is null")
            return
        }

        currentChatFragment.sendFollowUp(
            followUp,
            safeConsultationId,
            safeDoctorId,
            consultationStartedAt,
            safeRoomId,
        )
    }

    /**
     * Marks notes as sent even when nothing is sent. Notes with empty symptoms, diagnosis and
     * advice stop here. A note with an id sends only its symptoms text, and one without an id
     * sends the built summary.
     */
    override fun onDoctorNoteEdited(
        doctorNote: DoctorNote,
        revisedVersion: Int,
    ) {
        isDNSubmitted = true
        val chatFragment = getActiveChatFragment() ?: run {
            Timber.e("ChatFragment is NOT available")
            return
        }
        if (doctorNote.symptoms.isNullOrEmpty() && doctorNote.diagnosis.isNullOrEmpty() && doctorNote.advice.isNullOrEmpty()) return

        val content = buildSummaryText(doctorNote.symptoms, doctorNote.diagnosis, doctorNote.advice)
        if (doctorNote.noteId != null) {
            chatFragment.sendDoctorNotes(doctorNote.symptoms.orEmpty(), doctorNote, revisedVersion)
        } else {
            chatFragment.sendDoctorNotes(content, doctorNote, revisedVersion)
        }
    }

    /**
     * Same LiveData instance that onConsultationDetailUpdated posts into.
     */
    override fun getConsultationDetailLiveData(): LiveData<ConsultationDetail> {
        return medicineRequestList
    }

    /**
     * Closed, completed, or no tab manager yet: every call button is cleared. Otherwise audio and
     * video follow the package capabilities or the doctor profile, and the end-call button is
     * enabled.
     */
    fun updateConsultationState() {
        if (consultationStatus?.equals(
                "closed",
                ignoreCase = true,
            ) == true || consultationStatus?.equals("completed", ignoreCase = true) == true || null == tabManager
        ) {
            resetCallStates()
        } else {
            updateAudioCallVisibility()
            updateVideoCallVisibility()
            updateCallEndButton(true)
        }
    }

    /**
     * Anchored on the character-limit view, with the red background applied to the snackbar's own
     * view.
     */
    fun showMessageTooLongSnackbar() {
        val snackbar = Snackbar.make(binding.charLimitExceeded, getString(R.string.message_too_long), Snackbar.LENGTH_SHORT)
        val snackbarView = snackbar.view
        snackbarView.background = ContextCompat.getDrawable(requireContext(), R.drawable.snackbar_background_red)
        snackbar.show()
    }

    /**
     * A null or empty list gives false. A null item can match only when the list contains null.
     */
    fun isInList(
        item: String?,
        list: List<String>?,
    ): Boolean {
        return !list.isNullOrEmpty() && list.contains(item)
    }

    /**
     * Observes the view model's refresh LiveData, and each detail goes through
     * handleConsultationDetailForPatient.
     */
    fun fetchConsultationDetailForPatient() {
        Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getConsultationDetailForPatient (triggered from DoctorChatFragment - patient accepted) | consultationId=$consultationId")
        mViewModel?.refreshConsultationDetail
            ?.observe(viewLifecycleOwner, ::handleConsultationDetailForPatient)
    }

    /**
     * Acts only when the summary page is attached. A mini consultation with AI on and no takeover
     * shows the assessment dialog while it is pending, and otherwise does nothing. A mini
     * consultation without a single-notes count opens the summary flow. Everything else asks for
     * end confirmation. Exceptions are only logged.
     */
    fun endConsultation() {
        try {
            getSummaryFragment()?.takeIf { it.isAdded }?.apply {
                when {
                    isMiniConsultation() && isAirbenderEnabled && !isTakeoverEnabled() -> {
                        if (isAidaAssessmentPending()) {
                            showAidaAssessmentDialog()
                        }
                        return
                    }

                    isMiniConsultation() && !hasSingleNotesCount() -> {
                        onSummaryClicked("end_button")
                        return
                    }

                    else -> showEndConsultationDialog()
                }
            }
        } catch (e: Exception) {
            Timber.d("ConsultationDetailFragment -> onEndConsultationClicked -> Exception$e")
        }
    }

    /**
     * Records the notes flags, reads the patient id, secure-call support and start time, and
     * parses the participants and packages. It then binds the patient and updates the status. A
     * null response does nothing.
     */
    fun handleConsultationDetail(response: ConsultationDetail?) {
        response?.let {
            consultationNotes = it.consultationNotes
            consultationNotes?.let { notes ->
                if (!notes.doctorNote.isNullOrEmpty()) {
                    isDNSubmitted = true
                }
                markMedicalRecommendationsSubmitted(notes.medicalRecommendation)
            }

            val consultation = it.consultation
            if (consultation != null) {
                patientId = consultation.patientId
                val attributes = it.consultation?.attributes
                if (attributes != null) {
                    isSecureCallSupported = "TRUE".equals(attributes.secureAvChannelSupport, ignoreCase = true)
                }
                Timber.d(" isSecureCallSupported %b ", isSecureCallSupported)
                consultationStartedAt = consultation.consultationStartedAt
                parseConsultationDetail(it)
            }
            bindPatientDetails(it, consultationRoomData?.lastPaymentStatus)
            updateConsultationStatus(it)
        }
    }

    /**
     * Acts only when the detail has a card. It stores the status, updates the toolbar and pager,
     * posts the selected consultation, and refreshes the call buttons when the chat page is
     * showing.
     */
    fun updateConsultationStatus(consultationDetail: ConsultationDetail) {
        consultationDetail.consultationCard?.let { card ->
            consultationStatus = card.consultationStatus
            updateToolbarConsultationStatus(consultationStatus)

            showChatPageForClosedConsultation()
            showSummaryTab()
            postConsultationSelectedEvent()

            tabManager?.let { tabManager ->
                if (binding.vpChatPager.currentItem == tabManager.getTabIndex("message_list")) {
                    updateConsultationState()
                }
            }
        }
    }

    /**
     * Error codes 5207 and 5220 get the busy title. Every other code, or a missing one, gets the
     * generic title. Both use the same description.
     */
    fun showErrorDialog(error: UCError) {
        if (!error.code.isNullOrEmpty() && (error.code == "5207" || error.code == "5220")) {
            DialogUtils.showMessageDialog(
                appCompatActivity,
                getString(com.quadevel.qchat.R.string.doctor_busy_title),
                getString(com.quadevel.qchat.R.string.madura_dialog_stw_desc),
            )
        } else {
            DialogUtils.showMessageDialog(
                appCompatActivity,
                getString(com.quadevel.qchat.R.string.madura_dialog_stw_title),
                getString(com.quadevel.qchat.R.string.madura_dialog_stw_desc),
            )
        }
    }

    /**
     * With a patient present: stores the patient and detail, updates the toolbar, stores and posts
     * the acquirer with the given payment status, shows the matching ID card and patient detail,
     * refreshes private-practice call buttons, and shows the prescription review for reviewable
     * statuses.
     */
    fun bindPatientDetails(
        consultationDetail: ConsultationDetail,
        paymentStatus: String?,
    ) {
        consultationDetail.patient?.let { patient ->
            this.patient = patient
            toolbarStatusViewModel?.setPatientDetail(patient)
            setToolbarTitle(patient.name)

            val acquirer = patient.toPrescriptionAcquirer().apply {
                this.paymentStatus = paymentStatus
            }
            Prescription.setAcquirer(acquirer)

            consultationDetai = consultationDetail
            val consultationType = consultationDetail.consultation?.type ?: ""
            showIdCard(acquirer, paymentStatus, consultationRoomData?.isPvtPractice ?: false, consultationType)

            val prescriptionFeatureEnabled = isPrescriptionFeatureEnabled(consultationType)

            if (prescriptionFeatureEnabled || consultationType.equals("pd_erx_consultation", true)) {
                val doctorNotes = consultationDetail.consultationNotes?.doctorNote ?: emptyList()
                this.doctorNotes = doctorNotes
                showPatientDetail(doctorNotes, false)
            } else if (context?.let { container -> Utils.isContinuousCareEnabled(container) } == true) {
                showPatientDetail(null, true)
            }

            EventBus.getDefault().post(acquirer)

            consultationRoomData?.let { consultationRoomData ->
                if (consultationRoomData.isPvtPractice) {
                    handleCallStatusChange(consultationRoomData.patientActive)
                }
            }

            if (Util.isReviewableStatus(consultationDetail.consultation?.consultationStatus)) {
                setupPrescriptionReview()
            }
        }
    }


    /**
     * Takes the room data provider and the fragment listener from the host context when it
     * implements them. Both stay null otherwise. The listener is set here, before onCreate reads
     * from it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment
        if (context is IConsultationRoomDataProvider) {
            consultationRoomDataProvider = context
        }
        registerFragmentCallbacks()
        consultationDetailFragmentListener = (context as? ConsultationDetailFragmentListener)
    }

    /**
     * Passes the call's acknowledgement data to the shared call-complete listener. It then removes
     * the sticky event, so it is not delivered again the next time onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCallCompleteEvent(event: CallCompleteEvent) {
        DFMUtils.logMessage(tagName, localLogs(), "onCallCompleteEvent()")
        CallFlowLog.logEvent(
                tagName,
                "onCallCompleteEvent: received from call module " +
                        "room=${event.callAckData.roomId} " +
                        "reason=${event.callAckData.disconnectReason}",
        )
        CallCompleteListener.getOrCreateInstance().onCallComplete(event.callAckData)
        EventBus.getDefault().removeStickyEvent(CallCompleteEvent::class.java)
    }

    /**
     * Sticky, so a login result posted before registration is still delivered. Success asks the
     * toolbar to reload, and failure shows a toast and finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAuthListener(loginState: LoginState) {
        if (loginState.isSuccess) {
            toolbarStatusViewModel
                    ?.toolbarStatus
                    ?.postValue(ToolbarStatus.ReloadView())
        } else {
            Toast.makeText(
                    requireContext().applicationContext,
                    resources.getString(com.quadevel.qchat.R.string.error_msg_try_again),
                    Toast.LENGTH_SHORT,
            ).show()
            finishScreen()
        }
    }

    /**
     * Shows online or last-seen on the ID card. This happens only while the fragment is attached,
     * the consultation is started, the user is a chat participant and not the current account. A
     * missing last-active time is shown relative to now.
     */
    override fun onUserStateChanged(userState: UserState) {
        if (!isAdded) return

        if (isTypingActive(userState)) {
            val presenceUserId = userState.user.id

            if (isInList(presenceUserId, chatFragment?.getParticipantIds())) {
                val chatService: ChatServiceProtocol? = MaduraModuleProtocolImpl.getChatService()
                if (isTypingFromOtherUser(chatService?.account, presenceUserId, userState)) {
                    val lastSeen = ChatDateUtil.getRelativeTimeString(userState.lastActive ?: Date())
                    binding.idCard.setTypingIndicator(
                            if (userState.isOnline) {
                                getString(R.string.dc_online)
                            } else {
                                getString(R.string.dc_last_seen, lastSeen)
                            },
                    )
                }
            }
        }
    }

    /**
     * Shows the profile mismatch banner only for pd_erx consultations awaiting judgment. The ID
     * card's bottom padding shrinks while the banner is visible.
     */
    override fun onAidaAwaitingFlag(isAwaitingJudgment: Boolean) {
        val isProfileMismatchVisible = isAwaitingJudgment && isPdErxConsultation()
        binding.profileMismatchStickyMessageLayout.visibility = if (isProfileMismatchVisible) View.VISIBLE else View.GONE
        binding.aidaIdCard.setPadding(
                binding.aidaIdCard.paddingLeft,
                binding.aidaIdCard.paddingTop,
                binding.aidaIdCard.paddingRight,
                binding.aidaIdCard.resources.getDimensionPixelSize(
                        if (isProfileMismatchVisible) com.quadevel.androidcommons.R.dimen.margin_8dp else com.quadevel.eprescription.R.dimen.dp_16,
                ),
        )
    }

    /**
     * Shows the HMO banner while escalated, and hides it otherwise.
     */
    override fun onAidaEscalationFlag(isEscalated: Boolean) {
        binding.hmoStickyMessageLayout.visibility = if (isEscalated) View.VISIBLE else View.GONE
    }

    /**
     * Stores the status and also forwards it to the chat.
     */
    override fun onAidaStatusChanged(status: String) {
        aidaAssessmentStatus = status
        chatFragment?.setAidaAssessmentStatus(status)
    }

    /**
     * With doctor notes in the summary, asks to confirm leaving. Otherwise it asks the doctor to
     * write notes first. Exceptions are only logged.
     */
    fun onLeaveConsultationClicked() {
        try {
            val summaryFragment = getSummaryFragment()
            if (summaryFragment != null && summaryFragment.hasDoctorNotes()) {
                showLeaveConsultationDialog()
                return
            }
            showSendNotesDialog()
        } catch (e: Exception) {
            Timber.e("ConsultationDetailFragment -> onLeaveConsultationClicked -> Exception -> $e")
        }
    }

    // True only when every requested permission was granted; then the caller's flag decides.
    fun arePermissionsGranted(grantResults: IntArray, isAllowed: Boolean): Boolean {
        // An empty result array, as from a cancelled request, returns false.
        if (grantResults.isNotEmpty()) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return isAllowed
        }
        return false
    }

    /**
     * A null message is sent as an empty string. Without an attached chat nothing is sent.
     */
    fun sendChatMessage(message: String?) {
        val chatFragment = getActiveChatFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            return
        }
        chatFragment.sendTextMessage(message ?: "")
    }

    /**
     * Marks notes as sent, then needs the chat and at least one package. It stamps the patient id,
     * falls back to the referral id from the notes, sends the referral and, when a summary exists,
     * logs it with the primary diagnosis.
     */
    override fun onLabTestReferred(labTestReferralInfo: LabTestReferralInfo?, doctorId: String) {
        isDNSubmitted = true
        val chatFragment = getActiveChatFragment()
        val summaryFragment = getSummaryFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            return
        }

        val packages = labTestReferralInfo?.packages

        if (labTestReferralInfo == null || packages.isNullOrEmpty()) {
            Timber.e("labTestReferral data is not satisfied")
            return
        }
        labTestReferralInfo.patientId = patientId
        // Fall back to the lab referral id from the consultation notes
        if (labTestReferralInfo.referralId.isNullOrEmpty()) {
            val referralIdFromNotes = consultationNotes?.getLabReferralId()
            if (consultationNotes == null || referralIdFromNotes == null) {
                Timber.d("consultationNotes) or consultationNotes.getLabReferralId() null")
            } else {
                labTestReferralInfo.referralId = referralIdFromNotes
            }
        }
        chatFragment.sendLabTestReferral(consultationId ?: "", consultationRoomData?.conversationId ?: "", doctorId, labTestReferralInfo)
        summaryFragment?.let {
            AnalyticsUtil.trackLabReferralIssued(
                    consultationId,
                    packages,
                    doctorSpecialty ?: "",
                    it.getPrimaryDiagnosisCode(),
                    it.getPrimaryDiagnosisName(),
            )
        }
    }

    /**
     * A null letter or a missing chat is only logged. Otherwise the letter goes to the chat with
     * its source.
     */
    override fun onRestLetterGenerated(
            restLetter: RestLetter?,
            restRecommendationSource: Int,
    ) {
        if (restLetter == null) {
            Timber.d("Failed to submit rest recommendation. Cause: restLatter = null")
            return
        }
        getActiveChatFragment()?.sendRestRecommendation(restLetter, restRecommendationSource) ?: Timber.d("ChatFragment is NOT available")
    }

    /**
     * Marks recommendations as sent even when the chat is missing, in which case the miss is
     * logged. An empty list is reported as not sent. Otherwise the list and onCompletion go to the
     * chat.
     */
    override fun onPrescriptionSubmitted(
            prescriptionInfo: List<PrescriptionInfo>,
            restRecommendationSource: Int,
            onCompletion: (() -> Unit)?,
    ) {
        isMRSubmitted = true
        val chatFragment = getActiveChatFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            Timber.d(
                    "[ErxFlow] cid=$consultationId " +
                            "| chat screen not available, eRx card not sent " +
                            "(waitingForCallback=${onCompletion != null})",
            )
            TransporterLogger.getInstance().logPrescriptionNotSentIssue(
                    "ConsultationDetailFragment", consultationId, "ChatFragment is NOT available",
            )
        } else {
            if (prescriptionInfo.isNotEmpty()) {
                Timber.e(
                        "[ErxFlow] cid=$consultationId " +
                                "| handing eRx card to chat " +
                                "(revisedVersion=$restRecommendationSource, waitingForCallback=${onCompletion != null})",
                )
                chatFragment.sendPrescription(
                        prescriptionInfo.toList(),
                        restRecommendationSource,
                        onCompletion,
                )
            } else {
                TransporterLogger.getInstance().logPrescriptionNotSentIssue(
                        "ConsultationDetailFragment", consultationId, "Prescription is empty",
                )
            }
        }
    }

    /**
     * A null fee shows an error snackbar. Otherwise the fee goes to the attached chat with the
     * consultation and room ids and the given start time.
     */
    override fun onPvtFeeUpdated(
            pvtPracticeConsultationFee: PvtPracticeConsultationFee?,
            consultationStartTime: Long,
    ) {
        if (pvtPracticeConsultationFee == null) {
            Snackbar.make(
                    binding.idCard,
                    R.string.error_message_submit_consultaiton_fee_recommendation_failed,
                    Snackbar.LENGTH_SHORT,
            ).show()
            Timber.d("Failed to submit consultation fee recommendation. Cause: consultationFee = null")
            return
        }

        val chatFragment = getActiveChatFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            return
        }

        chatFragment.sendConsultationFeeRecommendation(
                pvtPracticeConsultationFee,
                consultationId ?: "",
                roomId ?: "",
                consultationStartTime,
        )
    }

    /**
     * A null referral shows an error snackbar. Otherwise it goes to the attached chat, or the miss
     * is logged.
     */
    override fun onDoctorReferralCreated(doctorReferral: DoctorReferral?) {
        if (doctorReferral == null) {
            Snackbar.make(
                    binding.idCard,
                    R.string.error_message_submit_doctor_referral_failed,
                    Snackbar.LENGTH_SHORT,
            ).show()
            Timber.d("Failed to submit doctor referral. Cause: doctorReferral = null")
            return
        }

        getActiveChatFragment()?.sendDoctorReferral(doctorReferral, consultationId ?: "", roomId ?: "") ?: Timber.d("ChatFragment is NOT available")
    }

    /**
     * Only the stored id changes. The view model keeps the repository built for the earlier id.
     */
    override fun onConsultationIdChanged(consultationId: String) {
        this.consultationId = consultationId
    }

    /**
     * Reloads the summary page's consultation detail when the summary reports an update.
     */
    override fun onSummaryUpdated() {
        refreshSummary()
    }

    /**
     * Posted, so the switch to page 1 runs after the current event finishes. It is skipped when
     * page 1 is already showing.
     */
    override fun onRefreshRequested() {
        if (binding.vpChatPager.currentItem != 1) {
            binding.vpChatPager.post {
                binding.vpChatPager.setCurrentItem(1, true)
            }
        }
    }

    /**
     * A null recommendation shows an error snackbar. Otherwise it goes to the attached chat with
     * the consultation, room and patient ids.
     */
    override fun onTestProcedureRecommended(testProcedureRecommendation: TestProcedureRecommendation?) {
        if (testProcedureRecommendation == null) {
            Snackbar.make(
                    binding.idCard,
                    R.string.error_message_submit_test_recommendation_failed,
                    Snackbar.LENGTH_SHORT,
            ).show()
            Timber.d("Failed to submit test recommendation. Cause: testProcedure = null")
            return
        }

        getActiveChatFragment()?.sendTestProcedureRecommendation(
                testProcedureRecommendation,
                consultationId ?: "",
                roomId ?: "",
                patientId ?: "",
        ) ?: Timber.d("ChatFragment is NOT available")
    }

    /**
     * Posted, like onRefreshRequested, and moves back to page 0 unless it is already showing.
     */
    override fun onSummaryClosed() {
        if (binding.vpChatPager.currentItem != 0) {
            binding.vpChatPager.post {
                binding.vpChatPager.setCurrentItem(0, true)
            }
        }
    }

    /**
     * Passes the visibility flag to the attached summary page as its assessing state.
     */
    override fun onAidaSummaryError(isVisible: Boolean) {
        val summaryFragment = getSummaryFragment()
        if (summaryFragment != null && summaryFragment.isAdded) {
            summaryFragment.setAidaAssessing(isVisible)
            summaryFragment.setAidaAssessing(isVisible)
        }
    }

    /**
     * Checks in order. awaiting_erx_approval in the second argument, or created in the first,
     * gives the initial text. Then created_with_erx, confirmed or on_hold, activated and expired
     * map to their texts. Anything else gives null. For example, ("activated",
     * "awaiting_erx_approval") gives the initial text.
     */
    fun getProgramStatusText(
            consultationStatus: String?,
            programStatus: String?,
    ): String? =
            when {
                programStatus.equals("awaiting_erx_approval", true) ||
                        "created" == consultationStatus -> resources.getString(R.string.initial_consultation)
                "created_with_erx" == consultationStatus -> resources.getString(R.string.erx_unredeemed)
                "confirmed" == consultationStatus ||
                        "on_hold" == consultationStatus -> resources.getString(R.string.awaiting_program_activation)
                "activated" == consultationStatus -> resources.getString(R.string.active_program)
                "expired" == consultationStatus -> resources.getString(R.string.program_completed)
                else -> null
            }

    fun setAudioVideoCallStarted(isAudioVideoCallStarted: Boolean) {
        this.isAudioVideoCallStarted = isAudioVideoCallStarted
    }

    /**
     * Tells the toolbar listener it closed, then finishes the activity. This is also the
     * back-press action.
     */
    fun exitConsultation() {
        toolbarChangeCallbackListener?.onToolbarClosed()
        finishScreen()
    }

    fun setH4CDFMStatusReceived(isH4CDFMStatusReceived: Boolean) {
        this.isH4CDFMStatusReceived = isH4CDFMStatusReceived
    }

    fun setHealthQuestionnaireStatus(isHealthQuestionnaireStatus: Boolean) {
        this.isHealthQuestionnaireStatus = isHealthQuestionnaireStatus
    }

    /**
     * Takes the doctor id from the first doctor participant, when there is one. It replaces the
     * capability list only with a non-empty list from the first package.
     */
    fun parseConsultationDetail(consultationDetail: ConsultationDetail) {
        val participantsList = consultationDetail.consultation?.participantsList
        if (!participantsList.isNullOrEmpty()) {
            participantsList.firstOrNull { it.participantType == "doctor" }?.let {
                doctorId = it.entityId
            }
        }
        val consultationPackages = consultationDetail.consultation?.consultationPackages
        if (!consultationPackages.isNullOrEmpty()) {
            val capabilities = consultationPackages[0]?.capabilities
            if (!capabilities.isNullOrEmpty()) {
                consultationPackageCapabilityList = capabilities
            }
        }
    }

    /**
     * Connect and disconnect both refresh the call buttons, and disconnect also clears the stored
     * call state. A failure is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallServiceConnected(event: CallServiceConnectionEvent) {
        DFMUtils.logMessage(
            tagName,
            isLoggingEnabled(),
            "onCallServiceConnected(), serviceConnectionTypes : ${event.serviceConnectionTypes}"
        )
        when (event.serviceConnectionTypes) {
            ServiceConnectionTypes.CONNECT -> {
                updateConsultationState()
            }

            ServiceConnectionTypes.DISCONNECT -> {
                callState = null
                updateConsultationState()
            }

            ServiceConnectionTypes.FAILED -> {
                Log.e(tagName, "onAgoraServiceConnectionFailed")
            }
        }
    }

    /**
     * Stores the latest call state and refreshes the call buttons. It is sticky, so the last state
     * is delivered on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallStatesEvent(event: CallStatesEvent) {
        callState = event.agoraCallStates
        DFMUtils.logMessage(tagName, isLoggingEnabled(), "onCallStatesEvent(), callState : $callState")
        updateConsultationState()
    }

    /**
     * Reads the validation id and flow flag from the listener set in onAttach, then restores the
     * status, room and duration from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        validationId = consultationDetailFragmentListener?.getValidationId()
        isForPrescriptionValidation = consultationDetailFragmentListener?.isRedirectToHistoryTab()
            ?: false
        arguments?.let {
            restoreState(it)
            if (consultationId.isNullOrEmpty() && !isForPrescriptionValidation) {
                Timber.d(" consultation id is empty, return ")
                return
            }
        }
    }

    /**
     * Inflates the layout and sets up the countdown composable. It loads room data and the toolbar
     * observer, then either waits for chat login, creates the chat fragment, or builds the
     * validation pager. The HMO alert text is set last.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentConsultationDetailBinding.inflate(inflater, container, false)
        binding.consultationExpiryTimer.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which ties the
            // label to this fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ExpiryTimerLabel()
            }
        }
        if (!isForPrescriptionValidation) {
            loadConsultationRoomData()
        }
        if (activity != null) {
            observeToolbarStatus()
        }
        Timber.d(" Consultation detail fragment onCreateView  with consultationId %s ", consultationId)
        if (!isForPrescriptionValidation) {
            if (!isChatServiceLoggedIn()) {
                Timber.d(" waiting for chat service to logged in")
                showLoading()
                reTryGetChatUserSession()
            } else {
                createChatFragment()
            }
        } else {
            chatFragment = DoctorChatFragment.newInstance(null)
            setupChatPager()
        }
        showHmoAlert()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stops the countdown before the view goes away, because the runnable touches the binding.
     */
    override fun onDestroyView() {
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        view?.let {
            KeyboardUtil.hideKeyboard(context, it)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Request codes 2 and 3 start audio or video calls when every permission is granted, and show
     * a toast otherwise. Other codes go to the attached chat and the superclass. An empty
     * permission array means the dialog was cancelled.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        CallFlowLog.logEvent(
            tagName,
            "onRequestPermissionsResult: requestCode=$requestCode " +
                "permissions=${permissions.contentToString()} " +
                "results=${grantResults.contentToString()}"
        )
        if (permissions.isEmpty()) {
            CallFlowLog.logWarning(
                tagName,
                "onRequestPermissionsResult: dialog cancelled, no result"
            )
            return
        }
        when (requestCode) {
            // Audio call permission request
            2 -> {
                if (arePermissionsGranted(grantResults, true)) {
                    startAudioCall()
                } else {
                    CallFlowLog.logWarning(
                        tagName,
                        "onRequestPermissionsResult: microphone permission denied, audio call not started"
                    )
                    Toast.makeText(
                        context,
                        "Permissions denied!!!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Video call permission request
            3 -> {
                if (arePermissionsGranted(grantResults, true)) {
                    startVideoCall()
                } else {
                    CallFlowLog.logWarning(
                        tagName,
                        "onRequestPermissionsResult: camera/microphone permission denied, video call not started"
                    )
                    Toast.makeText(
                        context,
                        "Permissions denied!!!",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> {
                activeChatFragment?.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
                    ?: Timber.e("MessagesListFragment is NOT available")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Re-posts the selected consultation each time the screen returns, and refreshes the patient
     * detail brief when it exists.
     */
    override fun onResume() {
        super.onResume()
        postConsultationSelectedEvent()
        patientDetail?.updateConsultationBrief()
    }

    /**
     * Registering delivers any pending sticky events to this class. The countdown is refreshed
     * because ticks stop in onStop.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        updateExpiryTimer()
    }

    /**
     * Stops the countdown and unregisters, so no event reaches a stopped screen.
     */
    override fun onStop() {
        super.onStop()
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back presses exit the consultation through exitConsultation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.addBackPressCallback {
            exitConsultation()
        }
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
    }

    /**
     * postValue allows the JSON to arrive from any thread. A null array is posted as it is.
     */
    override fun onPrescriptionJsonReceived(jsonData: JSONArray?) {
        medicineRequestData.postValue(jsonData)
    }

    override fun getRecommendedTemplatesLiveData(): LiveData<JSONArray> {
        return medicineRequestData
    }

    /**
     * Sends the products to the attached chat as a recommendation, with an empty room id or image
     * URL when those are null.
     */
    override fun onNotesSubmitted(
        consultationId: String,
        productList: List<PrescriptionInfo>,
        imageUrl: String?,
        validityDays: Int
    ) {
        activeChatFragment?.sendProductRecommendation(
            consultationId,
            roomId ?: "",
            imageUrl ?: "",
            productList.toMutableList(),
            validityDays
        )
            ?: Timber.e("ChatFragment is NOT available")
    }

    /**
     * Acts only when attached and the ids match, ignoring letter case. It marks the consultation
     * completed, clears questionnaire mode, updates the toolbar and shows the patient-ended
     * dialog. The sticky event is removed whether or not the ids match.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConsultationEndedFromPatient(consultationCompleted: EventConsultationCompleted) {
        val endedConsultationId = consultationCompleted.consultationId
        if (isAdded && endedConsultationId.equals(consultationId, true)) {
            consultationStatus = "completed"
            isHealthQuestionnaireStatus = false
            chatFragment?.setHealthQuestionnaireStatus(false)
            chatFragment?.hideDisabledInputPanel()
            chatFragment?.hideAidaResponse()
            updateToolbarConsultationStatus(consultationStatus)
            showPatientEndedDialog()
            activeChatFragment?.hideDummyClickHandler()
        }
        EventBus.getDefault().removeStickyEvent(EventConsultationCompleted::class.java)
    }

    /**
     * Changes the stored payment status only when one exists and differs, ignoring letter case.
     * For example, pending stored and PENDING received changes nothing. The ID card is updated
     * with the new status.
     */
    override fun onDocumentSelected(status: String) {
        consultationRoomData?.apply {
            val latestPaymentStatus = lastPaymentStatus
            if (latestPaymentStatus != null &&
                !latestPaymentStatus.equals(status, ignoreCase = true)
            ) {
                this.lastPaymentStatus = status
                binding.idCard.updatePaymentStatus(status, isPvtPractice)
            }
        }
    }

    /**
     * Shows typing or online on the ID card only for the bot user id listed by the chat, during a
     * started consultation, and when that id is not the current account.
     */
    override fun onTypingIndicator(typingIndicator: ChatRoomTypingIndicator) {
        if (isAdded) {
            val typingUserId = typingIndicator.userId
            if (isStartedWithValue(typingUserId) && isInList(typingUserId, chatFragment?.getAidaBotUserId())) {

                if (isAccountNotCurrentUser(MaduraModuleProtocolImpl.getChatService()?.account, typingUserId)) {
                    val message = if (typingIndicator.isTyping) getString(R.string.dc_typing) else getString(R.string.dc_online)
                    binding.idCard.setTypingIndicator(message)
                }
            }
        }
    }

    /**
     * Sends the text only when it is not blank. A missing chat is logged.
     */
    override fun showErxExplanation(text: String) {
        activeChatFragment?.sendTextMessageIfNotBlank(text) ?: Timber.e("ChatFragment is NOT available")
    }

    /**
     * Only a non-empty list sets the flag. Null or empty leaves it unchanged.
     */
    fun markMedicalRecommendationsSubmitted(medicalRecommendations: List<MedicalRecommendation>?) {
        if (medicalRecommendations != null && medicalRecommendations.isNotEmpty()) {
            isMRSubmitted = true
        }
    }

    /**
     * Forwards an activity result delivered through the event bus to the chat fragment.
     *
     * @param activityResultEvent ActivityResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateChatFragment(activityResultEvent: ActivityResultEvent) {
        activeChatFragment?.onActivityResult(
            activityResultEvent.requestCode,
            activityResultEvent.resultCode,
            activityResultEvent.data
        )
            ?: Timber.e("MessagesListFragment is NOT available")
    }

    /**
     * Starts whichever call was tapped, audio first, and clears that tap flag in the chat. With
     * neither flag set nothing starts.
     */
    override fun onCallPatientRequested() {
        val isAudioClicked = chatFragment?.isAudioClicked() ?: false
        val isVideoClicked = chatFragment?.isVideoClicked() ?: false
        DFMUtils.logMessage(
            tagName,
            isLoggingEnabled(),
            "isAudioClicked : $isAudioClicked, isVideoClicked: $isVideoClicked"
        )
        if (isAudioClicked) {
            startAudioCall()
            chatFragment?.setAudioClicked(false)
        } else if (isVideoClicked) {
            startVideoCall()
            chatFragment?.setVideoClicked(false)
        }
    }

    fun isAudioVideoCallStarted(): Boolean = isAudioVideoCallStarted

    /**
     * Each setter checks isConsultationActive, so after completion or closing this publishes
     * nothing to the toolbar.
     */
    fun resetCallStates() {
        updateCallAudioButton(false)
        setCallVideoButtonStatus(false)
        updateCallEndButton(false)
    }
}

