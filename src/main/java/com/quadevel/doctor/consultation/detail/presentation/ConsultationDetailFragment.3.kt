package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackDigitalClinicConsultationStarted
import com.quadevel.doctor.consultation.analytics.trackDoctorBlocked
import com.quadevel.doctor.consultation.analytics.trackDoctorUnblocked
import com.quadevel.doctor.consultation.analytics.trackRecommendationDraftAbandoned
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.doctor.AgoraRoomResult
import com.quadevel.doctor.consultation.events.EventConsultationSelected
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class ConsultationDetailFragment : BaseFragment(),
    ChatFragment.UserStateChangeListener, DoctorChatFragment.MedicineRequestReviewListener,
    ChatFragment.UserTypingListener, BaseSummaryFragment.SubmitNotesListener,
    DoctorChatFragment.AidaSummaryListener, SummaryFragment.SummaryUpdateListener,
    ConfirmationDialogFragment.Callback, AidaSummaryReviewListener {

    private lateinit var binding: FragmentConsultationDetailBinding
    private var chatFragment: DoctorChatFragment? = null
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null
    private var consultationId: String? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var consultationStatus: String? = null
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var expiryTimer: ConsultationExpiryTimer? = null
    private var isForPrescriptionValidation: Boolean = false
    private var isSecureCallSupported: Boolean = false
    private var patient: Patient? = null
    private var roomId: String? = null
    private var startDuration: Long = 0L
    private var tabManager: TabManager? = null

    // Follow-up Remote Consultation variables
    private var treatmentExpiry: Long? = null
    private var consultationType: String = "online"
    private var formGroupSubmissionId: String = ""
    private var dcCategory: String = ""
    private var treatmentStatus: String? = ""
    private var dcTreatmentDetails: String = ""
    private var treatmentBenefits: ArrayList<String> = ArrayList()

    private val tagName: String = ConsultationDetailFragment::class.java.simpleName

    // Text shown by the consultation expiry countdown, refreshed once a second while it runs
    private var expiryTimerText: String by mutableStateOf("")
    private val expiryTickHandler = Handler(Looper.getMainLooper())
    private val expiryTickRunnable = object : Runnable {
        override fun run() {
            updateExpiryTimer()
        }
    }

    private var isAirbenderEnabled: Boolean = false
    private var validationId: String? = null

    private fun postConsultationSelectedEvent() {
        val status = consultationStatus
        if (!status.isNullOrEmpty()) {
            if (status.equals("scheduled", ignoreCase = true)
                || "started".equals(status, ignoreCase = true)
            ) {
                // roomId is parsed as a Long, with "0" used when it is null. restoreState always
                // stores it as a number string.
                EventBus.c().m(
                    EventConsultationSelected(
                        consultationId ?: "",
                        (roomId ?: "0").toLong()
                    )
                )
            } else {
                // Statuses other than scheduled or started send -1 instead of a room id. A null or
                // empty status posts no event.
                EventBus.c().m(EventConsultationSelected(consultationId ?: "", -1L))
            }
        }
    }

    private fun showChatPager() {
        binding.pbContainer.visibility = View.GONE
        binding.vpChatPager.visibility = View.VISIBLE
    }

    /**
     * Logs whether the doctor is blocked or unblocked, once doctor and patient are known
     */
    private fun trackDoctorBlockState(status: String?) {
        // Nothing is logged until the doctor id, the doctor name and the patient name are all
        // known.
        if (doctorId != null && doctorName != null && patient?.name != null) {
            // Any status other than "active", including null, is reported as blocked.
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
                // Both labels of the free-text option are matched. If no typed reason is given,
                // the label itself is kept.
                if ((model.reason == "Others" || model.reason == "Lainnya") && otherReason != null) {
                    reasons.add(otherReason)
                } else {
                    // Entries with a null reason are dropped. An empty or null list still rejects
                    // the consultation, with no reasons.
                    model.reason?.let { reasons.add(it) }
                }
            }
        }
        rejectConsultation(reasons)
    }

    private fun trackConsultationStarted(detail: ConsultationDetail) {
        val followUpRemote = detail.consultationNotes?.followUpRemote
        // A consultation counts as a follow-up only when its notes carry a non-empty
        // followUpRemote value.
        val consultationKind = if (detail.consultationNotes != null && !followUpRemote.isNullOrEmpty()) {
            "follow up"
        } else {
            "initial"
        }
        trackDigitalClinicConsultationStarted(consultationType, consultationKind)
    }

    private fun trackDraftAbandoned(fragment: SummaryFragment?) {
        // The abandoned draft is logged only when the summary fragment holds a draft
        // recommendation.
        if (fragment != null && fragment.hasDraftRecommendation()) {
            trackRecommendationDraftAbandoned(consultationId, fragment.getDraftRecommendation())
        }
    }

    private fun openSummaryReview() {
        val fragment = getSummaryFragment()
        // The highlight is applied only while the summary fragment is attached.
        if (fragment != null && fragment.isAdded) {
            fragment.highlightView("review_button")
        }
    }

    /**
     * Shows the consultation expiry countdown for started online consultations without a digital clinic
     * category while time is left; otherwise hides the timer.
     */
    private fun updateExpiryTimer() {
        // Clears any pending tick first so repeated calls never leave more than one runnable
        // queued on the main looper.
        expiryTickHandler.removeCallbacks(expiryTickRunnable)
        // The tick can run before the binding is set; without a binding nothing is shown and no
        // further tick is posted.
        if (!this::binding.isInitialized) {
            return
        }
        val timer = expiryTimer
        val isStarted = "started".equals(consultationStatus, ignoreCase = true)
        val isOnline = "online".equals(consultationType, ignoreCase = true)
        // The countdown keeps running only while every condition holds; once one fails, the timer
        // is hidden and rescheduling stops.
        if (timer != null && isStarted && isOnline && dcCategory.isEmpty() && timer.hasTimeLeft()) {
            expiryTimerText = ConsultationExpiryTimer.formatRemaining(timer.remainingMillis())
            binding.consultationExpiryTimer.visibility = View.VISIBLE
            // Re-posts this same method, so the text refreshes once a second until a condition
            // above fails.
            expiryTickHandler.postDelayed(expiryTickRunnable, 1000L)
            return
        }
        binding.consultationExpiryTimer.visibility = View.GONE
    }

    private fun updateProfileMismatch(attributes: ConsultationDetail.ConsultationAttributes) {
        // A null mismatch flag is treated as false.
        onAidaAwaitingFlag(attributes.consultationProfileMismatch == true)
    }

    private fun updateDcCategory(attributes: ConsultationDetail.ConsultationAttributes) {
        if (attributes.dcConsultationCategory != null && attributes.dcConsultationParentCategory != null) {
            // If the mapping gives no display name, the fallback is "parent - category" with each
            // part passed through Utils.capitalizeWords. Nothing changes unless both categories
            // are present.
            dcCategory = Utils.getCategoryDisplayName(
                context,
                DoctorConsultationConfig.getInstance().getRemoteConfig().getCategoryMapping(),
                attributes.dcConsultationParentCategory,
                attributes.dcConsultationCategory
            ) ?: String.format(
                "%s - %s",
                Utils.capitalizeWords(attributes.dcConsultationParentCategory),
                Utils.capitalizeWords(attributes.dcConsultationCategory)
            )
        }
    }

    /**
     * Manages call buttons and resets call states when a consultation status changes
     */
    private fun handleCallStatusChange(newStatus: String) {
        // Any status other than "active" resets the input and call states. "active" only refreshes
        // recommendations.
        if ("active" != newStatus) {
            chatFragment?.resetInputState()
            if (chatFragment != null) {
                resetCallStates()
            } else {
                Timber.a.c(tagName, "MessagesListFragment is NOT available")
            }
        } else {
            chatFragment?.refreshRecommendations()
                ?: Timber.a.c(tagName, "MessagesListFragment is NOT available")
        }
    }

    /**
     * Sets the Registration Form Details for Initial & Follow-up Consultations
     */
    private fun pushDataToSummary() {
        getSummaryFragment()?.let {
            if (it.isAdded) {
                // Empty values are skipped so they never overwrite what the summary fragment
                // already holds.
                if (formGroupSubmissionId.isNotEmpty()) {
                    it.formGroupSubmissionId = formGroupSubmissionId
                }
                if (treatmentBenefits.isNotEmpty()) {
                    it.treatmentBenefits = treatmentBenefits
                }
                if (dcTreatmentDetails.isNotEmpty()) {
                    it.treatmentDetails = dcTreatmentDetails
                }
                if (dcCategory.isNotEmpty()) {
                    it.dcCategoryDetails = dcCategory
                }
            }
        }
    }

    private fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            consultationStatus = bundle.getString("consultation_status")
            // A missing conversation id is restored as "0", matching the default used when posting
            // the selection event.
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
            // An expiry of 0 means none, so an earlier expiry is kept rather than cleared.
            if (treatmentDetails.expiryDate != 0L) {
                treatmentExpiry = treatmentDetails.expiryDate
            }
            // treatmentStatus starts as "", so the text is built even when no status has been set
            // yet.
            treatmentStatus?.let { status ->
                val expiryText = if (treatmentExpiry != null && treatmentExpiry != 0L) {
                    getString(R.string.chat_open_until, DCDateUtil.formatDate(treatmentExpiry ?: 0L))
                } else {
                    ""
                }
                // For example, status "Active" with no expiry gives "Active " with a trailing
                // space.
                dcTreatmentDetails = "$status $expiryText"
            }
        }
    }

    private fun refreshSummary() {
        getSummaryFragment()?.loadSummary()
    }

    /**
     * Tells the chat fragment to start an audio or video call in the given room
     */
    private fun handleAgoraRoomDetails(callInitiated: String?, agoraRoomResult: AgoraRoomResult?) {
        // Callers must pass an AgoraRoomResult.Success; any other value, including null, makes
        // this cast throw.
        val callRoomData = (agoraRoomResult as AgoraRoomResult.Success).callRoomData
        CallFlowLog.logEvent(
            tagName,
            "handleAgoraRoomDetailsConsultation: callType=$callInitiated room=${callRoomData.roomId} secure=$isSecureCallSupported chatFragmentReady=${chatPagerAdapter != null && chatFragment?.isAdded == true}"
        )
        // The call is started only when the pager exists and the chat fragment is attached;
        // otherwise the attempt is logged as not sent.
        if (chatPagerAdapter != null && chatFragment?.isAdded == true) {
            if ("audio".equals(callInitiated, ignoreCase = true)) {
                chatFragment?.startAudioCall(
                    consultationId ?: "",
                    roomId.toString(),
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
        Timber.a.q("MessagesListFragment is NOT available")
    }

    private fun isTakeoverEnabled(): Boolean {
        val preference = requireActivity().getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)
        // The key is PD_TAKEOVER followed by the consultation id, read from the
        // "TAKEOVER_PREFRENCE" file. A missing entry counts as false.
        val isTakeoverEnabled = preference.getBoolean(PD_TAKEOVER+ consultationId, false)
        return isTakeoverEnabled
    }
    private fun forwardDetailToChat(detail: ConsultationDetail?) {
        val chat = getActiveChatFragment()
        if (detail != null && chat != null) {
            chat.setConsultationDetails2(
                detail
            )
        }
    }

    private fun getSummaryFragment(): SummaryFragment? {
        val chatAdapter = chatPagerAdapter
        val tabManager = tabManager
        if (chatAdapter != null && tabManager != null) {
            // Returns null when the fragment at the "summaryFragment" tab index is not a
            // SummaryFragment.
            val fragment = chatAdapter.getFragmentAt(tabManager.getTabIndex("summaryFragment"))
            if (fragment is SummaryFragment) {
                return fragment
            }
        }
        return null
    }


    /**
     * Prefers the fragment at the adapter's "message_list" tab and falls back to the held
     * chatFragment. Only attached fragments are returned.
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
    companion object {
        private const val PD_TAKEOVER = "pd_take_over"
    }
}
