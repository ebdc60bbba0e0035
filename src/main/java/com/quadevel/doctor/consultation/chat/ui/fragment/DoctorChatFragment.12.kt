package com.quadevel.doctor.consultation.chat.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestPayload
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralPayload
import com.quadevel.madura.chat.messagetypes.prescription.ChatPrescriptionDetail
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.io.File
import org.json.JSONArray
import timber.log.Timber

/**
 * UI chat used on doctor side.
 */
class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback, KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {
    /**
     * The parent fragment implements this interface. Calls are made only after checking
     * parentFragment against it.
     */
    interface MedicineRequestReviewListener {
        fun onMedicineRequestSubmitted(
            consultationId: String,
            recommendedTemplates: MutableList<RecommendedTemplate>,
            source: String?
        )

        val recommendedTemplatesLiveData: LiveData<JSONArray?>

        fun onMedicineTemplatesSelected(
            consultationId: String,
            recommendedTemplates: MutableList<RecommendedTemplate>
        )

        val consultationDetailLiveData: LiveData<ConsultationDetail?>

        fun onCallPatientRequested()
    }

    private var actionMode: ActionMode? = null
    private var consultationType: String = ""
    private var recommendedTemplates: MutableList<RecommendedTemplate>? = null
    private var aidaSummaryStatusContainer: View? = null
    private var aidaSummaryLoadingContainer: View? = null
    private var aidaSummaryErrorContainer: View? = null
    private var blockPn: Boolean = false
    private var consultationId: String? = null
    private var roomId: String? = null
    private var consultationStatus: String = ""

    fun triggerAidaCall() {
        val adapter = chatAdapter ?: return
        val messages = adapter.data
        // Index 0 is treated as the newest message. A null or empty adapter list yields null, and
        // the check below then returns without a request.
        val latestMessage = if (messages != null && messages.size() > 0) messages[0] else null
        // Completed or closed consultations never request a summary, whatever the latest message
        // is.
        if (consultationStatus == "completed" || consultationStatus == "closed") {
            return
        }
        // An empty chat, or a latest message that is a consultation-complete, call-start or
        // call-end card, gives no summary.
        if (latestMessage == null || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == ConsultationCompleteMimeType.getMimeType() || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == CallStartMimeType.getMimeType() || (latestMessage.chatContent as? ChatCustomContent)?.mimeType == CallEndMimeType.getMimeType()
        ) {
            return
        }
        val roomId = latestMessage.roomId.toString()
        val messageId = latestMessage.id.toString()
        // An unknown consultation ID is sent as an empty string rather than stopping the request.
        val mConsultationId = consultationId ?: ""
        // A summary is requested in two cases. The first is when the latest message was sent by
        // someone else and is not a system event. The second is when the doctor's own latest
        // message is a prescription and the eRx explanation config is explicitly disabled. A
        // missing config compares as null, not false, so it never matches the second case.
        if (!isSentBy(latestMessage, chatAccount?.user) && latestMessage.messageType !== ChatType.SYSTEM_EVENT) {
            airBenderViewModel.requestAidaSummary(roomId, messageId, mConsultationId)
        } else if (isSentBy(latestMessage, chatAccount?.user) && (latestMessage.chatContent as? ChatCustomContent)?.mimeType == PrescriptionMimeType.getMimeType() && DoctorConsultationConfig.requireInstance().erxExplanationConfig?.enabled == false) {
            airBenderViewModel.requestAidaSummary(roomId, messageId, mConsultationId)
        } else {
            Timber.a.a("aida call not triggered as last message is not patients when doctor entered the chatroom")
        }
    }

    fun sendHealthAssessment(
        consultationId: String,
        conversationId: String,
        assessment: HealthAssessmentRequest
    ) {
        // The chat view model is subscribed first if it is not ready yet, so the message below has
        // a presenter to go through.
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }
        Nias.trackNamedEvent(
            "health_assessment_sent",
            mapOf("assesment_name" to assessment.assessmentKey),
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
        
        // Create and send health assessment message
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        // The conversation ID must be numeric. toLong() throws NumberFormatException otherwise,
        // and this method does not catch it.
        val message = ChatMessageHelper.createCustomMessage(
            conversationId.toLong(), "Health Assessment", AssessmentRequestMimeType.getMimeType(),
            MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.getMimeType())
                .composePayload(
                    AssessmentRequestPayload().apply {
                        this.consultationId = consultationId
                        this.conversationId = conversationId
                        this.version = "1.0.0"
                        this.title = assessment.title
                        this.description = assessment.description
                        this.assessmentUrl = assessment.assessmentUrl
                        this.assessmentKey = assessment.assessmentKey
                        this.icon = assessment.icon
                        this.note = assessment.doctorNote
                        this.doctorId = assessment.doctorId
                    }
                ),
            MimeTypeMessageHelper.getAndroidId(context), chatAccount!!.user, blockPn, consultationType
        )
        // Extras hold display JSON built only from the consultation and conversation IDs,
        // separately from the full payload above.
        message.extras = MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.getMimeType())
            .composeDisplayJson(
                AssessmentRequestPayload().apply {
                    this.consultationId = consultationId
                    this.conversationId = conversationId
                },
                context
            )
        sendChatMessage(message)
    }

    fun hideAidaSummaryViews() {
        aidaSummaryStatusContainer?.visibility = View.GONE
        aidaSummaryLoadingContainer?.visibility = View.GONE
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    protected fun onChatPrepared() {
        launchPdfPicker()
        hideAttachmentPanel()
    }

    fun sendLabTestReferral(
        consultationId: String,
        conversationId: String,
        doctorId: String,
        labTestReferralInfo: LabTestReferralInfo
    ) {
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }
        
        // Create and send lab test referral message
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val user = chatAccount?.user
        // Without a chat user the referral is not sent. It is only logged locally and to the
        // transporter with the room ID, or 0 when there is no room.
        if (user == null) {
            Timber.a.c(" on sendLabTestReferralNotes, couldn\'t send due to chat account null")
            MaduraUiTransporterLogger.getInstance()
                .logEvent(
                    "CHAT_SCREEN",
                    chatRoom?.id ?: 0L,
                    "Error sending LabTestReferral ,chatAccount null $consultationId$conversationId$doctorId"
                )
        } else {
            // The package list is mapped as is. A null package list gives a null packages field.
            val patientPackagePayload = LabReferralPayload().apply {
                this.consultationId = consultationId
                this.conversationId = conversationId
                this.version = "1.0.0"
                this.notes = labTestReferralInfo.labReferralNotes
                this.referralId = ""
                this.patientId = labTestReferralInfo.patientId
                this.doctorId = doctorId
                this.packages = labTestReferralInfo.packages
                    ?.map { packageInfo ->
                        val type = packageInfo?.inventoryType
                        val nonLabTestList = DoctorConsultationConfig.requireInstance().nonLabTestList
                        if (!nonLabTestList.isNullOrEmpty()) {
                            nonLabTestList.any { (it.type ?: "").contains(type ?: "") }
                        }
                        // Tests are shown by test name and other packages by package name. A null
                        // entry gives a null name.
                        val name = when {
                            packageInfo != null && packageInfo.isTest -> packageInfo.testName
                            else -> packageInfo?.packageName
                        }
                        // Both prices are sent as 0.0. The test IDs are split on commas, so
                        // "12,34" becomes ["12", "34"].
                        LabReferralPayload.LabReferralPackageModel(
                            name, packageInfo?.packageId, packageInfo?.slug,
                            0.0, 0.0, packageInfo?.testIds?.split(",")
                        )
                    }
                    ?.let { ArrayList(it) }
            }
            val message = ChatMessageHelper.createCustomMessage(
                conversationId.toLong(),
                "Home Lab Referral",
                LabReferralMimeType.getMimeType(),
                MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.getMimeType())
                    .composeJson(patientPackagePayload, context),
                MimeTypeMessageHelper.getAndroidId(context),
                chatAccount!!.user,
                blockPn,
                consultationType
            )
            message.extras = MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.getMimeType())
                .composeDisplayJson(
                    LabReferralPayload().apply {
                        this.consultationId = consultationId
                        this.conversationId = conversationId
                    },
                    context
                )
            sendChatMessage(message)
        }
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Ending the action mode also clears the current message selection.
        actionMode = null
        clearMessages()
    }

    /**
     * When storage permission is denied, the gallery picker is opened instead, and the attachment
     * panel is hidden.
     */
    override fun onStoragePermissionDenied() {
        launchGalleryPicker()
        hideAttachmentPanel()
    }

    fun requestMedicineReview(recommendedTemplates: MutableList<RecommendedTemplate>) {
        // The request is dropped without notice when the parent does not implement the listener or
        // the consultation ID is unknown.
        if (parentFragment is MedicineRequestReviewListener) {
            consultationId?.let {
                (parentFragment as MedicineRequestReviewListener).onMedicineRequestSubmitted(
                    it, recommendedTemplates, source = "module"
                )
            }
        }
    }

    fun sendPrescription(
        prescriptionInfos: List<PrescriptionInfo>,
        reviseVersion: Int,
        onComplete: (() -> Unit)?
    ) {
        val mConsultationId = consultationId
        // An unknown room becomes an empty string. Its toLong() below then throws
        // NumberFormatException, which the catch block logs, so nothing is sent.
        val mRoomId = roomId ?: ""
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }
        chatAdapter?.notifyDataSetChanged()
        
        // Create prescription message
        val chatPrescriptionDetail = ChatPrescriptionDetail(
            consultationId = mConsultationId, roomId = mRoomId
        )
        val chatPrescriptionInfoList = ArrayList<ChatPrescriptionDetail.ChatPrescriptionInfo>()
        var containsOnlyNonTimorPrescription = true
        var hasCouponAttached = false
        
        // Check for non-Timor prescription
        for (prescriptionInfo in prescriptionInfos) {
            chatPrescriptionInfoList.add(
                ChatPrescriptionDetail.ChatPrescriptionInfo(
                    prescriptionInfo.productName,
                    prescriptionInfo.quantity.toString(),
                    prescriptionInfo.sellingUnit,
                    prescriptionInfo.productId,
                    prescriptionInfo.productType,
                    prescriptionInfo.packageId
                )
            )
            val productId = prescriptionInfo.productId
            if (productId != null) {
                // Each item with a non-null productId reassigns the flag, so the last such item
                // decides it. An empty ID or an "EPS" prefix keeps it true. With no items, or only
                // null productIds, it stays true.
                containsOnlyNonTimorPrescription = productId.length <= 0 || productId.startsWith("EPS")
            }
            // One item with hasBenefit true marks the whole prescription. A null hasBenefit counts
            // as false.
            if (prescriptionInfo.hasBenefit == true) {
                hasCouponAttached = true
            }
        }
        chatPrescriptionDetail.reviseVersion = reviseVersion
        chatPrescriptionDetail.chatPrescriptionInfoList = chatPrescriptionInfoList
        chatPrescriptionDetail.containsAllNonTimor = containsOnlyNonTimorPrescription
        chatPrescriptionDetail.hasBenefit = hasCouponAttached
        
        val pdfGenerationContext = DoctorConsultationConfig.requireInstance().applicationContext
        
        // Any exception while building or sending is logged and swallowed. In that case onComplete
        // is never called.
        try {
            val account = chatAccount
            // With no chat account no card is built. The null is logged below instead of being
            // sent.
            val chatMessage: ChatMessage? = if (account != null) {
                ChatMessageHelper.createCustomMessage(
                    mRoomId.toLong(), "Prescription",
                    PrescriptionMimeType.getMimeType(), MimeTypeManager.getMimeTypeProtocol(
                        PrescriptionMimeType.getMimeType()
                    ).composeJson(
                        PrescriptionPayload().apply {
                            this.chatPrescriptionDetail = chatPrescriptionDetail
                        },
                        activity
                    ),
                    MimeTypeMessageHelper.getAndroidId(pdfGenerationContext), account.user,
                    blockPn, consultationType
                )
            } else {
                null
            }
            if (chatMessage != null) {
                chatMessage.extras = MimeTypeManager.getMimeTypeProtocol(
                    PrescriptionMimeType.getMimeType()
                ).composeDisplayJson(
                    PrescriptionPayload().apply {
                        this.chatPrescriptionDetail = chatPrescriptionDetail
                    },
                    pdfGenerationContext
                )
            }
            // Log each eRx card so a send dropped before reaching Peldavik shows up.
            if (chatMessage == null) {
                Timber.a.c(
                    "[ErxFlow] cid=${mConsultationId} | eRx card not built " +
                        "(chatAccount null=${chatAccount == null}), no Peldavik send"
                )
            }
            if (chatMessage != null) {
                Timber.a.a(
                    "[ErxFlow] cid=${mConsultationId} | eRx card sent to Peldavik " +
                        "(room=${mRoomId}, items=${chatPrescriptionInfoList.size}, " +
                        "revisedVersion=${reviseVersion})"
                )
                // onComplete is handed on only through the send callback. When no message is
                // built, the caller is not notified.
                sendMessageWithCallback(chatMessage) {
                    logErxCallback(mConsultationId, reviseVersion, this@DoctorChatFragment, onComplete)
                }
            }
        } catch (e: Exception) {
            val sb = StringBuilder()
            sb.append(if (activity == null) "null" else "")
            
            TransporterInstance.logGenericEvent(
                "CHAT SCREEN",
                " Crash sendPrescription ", sb.toString() + chatAccount?.user?.name ?: "chatAccountNull",
                LogLevel.ERROR
            )
            Timber.a.c(
                "[ErxFlow] cid=${mConsultationId} | eRx card send threw " +
                    "${e.javaClass.simpleName}: ${e.message}"
            )
            val tag = Timber.a
            val sb2 = StringBuilder()
            sb2.append("Exception occurred while  sendPrescription: $e")
            sb2.append(if (activity == null) "null" else "")
            sb2.append(chatAccount?.user?.name)
            tag.c(sb2.toString())
        }
    }

    /**
     * Views and message state are refreshed only after the parent has handled the loaded messages.
     */
    override fun onMessagesLoaded(chatMessages: List<ChatMessage>) {
        super.onMessagesLoaded(chatMessages)
        refreshMessageViews()
        refreshMessageState()
    }

    /**
     * The authority is the package name plus ".fileprovider", and it must match the provider
     * declared in the manifest. requireActivity and requireContext throw once the fragment is
     * detached.
     */
    override fun buildFileUri(file: File): Uri {
        return FileProvider.getUriForFile(
            requireActivity(), requireContext().packageName + ".fileprovider", file
        )
    }

    private var pendingConsentMessage: ChatMessage? = null

    /**
     * Handles the doctor's answer to the video consent dialog. On agree, the key is marked
     * as consented and, if it belongs to the pending message, that message's item is
     * refreshed and opened again. On disagree nothing happens.
     *
     * @param messageKey the key of the gated message from the dialog
     * @param consented  true if the doctor clicked Agree
     */
    fun handleNsfwConsentResult(messageKey: String?, consented: Boolean) {
        // The pending message is cleared before any check, so each dialog result consumes it once,
        // whether the answer is agree or disagree.
        val gated = pendingConsentMessage
        pendingConsentMessage = null
        if (!consented || messageKey == null) {
            return
        }

        // Mark the key as consented.
        recognitionManager.markConsented(messageKey)

        // Voice-note playback is stopped before the gated message is refreshed and opened again.
        voiceNotePlayback.stop()

        // A key for a different message is still marked consented. Only the pending message is
        // refreshed and reopened.
        if (gated != null && NsfwVideoConsentGate.getMessageKey(gated) == messageKey) {
            val adapter = chatAdapter
            if (adapter != null) {
                val position = adapter.indexOfMessage(gated)
                // indexOfMessage gives a negative value when the message is no longer in the
                // adapter, and no item is notified then.
                if (position >= 0) {
                    adapter.notifyItemChanged(position)
                }
            }
            // Once the view is destroyed the consent is kept, but the message is not reopened.
            view?.let { rootView ->
                onItemMessageClick(rootView, gated)
            }
        }
    }

    companion object {
        /**
         * The bundle becomes the arguments as given, including null.
         */
        fun newInstance(bundle: Bundle?) = DoctorChatFragment().apply {
            arguments = bundle
        }
    }
}
