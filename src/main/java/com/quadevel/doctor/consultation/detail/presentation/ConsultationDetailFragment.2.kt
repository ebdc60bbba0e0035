package com.quadevel.doctor.consultation.detail.presentation

import android.view.View
import androidx.compose.runtime.Composable
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackCallInitiated
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.AgoraRoomResult
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ConsultationDetailFragment : BaseFragment(), ConfirmationDialogFragment.Callback,
        BaseSummaryFragment.SubmitNotesListener, ChatFragment.UserStateChangeListener, ChatFragment.UserTypingListener,
        DoctorChatFragment.MedicineRequestReviewListener, AidaSummaryReviewListener, SummaryFragment.SummaryUpdateListener,
        DoctorChatFragment.AidaSummaryListener {
    private lateinit var binding: FragmentConsultationDetailBinding
    private val tagName = ConsultationDetailFragment::class.java.simpleName
    private var consultationDetailFragmentListener: ConsultationDetailFragmentListener? = null

    private var mViewModel: ConsultationDetailViewModel? = null
    private var toolbarStatusViewModel: ConsultationDetailToolbarViewModel? = null
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null
    private var chatFragment: DoctorChatFragment? = null
    private var consultationDetai: ConsultationDetail? = null
    private var consultationId: String? = null
    private var roomId: String? = null
    private var patient: Patient? = null
    private var consultationRoomData: ConsultationRoomData? = null
    private var consultationType: String = "online"
    private var consultationRoomDataProvider: IConsultationRoomDataProvider? = null
    private var aidaAssessmentStatus: String? = null

    companion object

    private fun startAudioCall() {
        // Audio and video use different connectivity checks; a connection may allow one call type
        // and block the other.
        val canMakeAudioCall = isConnectionFast()
        CallFlowLog.logEvent(tagName, "startAudioCall: canMakeAudioCall=$canMakeAudioCall consultation=$consultationId")
        if (canMakeAudioCall) {
            requestCallRoom("audio")
        } else {
            CallFlowLog.logWarning(tagName, "startAudioCall: network too weak, call blocked")
            showNetworkWeakDialog()
        }
    }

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

    private fun requestCallRoom(callType: String) {
        // viewLifecycleOwner throws when there is no view, so this check must come before observe;
        // without it a late call tap would crash.
        if (!isAdded || view == null) {
            CallFlowLog.logWarning(tagName, "getCallRoomData skipped: fragment view unavailable callType=$callType")
            Timber.q("getCallRoomData skipped: fragment view unavailable for callType %s", callType)
            return
        }
        CallFlowLog.logEvent(tagName, "getCallRoomData: creating call room callType=$callType consultation=$consultationId")
        // Tracked before the room result arrives, so failed room requests are counted too.
        callType.trackCallInitiated()
        // A null consultationId is sent as an empty string. If mViewModel is null, nothing is
        // observed and no loading state is shown. Each call creates a new observer bound to the
        // view lifecycle.
        mViewModel?.getAgoraRoomDetailForConsultation(consultationId.orEmpty(), callType)?.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AgoraRoomResult.Loading -> {
                    CallFlowLog.logEvent(tagName, "getCallRoomData: waiting for call room callType=$callType")
                    showLoading()
                }
                is AgoraRoomResult.Success -> {
                    // Results that arrive after detach are dropped, because showChatPager and the
                    // dialogs need a host.
                    if (!isAdded) return@observe
                    // Undoes showLoading; the Error branch does the same so the pager is never
                    // left hidden.
                    showChatPager()
                    CallFlowLog.logEvent(tagName, "getCallRoomData: call room created room=${result.callRoomData.roomId} callType=$callType")
                    handleAgoraRoomDetails(callType, result)
                }
                is AgoraRoomResult.Error -> {
                    if (!isAdded) return@observe
                    showChatPager()
                    val error = result.error
                    CallFlowLog.logError(tagName, "getCallRoomData: could not create call room callType=$callType errorCode=${error.code}")
                    Timber.c("getAgoraRoomForConsultation Error: ${error.code}")
                    showErrorDialog(error)
                }
            }
        }
    }

    private fun onFloatingAiButtonClick() {
        onSummaryReceived("floating_button_ai")
    }

    private fun onReviewDismissed() {
        showConfirmationDialog2()
    }

    private fun showNetworkWeakDialog() {
        // Request codes 1005, 1003 and 1015 let the ConfirmationDialogFragment.Callback tell these
        // dialogs apart.
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(com.quadevel.qchat.R.string.network_insufficient))
                    .setPositiveButtonText(getString(com.quadevel.qchat.R.string.button_ok))
                    .setRequestCode(1005)
                    .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Exception) {
            // Failures such as showing after state is saved are only printed; the dialog is not
            // shown and is not retried.
            t.printStackTrace()
        }
    }

    private fun showEndConsultationDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(com.quadevel.qchat.R.string.end_consultation_desc))
                    .setPositiveButtonText(getString(com.quadevel.eprescription.R.string.confirm))
                    .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                    .setRequestCode(1003)
                    .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun showSendNotesDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(getString(R.string.send_doctor_notes_before_leaving_consultation_message))
                    .setPositiveButtonText(getString(R.string.write_notes))
                    .setNegativeButtonText(getString(com.quadevel.eprescription.R.string.cancel))
                    .setRequestCode(1015)
                    .setStyle(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
                    .build()
                    .show(childFragmentManager, tagName)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun loadConsultationRoomData() {
        // Without a provider, the room data, consultationId and roomId stay null.
        consultationRoomDataProvider?.let { provider ->
            val data = provider.getConsultationRoomData()
            consultationRoomData = data
            consultationId = data.consultationId
            roomId = data.conversationId
            // Created only once, so later reloads keep the repository built for the first
            // consultationId.
            if (mViewModel == null) {
                // The repository is keyed by consultationId, which is empty when the room data has
                // none.
                mViewModel = ConsultationDetailViewModel(Injection.provideRepository(consultationId.orEmpty()))
            }
        }
    }

    private fun setupPrescriptionReview() {
        consultationDetai?.let {
            Util.showPrescriptionReview(it, binding.composeViewPrescriptionReview, this.viewLifecycleOwner,
                    this::setupRejectionBottomView,
                    this::onReviewDismissed
            )
            chatFragment?.resetInputState()
        }
    }

    private fun onChatFragmentAvailable() {
        // The steps below use chatFragment, so this runs only once that fragment exists.
        Timber.a(" onChatFragmentAvailable ")
        registerFragmentCallbacks()
        observeChatReady()
        fetchConsultationDetail()
        setupChatPager()
        observeConsultationEvents()
        observeToggleState()
    }

    private fun fetchConsultationDetail() {
        Timber.a("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getConsultationDetail (onChatFragmentAvailable - initial load) | consultationId=$consultationId")
        TransporterLogger.instance.logDoctorEnterChatRoom(
            featureName = "consultation chat",
            consultationId = consultationId.orEmpty(),
            logTag = "fetch consultation details initiate"
        )
        // The observer is bound to the view lifecycle, so results after the view is destroyed are
        // not delivered.
        mViewModel?.getConsultationDetail()?.observe(viewLifecycleOwner) { result ->
            handleConsultationDetailResult(result)
        }
    }

    private fun setupRejectionBottomView() {
        // A missing category becomes an empty string.
        val category = consultationDetai?.consultation?.attributes?.dcConsultationParentCategory.orEmpty()
        Util.showRejectionBottomView(
            orderReason = category,
            composeView = binding.rejectionBottomComposeView,
            callback = { _, list, s -> collectFeedbackLabels(list, s) }
        )
    }

    private fun isPrescriptionFeatureEnabled(orderReason: String): Boolean {
        // With no prescription config, the feature counts as disabled.
        return Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(orderReason) ?: false
    }

    private fun setCallVideoButtonStatus(status: Boolean) {
        // Updates are dropped while the consultation is not active.
        if (isConsultationActive()) {
            toolbarStatusViewModel?.toolbarStatus?.q(ToolbarStatus.CallVideoButtonStatus(status))
        }
    }

    private fun showLoading() {
        // Loading swaps the pager for the progress container; showChatPager restores it.
        binding.vpChatPager.visibility = View.GONE
        binding.pbContainer.visibility = View.VISIBLE
    }

    // Moves the pager to the chat page when it is still on the first page
    private fun showChatPage() {
        if (chatPagerAdapter != null) {
            // The input is reset even when the pager is already past the first page.
            activeChatFragment?.resetInputState()
            if (binding.vpChatPager.currentItem == 0) {
                binding.vpChatPager.setCurrentItem(1, true)
            }
        }
    }

    private fun observeChatReady() {
        mViewModel?.hmoUser?.observe(viewLifecycleOwner) { isReady ->
            if (isReady == true) {
                chatFragment?.activateAirbenderCopilot()
            }
        }
    }

    // Observer callback; the emitted value itself is not used
    private fun onSummaryRefreshRequested(refresh: Boolean?) {
        val summary = summaryFragment
        // The summary is refreshed only when its fragment exists and summaries are enabled for
        // consultationType, which defaults to "online".
        if (summary != null && Utils.isSummaryEnabled(consultationType)) {
            summary.refreshSummary()
        }
    }

    @Composable
    private fun ExpiryTimerLabel() {
        ConsultationExpiryTimerLabel(expiryTimerText)
    }

    private fun handleConsultationDetailResult(result: DoctorConsultationDetailResult) {
        when (result) {
            is DoctorConsultationDetailResult.Detail -> {
                Timber.a("getConsultationDetail DoctorConsultationDetailResult.Detail available")
                // The detail is forwarded to chat before the pager is shown again.
                forwardDetailToChat(result.consultationDetail)
                showChatPager()
                onConsultationDetailLoaded(result)
            }
            is DoctorConsultationDetailResult.Error -> {
                TransporterLogger.instance.logDoctorEnterChatRoom(
                    featureName = "consultation chat",
                    consultationId = consultationId.orEmpty(),
                    logTag = "fetch consultation details failed"
                )
                Timber.c("getConsultationDetail DoctorConsultationDetailResult.Error available")
                showChatPager()
                // A fresh Throwable is passed, so the message is the generic one and not taken
                // from the result.
                DialogUtils.showMessageDialog(appCompatActivity, getString(com.quadevel.qchat.R.string.madura_dialog_stw_title),
                        DialogUtils.getErrorMessage(appCompatActivity, Throwable()))
            }
        }
    }

    private fun handleConsultationDetailForPatient(result: DoctorConsultationDetailResult?) {
        // Any result other than Detail is only logged, and the patient and toolbar keep their
        // previous values.
        if (result is DoctorConsultationDetailResult.Detail) {
            val consultationDetail = result.consultationDetail
            forwardDetailToChat(consultationDetail)
            val patientDetail = consultationDetail?.patient
            // Both the detail and the patient are needed to update state. The detail has already
            // been forwarded to chat even when these checks fail.
            if (consultationDetail != null && patientDetail != null) {
                this.patient = patientDetail
                toolbarStatusViewModel?.patientDetail = patientDetail
                patientDetail.name.let(::setToolbarTitle)
                val acquirer = patientDetail.toPrescriptionAcquirer()
                // Set before setAcquirer and the EventBus post, so every consumer of this acquirer
                // sees the payment status.
                acquirer.paymentStatus = consultationRoomData?.lastPaymentStatus
                Prescription.setAcquirer(acquirer)
                this.consultationDetai = consultationDetail
                // When room data is missing, the consultation is treated as not private practice.
                showIdCard(acquirer, consultationRoomData?.lastPaymentStatus, consultationRoomData?.isPvtPractice() ?: false, consultationDetail.consultation?.type.orEmpty())
                handleConsultationNotes(consultationDetail.consultation?.type.orEmpty(), consultationDetail)
                EventBus.c().m(acquirer)
                // Call status follows patient activity only for private practice; null room data
                // counts as false.
                if (consultationRoomData?.isPvtPractice() == true) {
                    handleCallStatusChange(consultationRoomData?.patientActive)
                }
            }
        } else {
            Timber.a("Refresh patient drawer error")
        }
    }

}
