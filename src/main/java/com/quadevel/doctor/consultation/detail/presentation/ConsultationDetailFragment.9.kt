package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import com.quanevex.common.events.CallCompleteEvent
import com.quanevex.common.utils.DFMUtils
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.CallCompleteListener
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.LoginState
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.localLogs
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatDateUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Date

/**
 * Relays what the summary side submits (prescriptions, referrals, rest letters, fee and test
 * recommendations) to the active chat fragment, and switches the chat pager between its first and
 * second pages.
 */
class ConsultationDetailFragment :
        BaseFragment(),
        ConfirmationDialogFragment.Callback,
        BaseSummaryFragment.SubmitNotesListener,
        ChatFragment.UserStateChangeListener,
        ChatFragment.UserTypingListener,
        DoctorChatFragment.MedicineRequestReviewListener,
        AidaSummaryReviewListener,
        SummaryFragment.SummaryUpdateListener,
        DoctorChatFragment.AidaSummaryListener {
    private lateinit var binding: FragmentConsultationDetailBinding
    private var isH4CDFMStatusReceived = false
    private var isHealthQuestionnaireStatus = false
    private var isMRSubmitted = false
    private var isDNSubmitted = false
    private var isAudioVideoCallStarted = false

    var doctorSpecialty: String? = ""
        private set

    var doctorSpecialityId: String = ""
        private set

    var doctorName: String? = null
        private set

    private var chatFragment: DoctorChatFragment? = null

    private val tagName: String = ConsultationDetailFragment::class.java.simpleName

    private var consultationId: String? = null

    private var patientId: String? = null

    private var roomId: String? = null

    var doctorId: String? = null
        private set

    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null

    private var consultationPackageCapabilityList: List<String> = arrayListOf()

    private var consultationRoomDataProvider: IConsultationRoomDataProvider? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var consultationNotes: PrescriptionConsultation.ConsultationNotes? = null
    private var aidaAssessmentStatus: String? = null

    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment
        // Hosts that do not implement the provider leave it null; the cast on the listener below
        // is also safe and leaves it null on a mismatch.
        if (context is IConsultationRoomDataProvider) {
            consultationRoomDataProvider = context
        }
        registerFragmentCallbacks()
        consultationDetailFragmentListener = (context as? ConsultationDetailFragmentListener)
    }

    /**
     * Sticky, so a call result posted while this fragment was not registered is still delivered
     * once it registers.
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
        // Removed after handling so the same completion is not delivered again on the next
        // registration and reported twice.
        EventBus.getDefault().removeStickyEvent(CallCompleteEvent::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAuthListener(loginState: LoginState) {
        // Success only asks the toolbar to reload; postValue hands the change over asynchronously.
        if (loginState.isSuccess) {
            toolbarStatusViewModel
                    ?.toolbarStatus
                    ?.postValue(ToolbarStatus.ReloadView())
        } else {
            // Application context keeps the toast valid after the screen is finished on the next
            // line.
            Toast.makeText(
                    requireContext().applicationContext,
                    resources.getString(com.quadevel.qchat.R.string.error_msg_try_again),
                    Toast.LENGTH_SHORT,
            ).show()
            finishScreen()
        }
    }

    override fun onUserStateChanged(userState: UserState) {
        // Binding and string lookups below need an attached fragment, so late presence updates are
        // dropped.
        if (!isAdded) return

        if (isTypingActive(userState)) {
            val presenceUserId = userState.getUser().getId()

            // Presence from users outside this chat's participants is ignored.
            if (isInList(presenceUserId, chatFragment?.getParticipantIds())) {
                val chatService: ChatServiceProtocol? = MaduraModuleProtocolImpl.getChatService()
                if (isTypingFromOtherUser(chatService?.account, presenceUserId, userState)) {
                    // A missing last-active time falls back to now, so the text is relative to the
                    // current moment.
                    val lastSeen = ChatDateUtil.getRelativeTimeString(userState.getLastActive() ?: Date())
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

    override fun onAidaAwaitingFlag(isAwaitingJudgment: Boolean) {
        // The banner shows only for a PD eRx consultation that is awaiting judgment; the card's
        // bottom padding shrinks from 16dp to 8dp while it is visible.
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

    override fun onAidaEscalationFlag(isEscalated: Boolean) {
        binding.hmoStickyMessageLayout.visibility = if (isEscalated) View.VISIBLE else View.GONE
    }

    override fun onAidaStatusChanged(status: String) {
        aidaAssessmentStatus = status
        chatFragment?.setAidaAssessmentStatus(status)
    }

    fun onLeaveConsultationClicked() {
        try {
            val summaryFragment = getSummaryFragment()
            // The leave dialog appears only once notes are submitted; with no summary fragment the
            // send-notes dialog is shown.
            if (summaryFragment != null && summaryFragment.isNotesSubmitted()) {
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
        // An empty result array, as with an interrupted request, counts as not granted.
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

    fun sendChatMessage(message: String?) {
        val chatFragment = getActiveChatFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            return
        }
        // A null message is sent as an empty string.
        chatFragment.sendTextMessage(message ?: "")
    }

    override fun onLabTestReferred(labTestReferralInfo: LabTestReferralInfo?, doctorId: String) {
        // The flag is set before any check, so it stays true even when nothing is sent below.
        isDNSubmitted = true
        val chatFragment = getActiveChatFragment()
        val summaryFragment = getSummaryFragment()
        if (chatFragment == null) {
            Timber.d("ChatFragment is NOT available")
            return
        }

        val packages = labTestReferralInfo?.packages

        // Nothing is sent and no analytics are tracked without at least one package.
        if (labTestReferralInfo == null || packages.isNullOrEmpty()) {
            Timber.e("labTestReferral data is not satisfied")
            return
        }
        // The patient id always comes from this screen, overwriting whatever the referral carried.
        labTestReferralInfo.patientId = patientId
        // Fall back to the lab referral id from the consultation notes
        if (labTestReferralInfo.referralId.isNullOrEmpty()) {
            val referralIdFromNotes = consultationNotes?.labReferralId
            if (consultationNotes == null || referralIdFromNotes == null) {
                Timber.d("consultationNotes) or consultationNotes.getLabReferralId() null")
            } else {
                labTestReferralInfo.referralId = referralIdFromNotes
            }
        }
        // Missing consultation or conversation ids are sent as empty strings rather than stopping
        // the send.
        chatFragment.sendLabTestReferral(consultationId ?: "", consultationRoomData?.conversationId ?: "", doctorId, labTestReferralInfo)
        // The referral is sent either way; only the analytics need the summary fragment for
        // diagnosis fields.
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

    override fun onPrescriptionSubmitted(
            prescriptionInfo: List<PrescriptionInfo>,
            restRecommendationSource: Int,
            onCompletion: (() -> Unit)?,
    ) {
        // Marked submitted whether or not the eRx card reaches the chat.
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
            // onCompletion is handed on only in this branch; when the list is empty or the chat is
            // missing it is never invoked here.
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

    override fun onPvtFeeUpdated(
            pvtPracticeConsultationFee: PvtPracticeConsultationFee?,
            consultationStartTime: Long,
    ) {
        // A null fee is reported to the user with a snackbar and nothing is sent.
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

        // The log runs when there is no active chat fragment.
        getActiveChatFragment()?.sendDoctorReferral(doctorReferral, consultationId ?: "", roomId ?: "") ?: Timber.d("ChatFragment is NOT available")
    }

    override fun onRefreshRequested() {
        // post queues the page switch on the pager's message queue, so it runs after this callback
        // returns.
        if (binding.vpChatPager.currentItem != 1) {
            binding.vpChatPager.post {
                selectSecondPage(this@ConsultationDetailFragment)
            }
        }
    }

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

    override fun onSummaryClosed() {
        // Returns to the first page only if another page is showing.
        if (binding.vpChatPager.currentItem != 0) {
            binding.vpChatPager.post {
                selectFirstPage(this@ConsultationDetailFragment)
            }
        }
    }

    override fun onAidaSummaryError(isVisible: Boolean) {
        val summaryFragment = getSummaryFragment()
        if (summaryFragment != null && summaryFragment.isAdded) {
            summaryFragment.setAidaAssessing(isVisible)
            summaryFragment.setAidaAssessing(isVisible)
        }
    }

    fun getProgramStatusText(
            consultationStatus: String?,
            programStatus: String?,
    ): String? =
            when {
                // Order matters: an awaiting_erx_approval program status wins over any
                // consultation status. programStatus is compared ignoring case, consultation
                // status exactly. For example, "AWAITING_ERX_APPROVAL" with "activated" gives the
                // initial-consultation text, and an unknown status gives null.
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

    fun exitConsultation() {
        // The toolbar listener is told before the screen finishes.
        toolbarChangeCallbackListener?.onToolbarClosed()
        finishScreen()
    }

    fun setH4CDFMStatusReceived(isH4CDFMStatusReceived: Boolean) {
        this.isH4CDFMStatusReceived = isH4CDFMStatusReceived
    }

    fun setHealthQuestionnaireStatus(isHealthQuestionnaireStatus: Boolean) {
        this.isHealthQuestionnaireStatus = isHealthQuestionnaireStatus
    }

    fun parseConsultationDetail(consultationDetail: ConsultationDetail) {
        val participantsList = consultationDetail.consultation?.participantsList
        if (!participantsList.isNullOrEmpty()) {
            // Only the first participant typed "doctor" is used; with none, doctorId keeps its
            // previous value.
            participantsList.firstOrNull { it.participantType == "doctor" }?.let {
                doctorId = it.entityId
            }
        }
        val consultationPackages = consultationDetail.consultation?.consultationPackages
        if (!consultationPackages.isNullOrEmpty()) {
            // Capabilities come from the first package only; a null or empty list leaves the
            // previous capabilities in place.
            val capabilities = consultationPackages[0]?.capabilities
            if (!capabilities.isNullOrEmpty()) {
                consultationPackageCapabilityList = capabilities
            }
        }
    }
}
