package com.quadevel.doctor.consultation.detail.presentation

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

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
    private var roomId: String? = null
    private var consultationId: String? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var consultationStartedAt: Long = 0

    private var mViewModel: ConsultationDetailViewModel? = null
    private var isSecureCallSupported: Boolean = false
    private var chatFragment: DoctorChatFragment? = null

    private var tabManager: TabManager? = null
    private val medicineRequestList: MutableLiveData<ConsultationDetail> = MutableLiveData<ConsultationDetail>()
    private var isMRSubmitted: Boolean = false
    private var isDNSubmitted: Boolean = false
    private var doctorId: String? = null
    private var patientId: String? = null
    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null
    private var patient: Patient? = null
    private lateinit var doctorNotes: List<DoctorNote>
    private var consultationDetai: ConsultationDetail? = null
    private lateinit var binding: FragmentConsultationDetailBinding
    private var consultationNotes: PrescriptionConsultation.ConsultationNotes? = null
    private var isAirbenderEnabled: Boolean = false
    private var consultationStatus: String? = null
    private var aidaAssessmentStatus: String? = null

    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        data: Bundle?,
    ) {
        // Codes not listed here are ignored. 1002, 1003 and 1006 receive the result code whatever
        // it is; every other case acts only on RESULT_OK.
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

        // Runs after every result, including unmatched codes and cancelled results.
        getActiveChatFragment()?.hideDummyClickHandler()
    }

    override fun onMedicineRequestSubmitted(
        consultationId: String,
        prescriptionlist: MutableList<RecommendedTemplate>,
        mrRevisedVersion: String?,
    ) {
        // If the summary fragment is not attached, the recommendations are dropped without notice.
        getSummaryFragment()?.takeIf { it.isAdded }
            ?.sendRecommendations(consultationId, prescriptionlist, mrRevisedVersion)
    }

    override fun onMedicineTemplatesSelected(
        consultationId: String,
        prescriptionlist: MutableList<RecommendedTemplate>,
    ) {
        getSummaryFragment()?.takeIf { it.isAdded }
            ?.applyRecommendedTemplates(consultationId, prescriptionlist)
    }

    override fun onMedicineRequestUpdated(detail: ConsultationDetail?) {
        if (detail != null) {
            medicineRequestList.n(detail)
        }
    }

    override fun onAidaEnabledChanged(isEnabled: Boolean?) {
        // A null flag counts as disabled, and the field and the chat fragment always get the same
        // value.
        isAirbenderEnabled = isEnabled ?: false
        chatFragment?.setAirbenderEnabled(isEnabled ?: false)
    }

    override fun onAidaSummary(status: String) {
        aidaAssessmentStatus = status
    }

    override fun onSummaryReceived(aidaSummary: String?) {
        // Tracking runs before the refresh, and both are skipped when the summary fragment is not
        // attached.
        getSummaryFragment()?.takeIf { it.isAdded }?.let {
            it.trackAidaSummaryReview(aidaSummary)
            onRefreshRequested()
        }
    }

    override fun onSubmitNotesWithPrescription(prescription: List<PrescriptionInfo>, revisedVersion: Int, erxExplanationText: String, onSent: (() -> Unit)?) {
        Timber.a("[ErxExplanation] ConsultationDetailFragment: sending prescription with chained erx explanation, revisedVersion=$revisedVersion")
        // Set before any check, so it stays true even when the chat fragment is missing or the
        // list is empty and nothing is sent.
        isMRSubmitted = true
        val chatFragment = getActiveChatFragment() ?: run {
            Timber.c("ChatFragment is NOT available")
            return
        }
        if (prescription.isNotEmpty()) {
            // The explanation is confirmed only from the send callback, so it always follows the
            // prescription. With an empty list neither is sent and onSent is never called.
            chatFragment.sendPrescription(prescription.toList(), revisedVersion) {
                confirmErxExplanation(chatFragment, erxExplanationText, onSent)
            }
        }
    }

    /**
     * A null account gives false. Otherwise true only when roomId differs from the account's user
     * id.
     */
    fun isAccountNotCurrentUser(account: ChatAccount?, roomId: String?) =
        account != null && roomId != account.user.id

    fun showSnackbar(
        isOnlineStatus: Boolean,
        message: String,
    ) {
        val background = if (isOnlineStatus) R.drawable.snackbar_black_background else R.drawable.snackbar_background_red
        Util.makeSnackbar(requireView(), message, background, Snackbar.LENGTH_SHORT, Gravity.TOP).show()
    }

    fun isTypingFromOtherUser(
        chatAccount: ChatAccount?,
        roomId: String?,
        userState: UserState?,
    ) = chatAccount != null && roomId != chatAccount.user.id && userState != null

    fun isTypingActive(userState: UserState) =
        "started".equals(consultationStatus, ignoreCase = true) &&
            !userState.user.id.isNullOrEmpty()

    fun isStartedWithValue(value: String?): Boolean =
        "started".equals(consultationStatus, ignoreCase = true) && !value.isNullOrEmpty()

    fun updateActivityState() {
        (activity as? ConsultationDetailActivity)?.setMenuEnabled(true)
    }

    override fun onFollowUpSelected(followUp: FollowUp?) {
        val currentChatFragment = getActiveChatFragment() ?: run {
            Timber.c("ChatFragment is NOT available")
            return
        }

        // Local copies let the null checks smart-cast the mutable fields and fix their values for
        // this call.
        val safeConsultationId = consultationId
        val safeDoctorId = doctorId
        val safeRoomId = roomId

        // Logs every missing value, not just the first, before giving up.
        if (followUp == null || safeConsultationId == null || safeDoctorId == null || safeRoomId == null) {
            if (null == followUp) Timber.c("followUp is null")
            if (null == safeConsultationId) Timber.c("consultationId is null")
            if (null == safeDoctorId) Timber.c("doctorId is null")
            if (null == safeRoomId) Timber.c("roomId is null")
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

    override fun onDoctorNoteEdited(
        doctorNote: DoctorNote,
        revisedVersion: Int,
    ) {
        // Set before the checks below, so it stays true even when nothing is sent.
        isDNSubmitted = true
        val chatFragment = getActiveChatFragment() ?: run {
            Timber.c("ChatFragment is NOT available")
            return
        }
        // When note, diagnosis and advice are all null or empty, nothing is sent.
        if (doctorNote.note.isNullOrEmpty() && doctorNote.diagnosis.isNullOrEmpty() && doctorNote.advice.isNullOrEmpty()) return

        val content = buildSummaryText(doctorNote.note, doctorNote.diagnosis, doctorNote.advice)
        // A note with an id sends only its note text. Without an id, the combined summary built
        // from note, diagnosis and advice is sent.
        if (doctorNote.id != null) {
            chatFragment.sendDoctorNotes(doctorNote.note, doctorNote, revisedVersion)
        } else {
            chatFragment.sendDoctorNotes(content, doctorNote, revisedVersion)
        }
    }

    override fun getConsultationDetailLiveData(): LiveData<ConsultationDetail> {
        return medicineRequestList
    }

    fun updateConsultationState() {
        // Closed or completed (any case), or no tab manager yet, resets call controls. Otherwise
        // the audio, video and end buttons are refreshed.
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

    fun showMessageTooLongSnackbar() {
        val snackbar = Snackbar.make(binding.charLimitExceeded, getString(R.string.message_too_long), Snackbar.LENGTH_SHORT)
        val snackbarView = snackbar.view
        snackbarView.background = ContextCompat.g(requireContext(), R.drawable.snackbar_background_red)
        snackbar.show()
    }

    fun isInList(
        item: String?,
        list: List<String>?,
    ): Boolean {
        // A null or empty list gives false.
        return !list.isNullOrEmpty() && list.contains(item)
    }

    fun fetchConsultationDetailForPatient() {
        Timber.a("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getConsultationDetailForPatient (triggered from DoctorChatFragment - patient accepted) | consultationId=$consultationId")
        mViewModel?.refreshConsultationDetail
            ?.observe(viewLifecycleOwner, ::handleConsultationDetailForPatient)
    }

    private fun handleConsultationDetailForPatient(result: DoctorConsultationDetailResult) {
        when (result) {
            is DoctorConsultationDetailResult.Success -> {
                // Only Success is handled. The detail is applied to this fragment before it is
                // published, so observers see the state already updated.
                val fetchedDetail = result.data
                handleConsultationDetail(fetchedDetail)
                medicineRequestList.value = fetchedDetail
            }
            else -> Unit
        }
    }

    fun endConsultation() {
        // Nothing happens when the summary fragment is missing or not added. Exceptions are only
        // logged, never rethrown.
        try {
            getSummaryFragment()?.takeIf { it.isAdded }?.apply {
                when {
                    // Branch order matters. An Aida-enabled mini consultation without takeover
                    // never reaches the end dialog, and when no assessment is pending it returns
                    // with nothing shown. Each return exits endConsultation, not just the apply
                    // block.
                    isMiniConsultation() && isAirbenderEnabled && !isTakeoverEnabled() -> {
                        if (isAidaAssessmentPending()) {
                            showAidaAssessmentDialog()
                        }
                        return
                    }

                    // A mini consultation that fails hasSingleNotesCount opens the summary instead
                    // of the end dialog.
                    isMiniConsultation() && !hasSingleNotesCount() -> {
                        onSummaryClicked("end_button")
                        return
                    }

                    else -> showEndConsultationDialog()
                }
            }
        } catch (e: Exception) {
            Timber.a("ConsultationDetailFragment -> onEndConsultationClicked -> Exception$e")
        }
    }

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
                    // Case-insensitive. Without attributes, the previous value is kept.
                    isSecureCallSupported = "TRUE".equals(attributes.secureAvChannelSupport, ignoreCase = true)
                }
                Timber.a(" isSecureCallSupported %b ", isSecureCallSupported)
                consultationStartedAt = consultation.consultationStartedAt
                updateConsultationDetail(it)
            }
            // Runs even when consultation is null, using the room's last payment status.
            bindPatientDetails(it, consultationRoomData?.lastPaymentStatus)
            updateConsultationStatus(it)
        }
    }

    fun updateConsultationStatus(consultationDetail: ConsultationDetail) {
        // Without a consultation card the status, tabs and toolbar are left unchanged.
        consultationDetail.consultationCard?.let { card ->
            consultationStatus = card.consultationStatus
            updateToolbarConsultationStatus(consultationStatus)

            handleClosedConsultation2()
            showSummaryTab()
            postConsultationSelectedEvent()

            tabManager?.let { tabManager ->
                if (binding.vpChatPager.currentItem == tabManager.getTabIndex("message_list")) {
                    updateConsultationState()
                }
            }
        }
    }

    fun showErrorDialog(error: UCError) {
        // These two codes get the busy title. Both branches use the same description.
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

    fun bindPatientDetails(
        consultationDetail: ConsultationDetail,
        paymentStatus: String?,
    ) {
        consultationDetail.patient?.let { patient ->
            this.patient = patient
            toolbarStatusViewModel?.setPatientDetail(patient)
            setToolbarTitle(patient.name)

            // The payment status is set on the acquirer before it is stored and posted, so both
            // see it.
            val acquirer = patient.toPrescriptionAcquirer().apply {
                this.paymentStatus = paymentStatus
            }
            Prescription.setAcquirer(acquirer)

            consultationDetai = consultationDetail
            val consultationType = consultationDetail.consultation?.type ?: ""
            showIdCard(acquirer, paymentStatus, consultationRoomData?.isPvtPractice ?: false, consultationType)

            val prescriptionFeatureEnabled = isPrescriptionFeatureEnabled(consultationType)

            // Type matching is case-insensitive. doctorNotes is lateinit and assigned only in this
            // branch, so reading it when the branch did not run throws
            // UninitializedPropertyAccessException.
            if (prescriptionFeatureEnabled || consultationType.equals("pd_erx_consultation", true)) {
                val doctorNotes = consultationDetail.consultationNotes?.doctorNote ?: emptyList()
                this.doctorNotes = doctorNotes
                showPatientDetail(doctorNotes, false)
            } else if (context?.let { container -> Utils.isContinuousCareEnabled(container) } == true) {
                showPatientDetail(null, true)
            }

            EventBus.c().m(acquirer)

            consultationRoomData?.let { consultationRoomData ->
                if (consultationRoomData.isPvtPractice) {
                    handleCallStatusChange(consultationRoomData.patientActive)
                }
            }

            // Uses the consultation's own status, not the card status stored in
            // consultationStatus.
            if (Util.isReviewableStatus(consultationDetail.consultation?.consultationStatus)) {
                setupPrescriptionReview()
            }
        }
    }
}
