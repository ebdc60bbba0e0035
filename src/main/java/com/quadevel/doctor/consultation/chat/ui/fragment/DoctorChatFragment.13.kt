package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.ActionMode
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplatePanel
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.media.VideoPreviewAction
import com.quadevel.doctor.consultation.chat.ui.compose.DoctorVoiceNoteInputController
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationPayload
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestPayload
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import timber.log.Timber

class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    private var consultationId: String? = null
    private lateinit var dummyClickHandlerLayout: FrameLayout
    private var aidaAssessmentStatus: String? = null
    private var isAirbenderEnabled: Boolean = false

    private var roomId: String? = null
    private var consultationType: String = ""
    private var blockPn: Boolean = false
    private var mBottomPanel: DoctorTemplatePanel? = null
    private var consultationDetails: ConsultationDetail? = null
    private var voiceNoteInput: DoctorVoiceNoteInputController? = null

    companion object {
       fun newInstance(args: Bundle?) =
            DoctorChatFragment().apply {
                // Arguments are stored on the fragment so they survive recreation by the fragment
                // manager.
                arguments = args
            }
    }





    fun sendProductRecommendation(
        consultationId: String,
        conversationId: String,
        patientId: String,
        prescriptionInfos: List<PrescriptionInfo>,
        reviseVersion: Int
    ) {
        // A conversationId that does not parse as a Long is logged and nothing is sent, because
        // the chat message is keyed by a numeric conversation id.
        val cvId = conversationId.toLongOrNull()
        if (cvId == null) {
            Timber.e("sendProductRecommendation: invalid conversationId=$conversationId")
            return
        }
        // The chat view model must exist before a message can be sent, so it is created here on
        // first use.
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        chatAdapter?.notifyDataSetChanged()

        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        // Any exception while building or sending is logged and swallowed, so the caller gets no
        // failure signal.
        try {
            val epresProductRecommendationInfos =
                ArrayList<ProductRecommendationPayload.ProductRecommendationProductInfo>(
                    prescriptionInfos.size
                )
            for (prescriptionInfo in prescriptionInfos) {
                epresProductRecommendationInfos.add(
                    ProductRecommendationPayload.ProductRecommendationProductInfo(
                        prescriptionInfo.getProductName(),
                        prescriptionInfo.getQuantity()?.toString() ?: "",
                        prescriptionInfo.getSellingUnit(),
                        prescriptionInfo.getProductId(),
                        prescriptionInfo.getProductType(),
                        prescriptionInfo.getPackageId()
                    )
                )
            }

            val productRecommendationPayload = ProductRecommendationPayload()
            productRecommendationPayload.setConsultationId(consultationId)
            productRecommendationPayload.setConversationId(conversationId)
            productRecommendationPayload.setPatientId(patientId)
            productRecommendationPayload.setEpresProducts(epresProductRecommendationInfos)
            productRecommendationPayload.setReviseVersion(reviseVersion)

            var productRecommendationMessage: ChatMessage? = null
            // Without a chat account no message is built, so nothing is sent and nothing is
            // logged.
            if (chatAccount != null) {
                productRecommendationMessage = ChatMessageHelper.createCustomMessage(
                    cvId,
                    "Vitamin Recommendation",
                    ProductRecommendationMimeType.getMimeType(),
                    MimeTypeManager.getMimeTypeProtocol(ProductRecommendationMimeType.getMimeType())
                        .composeJson(productRecommendationPayload, activity),
                    MimeTypeMessageHelper.getAndroidId(applicationContext),
                    chatAccount?.user,
                    blockPn,
                    consultationType
                )
            }
            if (productRecommendationMessage != null) {
                // Extras carry the display JSON that is built from the same payload as the message
                // body.
                productRecommendationMessage.setExtras(
                    MimeTypeManager.getMimeTypeProtocol(ProductRecommendationMimeType.getMimeType())
                        .composeDisplayJson(
                            productRecommendationPayload,
                            applicationContext
                        )
                )
            }
            if (productRecommendationMessage != null) {
                sendMessageWithCallback(productRecommendationMessage) { }
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception occurred while sendProductRecommendation")
        }
    }



    override fun onAudioRoutingChanged(routed: Boolean) {
        // A routing change is passed on as the mic hold state of the voice note input.
        voiceNoteInput?.onMicHoldChanged(routed)
    }

    fun handleVideoPreviewResult(resultCode: Int, data: Intent?) {
        val panelVisible = messageInputPanel?.visibility == View.VISIBLE
        // Sending is only allowed while the input panel is visible. The policy decides whether the
        // recorded file is sent, deleted or left alone.
        when (val action = DoctorChatMediaPolicy.getVideoPreviewAction(
            resultCode = resultCode,
            filePath = data?.getStringExtra("extra_video_path"),
            mediaMetaJson = data?.getStringExtra("extra_media_meta"),
            canSendNow = panelVisible
        )) {
            is VideoPreviewAction.Send -> sendMediaFile(action.file, action.meta)
            is VideoPreviewAction.Discard -> action.file?.delete()
            VideoPreviewAction.None -> Unit
        }
    }


    override fun downloadFile(chatMessage: ChatMessage) {
        // The stored URL may still carry an old signed query, so it is stripped before a fresh
        // signed URL is fetched for this consultation.
        consultationId?.let {
            summaryViewModel.fetchSignedUrl(
                chatMessage,
                DoctorChatMediaPolicy.stripSignedQuery(chatMessage.getAttachmentUri().toString()),
                it
            )
        } ?: kotlin.run {
            // Without a consultationId no signed URL can be requested, so the failure is logged
            // and the user sees a download error.
            TransporterLogger.getInstance().logPeldavikUrlChange(
                eventName = consultationId.orEmpty(),
                errorMessage = "unable to fetch Signed URL since consultationId is null, chat_message_info: $chatMessage"
            )
            // show user popup/snackbar if signed url fails
            showErrorSnackBar(getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
        }
    }
    override fun openFilePicker() {
        // The dialog needs a live, attached activity; showing it after detach or during finish
        // would fail.
        if (activity == null || !isAdded || requireActivity().isFinishing) {
            return
        }
        mBottomPanel?.let {
            // The template panel is collapsed as if the keyboard height were 0, so it does not
            // stay open under the picker dialog.
            mBottomPanel?.onKeyboardHidden(0)
        }
        val fragmentManager = requireActivity().supportFragmentManager
        val pickerDialogFragment = FilePickerDialog.newInstance(isMediaAllowed())
        pickerDialogFragment.setActionAttachmentListener(this)
        pickerDialogFragment.show(fragmentManager, "file_picker_dialog")
    }

    fun sendRestRecommendation(restLetter: RestLetter, reviseVersion: Int) {
        val roomIdStr: String = roomId ?: ""
        val consultationIdStr: String? = consultationId
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        if (chatAccount?.user != null) {
            val diagnosisCode = restLetter.diagnosisCode.toRestDiagnosisCode()
            // roomId is parsed as the numeric conversation id for the message.
            val recommendationMsg = ChatMessageHelper.createCustomMessage(
                roomIdStr.toLong(),
                "Rest Recommendation",
                RestMimeType.getMimeType(),
                MimeTypeManager.getMimeTypeProtocol(RestMimeType.getMimeType())
                    .composePayload(
                        RestPayload().apply {
                            consultationId = consultationIdStr
                            conversationId = roomIdStr
                            version = "2.0.0"
                            patientName = restLetter.patientName
                            startDate = restLetter.resolvedStartDate
                            startDateLocal = restLetter.resolvedStartDateLocal
                            setReviseVersion(reviseVersion)
                            this.numberOfDays = restLetter.noOfDays
                            this.diagnosis = diagnosisCode
                            // When there is no resolved end date, the rest period ends on its
                            // start date.
                            endDate = restLetter.resolvedEndDate ?: startDate
                            endDateLocal = restLetter.resolvedEndDateLocal
                        }
                    ),
                MimeTypeMessageHelper.getAndroidId(applicationContext),
                chatAccount?.user,
                blockPn,
                consultationType
            ).apply {
                // Display extras carry only the consultation and conversation ids, not the full
                // rest letter.
                extras = MimeTypeManager.getMimeTypeProtocol(RestMimeType.getMimeType())
                    .composeDisplayJson(
                        RestPayload().apply {
                            consultationId = consultationIdStr
                            conversationId = roomIdStr
                        }, applicationContext
                    )
            }
            // After a successful send, the consultation-closed check runs with this revise
            // version.
            sendMessageWithCallback(recommendationMsg) { checkConsultationClosed(reviseVersion, this) }
            return
        }
        // A null chat user means the letter is not sent; the failure is logged with the room and
        // consultation ids.
        Timber.e(" on sendRestRecommendation , couldn't send due to chat account null" + chatRoom?.id)
        MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN",
            chatRoom?.id ?: 0L, "Error sending RestRecommendation ,chatAccount null $consultationIdStr$roomIdStr" )
    }

    fun setAidaAssessmentStatus(status: String) {
        aidaAssessmentStatus = status
        renderAidaAssessmentStatus(status)
    }

    override fun configureActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Reply, copy and delete are always shown on the action bar instead of in the overflow
        // menu.
        menu.findItem(R.id.action_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Returning true keeps the action mode active.
        return true
    }

    fun setAirbenderEnabled(isAirbenderEnabled: Boolean) {
        this.isAirbenderEnabled = isAirbenderEnabled
    }


    override fun findAddFileButton(view: View): ImageView {
        return view.findViewById<View>(com.quadevel.doctor.consultation.R.id.button_attach) as ImageView
    }

    override fun findAddFileLayout(view: View): View? {
       // A null return means there is no separate add-file layout, only the attach button.
       return null
    }


    fun isReviseRecommendationAllowed(): Boolean {
        // Missing consultation details count as not expired, so the consultation type alone
        // decides.
        return isEligibleConsultationType() && !(consultationDetails?.isReviseRecomendationExpired ?: false)
    }

    fun sendTestProcedureRecommendation(
        testProcedureModel: TestProcedureRecommendation,
        consultationId: String,
        conversationId: String,
        patientId: String
    ) {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }

        val payload = TestRecommendationPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.patientId = patientId
            // Exactly one procedure is built from testMedicalResult. A null result still adds an
            // entry, with all fields null.
            this.procedures = ArrayList<TestRecommendationPayload.ProcedureInfo>().apply {
                testProcedureModel.testMedicalResult.let { result ->
                    add(
                        TestRecommendationPayload.ProcedureInfo(
                            TestRecommendationPayload.TestDisplayName(
                                result?.displayName?.default,
                                result?.displayName?.id
                            ),
                            TestRecommendationPayload.TestDetails(
                                result?.details?.default,
                                result?.details?.id
                            ),
                            result?.thumbnailUrl,
                            result?.slugs?.get(0)
                        )
                    )
                }
            }
            this.notes = testProcedureModel.notes
        }

        val applicationContext = DoctorConsultationConfig.requireInstance().applicationContext
        // Without a chat user nothing is sent and nothing is logged, unlike the rest
        // recommendation path.
        if (chatAccount?.user != null) {
            val recommendationMsg = ChatMessageHelper.createCustomMessage(
                conversationId.toLong(),
                "Test & Procedure Recommendation",
                TestRecommendationMimeType.getMimeType(),
                MimeTypeManager.getMimeTypeProtocol(TestRecommendationMimeType.getMimeType())
                    .composePayload(payload),
                MimeTypeMessageHelper.getAndroidId(applicationContext),
                chatAccount!!.user,
                blockPn,
                consultationType
            ).apply {
                extras = MimeTypeManager.getMimeTypeProtocol(TestRecommendationMimeType.getMimeType())
                    .composeDisplayJson(payload, applicationContext)
            }
            sendChatMessage(recommendationMsg)
        }
    }

    fun hideDummyClickHandler() {
        // Calling this before dummyClickHandlerLayout is assigned throws, because the property is
        // lateinit.
        dummyClickHandlerLayout.visibility = View.GONE
    }
}
