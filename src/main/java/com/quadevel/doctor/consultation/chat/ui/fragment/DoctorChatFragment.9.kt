package com.quadevel.doctor.consultation.chat.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.compose.ui.platform.ComposeView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import com.quanevex.common.utils.DFMUtils
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.doctor.consultation.analytics.AidaReplyTrackingParams
import com.quadevel.doctor.consultation.analytics.trackAidaAssistedReplyViewed
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.messageview.MessageViewManager
import com.quadevel.doctor.consultation.chat.messageview.call.CallInstallFailMessageView
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderResponseState
import com.quadevel.doctor.consultation.consultationLogTag
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.rekognition.RecognitionResult
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.rest.RestPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    private var aidaResponseContainer: ComposeView? = null
    private var aidaSummaryLoadingContainer: View? = null
    private var aidaSummaryStatusContainer: View? = null
    private var aidaSummaryErrorContainer: View? = null
    private var aidaSummaryErrorClose: View? = null
    private var aidaSummaryErrorIcon: View? = null
    private var aidaSummaryErrorText: TextView? = null
    private var aidaSummaryLoadingText: TextView? = null
    /**
     * The empty default does not match "online", so the AIDA summary takes the offline path until
     * the type is set.
     */
    private var consultationType: String = ""
    private var consultationStatus: String = ""
    private var consultationId: String? = null
    private var isHistory = false
    private var consultationDetails: ConsultationDetail? = null
    private var recommendedTemplates: List<RecommendedTemplate>? = null
    /**
     * NONE until startAidaSummary or showAidaError moves it to LOADING or ERROR.
     */
    private var aidaSummaryCurrentState: AidaSummaryState = AidaSummaryState.NONE

    interface MedicineRequestReviewListener {
        fun onMedicineTemplatesSelected(
            consultationId: String,
            templates: List<RecommendedTemplate>
        )

        fun onMedicineRequestSubmitted(
            consultationId: String,
            medicines: List<RecommendedTemplate>,
            submissionType: String? = null,
        )

        fun onCallPatientRequested()

        val recommendedTemplatesLiveData: LiveData<JSONArray>
        val consultationDetailLiveData: LiveData<ConsultationDetail?>
    }

    /**
     * Remove unwanted duplicated CallInstallFail message from chat list.
     * One CallInstallFail message is needed as a prompt for user,
     * so remove or retain one of the message based on h4c feature installation status.
     */
    private fun retainOneCallInstallFailMessage(messages: List<ChatMessage>): List<ChatMessage> {
        val filteredList = mutableListOf<ChatMessage>()
        var isFirstCallInstallFailFound = false

        // Keeps every other message in its original order, keeps only the first CallInstallFail
        // message when the feature is not installed, and drops all of them when it is. An empty
        // input gives an empty list.
        messages.forEach { message ->
            val viewType =
                MessageViewManager.getMessageViewForMimeType((message.chatContent as? ChatCustomContent)?.mimeType).viewType
            // 2532 is the view type of CallInstallFail messages
            if (viewType == 2532) {
                // Read again for each matching message. A missing key counts as not installed, so
                // a single prompt is kept.
                val isH4CFeatureInstalled = sharedPreferenceUtils.getBoolean("call_install_key", false)
                DFMUtils.logMessage(
                    TAG,
                    consultationLogTag(),
                    "removeOrRetainOneOfCallInstallFailType , isH4CCallFeatureInstalled : $isH4CFeatureInstalled"
                )
                if (!isFirstCallInstallFailFound && !isH4CFeatureInstalled) {
                    filteredList.add(message)
                    isFirstCallInstallFailFound = true
                }
            } else {
                filteredList.add(message)
            }
        }

        return filteredList
    }

    /**
     * Observe the parent fragment's template and consultation detail updates
     * if it is a MedicineRequestReviewListener.
     */
    private fun observeReviewListener() {
        // Does nothing when the parent does not implement the listener.
        if (parentFragment !is MedicineRequestReviewListener)
            return

        (parentFragment as MedicineRequestReviewListener).apply {
            // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed. Null
            // emissions are skipped.
            recommendedTemplatesLiveData.observe(viewLifecycleOwner) { templatesJson ->
                templatesJson?.let { updateOrderItems(it) }
            }

            consultationDetailLiveData.observe(viewLifecycleOwner) { consultationDetail ->
                consultationDetail?.let { applyAidaAssessment(it) }
            }
        }
    }

    private fun getAidaEditStatus(): String {
        val aidaResponse = airBenderViewModel.lastMessageResponse?.message
        if (aidaResponse.isNullOrEmpty()) return "N/A"
        // Compared ignoring case, so "Take rest" against a typed "take rest" gives "Unedited". Any
        // other change gives "Edited". "N/A" is returned when there is no response or its message
        // is empty.
        val isUnedited = airBenderViewModel.lastMessageResponse?.message?.equals(
            messageEditText.text.toString(),
            ignoreCase = true
        ) ?: false
        return if (isUnedited) "Unedited" else "Edited"
    }

    private fun loadArguments() {
        val consultationName = arguments?.getString("param_consultation_name")
        if (arguments != null) {
            // A missing key reads as false, and isHistory stays false when there are no arguments,
            // so only history chats get the toolbar update.
            isHistory = requireArguments().getBoolean("IS_HISTORY")
        }
        if (isHistory) {
            updateToolbar(consultationName)
        }
    }

    private fun buildChatMessage(): ChatMessage? {
        // Returns null only when there are no arguments. A missing key gives 0 from
        // Bundle.getLong, not null.
        val chatRoomId = arguments?.getLong("chat_room_data") ?: return null
        val userName = chatAccount?.user ?: return null
        val messageKey = CallInstallFailMessageView.messageKey
        return ChatMessageHelper.createCustomMessage(
            chatRoomId,
            "",
            messageKey,
            JSONObject(),
            MimeTypeMessageHelper.getAndroidId(requireContext().applicationContext),
            userName,
            false,
            consultationType
        )
    }

    private fun hideKeyboard(doctorChatFragment: DoctorChatFragment) {
        doctorChatFragment.run {
            KeyboardUtil.hideKeyboard(
                requireActivity(),
                messageEditText
            )
        }
    }

    private fun updateAidaState(doctorChatFragment: DoctorChatFragment, state: AirbenderResponseState) {
        when (state) {
            is AirbenderResponseState.Loading -> {
                // The tooltip is turned off while loading and on failure. Success and Idle leave
                // it unchanged.
                doctorChatFragment.airBenderViewModel.setShowTooltip(false)
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaResponseContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingText?.text = HtmlCompat.fromHtml(
                    doctorChatFragment.getString(com.quadevel.doctor.consultation.R.string.aida_assisting_reply),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }

            is AirbenderResponseState.Failure -> {
                doctorChatFragment.airBenderViewModel.setShowTooltip(false)
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorIcon?.visibility = View.VISIBLE
                doctorChatFragment.aidaSummaryErrorClose?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryErrorText?.setText(doctorChatFragment.getString(com.quadevel.doctor.consultation.R.string.aida_reply_generation_failed))
            }

            is AirbenderResponseState.Success -> {
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                doctorChatFragment.aidaResponseContainer?.visibility = View.VISIBLE
                // The message is stored before tracking runs. The tracked values are read from
                // lastMessageResponse, not from state.successData. The doctor fields are null
                // unless the parent is a ConsultationDetailFragment.
                doctorChatFragment.airBenderViewModel.setAidaResponseMessage(state.successData.message.orEmpty())
                trackAidaAssistedReplyViewed(
                    AidaReplyTrackingParams(
                        consultationId = doctorChatFragment.consultationId,
                        value = doctorChatFragment.airBenderViewModel.lastMessageResponse?.message,
                        aidaThoughtProcess = doctorChatFragment.airBenderViewModel.lastMessageResponse?.doctorThoughtProcess,
                        sphereRequestId = doctorChatFragment.airBenderViewModel.lastMessageResponse?.sphereRequestId,
                        doctorName = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorName,
                        doctorId = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorId,
                        speciality = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorSpecialty,
                        specialityId = (doctorChatFragment.parentFragment as? ConsultationDetailFragment)?.doctorSpecialityId,
                    )
                )
            }

            is AirbenderResponseState.Idle -> {
                doctorChatFragment.aidaSummaryErrorContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryStatusContainer?.visibility = View.GONE
                doctorChatFragment.aidaSummaryLoadingContainer?.visibility = View.GONE
                doctorChatFragment.aidaResponseContainer?.visibility = View.GONE
                Timber.a("consultation has completed, state set to IDLE")
            }
        }
    }

    private fun isEligibleConsultationType(): Boolean {
        if (amendClinicalProceduresConfig.enabled) {
            val eligibleTypes = amendClinicalProceduresConfig.consultationTypes
            // Eligible only when the config is enabled and the type is listed. With no
            // consultation details the type is null, which matches only if the list contains null.
            if (consultationDetails?.consultation?.type in eligibleTypes) {
                return true
            }
        }
        return false
    }

    private fun isConsultationClosed(): Boolean =
        consultationStatus.isNotEmpty() && (consultationStatus == "completed" || consultationStatus == "closed")

    private fun observePaymentStatus() {
        summaryViewModel.paymentStatusLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                "success" -> {
                    // Each status entry is applied in list order. Null data applies nothing, and
                    // statuses other than the three listed are ignored.
                    val listOfIssues = it.data as List<ConsultationPaymentStatus>?
                    listOfIssues?.forEach { issues ->
                        updatePaymentStatus(issues)
                    }
                }

                "error" -> {
                    // no-op
                }

                "loading" -> {
                    // no-op
                }
            }
        }
    }

    private fun showAffiliateLinkBlocked() {
        // Nothing is shown once the view is gone, because the Snackbar needs a view to anchor to.
        view?.let {
            Snackbar.make(
                it,
                getString(com.quadevel.doctor.consultation.R.string.chat_affiliate_link_blocked),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun recognizeUrl(
        doctorChatFragment: DoctorChatFragment,
        url: String
    ): RecognitionResult {
        return doctorChatFragment.recognitionManager.recognize(url)
    }

    private fun showAidaError() {
        // Stop the summary loader and show the error
        if (consultationType == "online") {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.GONE
            aidaSummaryErrorContainer?.visibility = View.VISIBLE
            aidaSummaryCurrentState = AidaSummaryState.ERROR
            // Cancels the timeout started by startAidaSummary, so it cannot fire after the error
            // is already shown.
            cancelAidaSummaryTimeout()
        } else {
            // Non-online consultations never record the ERROR state and only hide the status
            // container.
            aidaSummaryStatusContainer?.visibility = View.GONE
        }
    }

    private fun getTemplateKeyboardHeight(): Int {
        // getDimension returns pixels as a float, and toInt truncates them, so 250.7px becomes
        // 250.
        return resources.getDimension(com.quadevel.doctor.consultation.R.dimen.template_keyboard_height)
            .toInt()
    }

    private fun observeDocumentDownload(){
        summaryViewModel.documentDownloadLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                "loading" -> {
                    Timber.j("Fetching Signed URL...")
                }

                "success" -> {
                    // A null message is skipped without showing an error.
                    val chatMessage = it.data as ChatMessage?
                    if(chatMessage!=null){
                        super.showDownloadedDocument(chatMessage)
                    }
                }

                "error" -> {
                    showErrorSnackBar(getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
                }

            }
        }
    }



    private fun onFloatingButtonClicked() {
        // check if parent is MedicineRequestReviewListener or not
        if (parentFragment !is MedicineRequestReviewListener)
            return

        // Submits only when both the consultation id and the templates are non-null.
        // "floating_button" marks where the submission came from.
        consultationId?.let { consId ->
            recommendedTemplates?.let {
                (parentFragment as MedicineRequestReviewListener).onMedicineRequestSubmitted(
                    consultationId = consId,
                    medicines = it,
                    submissionType = "floating_button"
                )
            }
        }
    }


    /**
     * Start AIDA summary display.
     * Shows loading state for online consultations or handles offline status appropriately.
     */
    private fun startAidaSummary() {
        if (consultationType == "online") {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.VISIBLE
            aidaSummaryErrorContainer?.visibility = View.GONE
            aidaSummaryCurrentState = AidaSummaryState.LOADING
            // Paired with cancelAidaSummaryTimeout in showAidaError. The state is LOADING until
            // that error path or the timeout runs.
            scheduleAidaSummaryTimeout()
        } else {
            // Any consultationType other than "online" goes here, including the empty default
            // before it is set.
            this.handleOfflineAidaSummary()
        }
    }

    private fun DiagnosisCode?.toRestDiagnosisCode(): RestPayload.DiagnosisCode? {
        // A null receiver maps to null, so callers can convert an optional code without checking
        // it first.
        if (this == null) return null
        val attributes = attributes.map { attr ->
            RestPayload.DiagnosisAttributes(
                attr.key,
                attr.value,
                attr.language
            )
        }
        return RestPayload.DiagnosisCode(
            code,
            status,
            attributes,
            keywordswords,
            external_id
        )
    }



    /**
     * Tracks only the summary panel, separately from the reply states handled in updateAidaState.
     */
    enum class AidaSummaryState { NONE, LOADING, ERROR }

}
