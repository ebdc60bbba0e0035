package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.analytics.AidaReplyTrackingParams
import com.quadevel.doctor.consultation.analytics.trackAidaChatSent
import com.quadevel.doctor.consultation.analytics.trackChatAffiliateLinkBlocked
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightProvider
import com.quadevel.doctor.consultation.chat.ui.compose.ShowMedicalInfoIfNeeded
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.dialogs.NsfwVideoConsentBottomSheet
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderViewModel
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailFragment
import com.quadevel.doctor.consultation.rekognition.NsfwVideoConsentGate
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryViewModel
import com.quadevel.doctor.consultation.util.toProductRisks
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.toAidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import java.io.File

class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver, ChatFragment.OnParentInitialized
{

    private var isHistory: Boolean = false
    private var roomId: String? = null
    private var consultationId: String? = null
    private var consultationType: String
    private var consultationStatus: String
    private var actionMode: ActionMode? = null
    private val AIDA_SUMMARY_TIMEOUT_MS: Long
    private var aidaSummaryTimeoutHandler: Handler? = null
    private var aidaSummaryStartTime = 0L
    private var isAirbenderEnabled: Boolean = false
    private var isAirbenderCopilotEnabled: Boolean = false
    private var aidaResponseContainer: ComposeView? = null
    private var aidaSummaryStatusContainer: View? = null
    // This is created on first access, so consultationId and roomId must be set by then. Null ids
    // are passed as empty strings.
    private val summaryViewModel: SummaryViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            SummaryViewModel(
                requireContext(),
                consultationId.orEmpty(),
                roomId.orEmpty()
            )
        }).get(SummaryViewModel::class.java)
    }
    private var aidaAssessmentStatus: String? = null
    private lateinit var stickyTextLayout: RelativeLayout
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var voiceNoteViewModel: VoiceNoteViewModel? = null
    private var sharedPreferences: SharedPreferenceUtils? = null
    private var pendingConsentMessage: ChatMessage? = null


    private val airBenderViewModel: AirBenderViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            createAirBenderViewModel()
        }).get(AirBenderViewModel::class.java)
    }

    @Composable
    private fun composePatientFillingForm() {
        // Closing the form clears the shared flag, so it stays hidden until the flag is set again.
        ShowMedicalInfoIfNeeded(
            isVisible = summaryViewModel.showMedicalInfo.value,
            onClose = {
                summaryViewModel.showMedicalInfo.value = false
            }
        )
    }

    private fun showNsfwVideoConsent(message: ChatMessage) {
        // The same tag is used when showing the sheet, so a second call never stacks another
        // consent sheet.
        if (childFragmentManager.findFragmentByTag("NsfwVideoConsentBottomSheet") != null) return
        // Stored before the listener is registered, so the consent result can refer back to this
        // message.
        pendingConsentMessage = message
        registerNsfwConsentListener()
        NsfwVideoConsentBottomSheet.newInstance(NsfwVideoConsentGate.getMessageKey(message))
            .show(
                childFragmentManager,
                "NsfwVideoConsentBottomSheet"
            )
    }

    private fun checkClosedStatus(viewCount: Int) {
        if (viewCount > 0) {
            if (consultationStatus == "closed") {
            }
        }
    }


    // The window is measured from aidaSummaryStartTime, not from this call, so rescheduling never
    // restarts the full wait. For example, with a 60000 ms timeout and 45000 ms already elapsed,
    // the error fires after 15000 ms.
    private fun scheduleAidaSummaryTimeout() {
        // Clears any earlier pending callback first, so only one timeout is ever queued.
        cancelAidaSummaryTimeout()

        val elapsed = System.currentTimeMillis() - aidaSummaryStartTime
        val remaining = AIDA_SUMMARY_TIMEOUT_MS - elapsed

        // If the window has already run out, the error is shown at once and nothing is posted.
        if (remaining <= 0) {
            showAidaError()
            return
        }

        // Uses the main looper so showAidaError runs on the UI thread.
        aidaSummaryTimeoutHandler = Handler(Looper.getMainLooper())
        aidaSummaryTimeoutHandler!!.postDelayed({
            showAidaError()
        }, remaining)
    }

    private val isPmiShown: Boolean?
        /**
         * Checks if PMI is shown
         */
        get() {
            // Returns false without a context. The flag is kept per consultation, with the id
            // appended to the key.
            val applicationContext = context?.applicationContext ?: return false
            val sharedPreferences: SharedPreferences? =
                applicationContext.getSharedPreferences(
                    "pmi_shown",
                    Context.MODE_PRIVATE
                )
            return sharedPreferences?.getBoolean("pmi_shown" + consultationId, false)
        }


    private fun stopKeyboardHeightProvider() {
        keyboardHeightProvider?.show()
    }


    private fun handleAidaSummaryMessage(message: ChatMessage) {
        showAidaAssessmentSnackbar(message)
        // Start the summary once an online assessment has ended
        if (isChatFlagEnabled == true && consultationType == "online") {
            val payload = message.toAidaAssessmentStatusPayload()
            val status = payload.status

            // Either end state starts the summary, and the status is compared case-insensitively.
            if (status.equals("terminated", ignoreCase = true) || status.equals("completed", true)) {
                // The timeout is measured from when the assessment message was created, not from
                // when it arrived here.
                aidaSummaryStartTime = message.createdAt
                startAidaSummary()
            }
        }
    }


    private fun openSignedUrl(fileName: String, signedUrl: String) {
        // This may run after the fragment is detached, so it does nothing without an attached
        // activity.
        if (!isAdded) return
        val context = activity ?: return
        downloadDocument(context, signedUrl, fileName)
    }

    private fun showDownloadFailure(error: String) {
        if (!isAdded) return
        val context = activity ?: return
        showErrorSnackBar(context.getString(com.quadevel.androidcommons.R.string.failed_to_download_document))
    }

    // A null uri shows a read-failure snackbar. Otherwise the size limit is checked before
    // anything is sent.
    private fun handlePickedFile(file: Uri?, fileType: String?) {
        file?.let {
            val selectedFile: File = ChatFileUtil.createFileFromUri(
                it,
                DoctorConsultationConfig.requireInstance().applicationContext
            )
            if (ChatFileUtil.isLargerThanMb(
                    selectedFile,
                    audioVideoSupportConfig2.maxFileSizeMb()
                )
            ) {
                Toast.makeText(
                    activity,
                    getString(
                        com.quadevel.doctor.consultation.R.string.max_file_upload,
                        audioVideoSupportConfig2.maxFileSizeMb()
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (fileType != null && fileType.isNotEmpty()) {
                sendFileWithCaption(selectedFile, fileType)
            } else {
                sendFile(selectedFile)
            }
        } ?: showErrorSnackBar(getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_read_picture))
    }

    // The flag is per consultation, and reading it without a context gives false.
    private val isTakeOverPending: Boolean
        get() = context
            ?.getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)
            ?.getBoolean("pd_take_over" + consultationId, false) ?: false

    private fun applyAidaAssessment(detail: ConsultationDetail) {
        // eRx templates are set up before the Airbender checks, so they apply to every
        // consultation.
        setupErxTemplates(detail)
        val consultation = detail.consultation
        val aidaAssessmentDetail = consultation?.aidaAssessmentDetail

        // The assessment is applied only to "pd_erx_consultation" consultations with Airbender
        // enabled and assessment detail present.
        if (!isAirbenderEnabled || "pd_erx_consultation" != consultation?.type || aidaAssessmentDetail == null) {
            return
        }

        aidaAssessmentStatus = aidaAssessmentDetail.status
        when (aidaAssessmentDetail.status) {
            "completed" -> {
                // A pending takeover shows the completed summary instead of updating the status.
                // The sticky text is shown in both cases.
                if (isTakeOverPending) {
                    showCompletedAidaSummary()
                } else {
                    updateAidaAssessmentStatus(
                        "completed",
                        aidaAssessmentDetail.subStatus
                    )
                }
                stickyTextLayout.visibility = View.VISIBLE
            }

            "terminated" -> {
                // A terminated assessment leaves the sticky text's visibility as it was.
                updateAidaAssessmentStatus("terminated", null)
            }

            else -> {
                stickyTextLayout.visibility = View.GONE
            }
        }
    }

    private fun addTemplateProduct(
        item: MiniConsultationOrderItem?,
        products: MutableList<RecommendedTemplate.TemplateProduct>,
        instruction: String
    ) {
        // Null fields fall back to empty strings, and the thumbnail is the first image URL when
        // there is one.
        val productId = item?.productId ?: ""
        val slug = item?.slug ?: ""
        val productName = item?.productName ?: ""
        val price = item?.price.toString()
        val thumbnailUrl = if (!item?.imageUrls.isNullOrEmpty()) item?.imageUrls?.get(0) ?: "" else ""
        val requiresPrescription = item?.attributes?.requiresPrescription
        val sellingUnit = item?.sellingUnit ?: ""
        val packageProducts = SummaryFragment().getPackageProducts(item)
        val imageUrls: List<String> = item?.imageUrls ?: ArrayList<String>()
        // Items that carry bundled products are sent as a package
        val productType = if (!packageProducts.isNullOrEmpty()) "package" else "product"
        val isAvailable = item?.isAvailable
        val productRisks = item?.productRisks.toProductRisks()
        products.add(
            RecommendedTemplate.TemplateProduct(
                productId, productName, price, instruction, "1", "", "", "1", thumbnailUrl, false, "",
                true, slug, imageUrls, sellingUnit, productType, packageProducts,
                isAvailable = isAvailable,
                productRisks = productRisks,
                requiresPrescription = requiresPrescription
            )
        )
    }

    private fun copyMessagesToClipboard(selectedMessages: List<ChatMessage>) {
        // This maps user id to member, so a repeated id keeps the last member.
        var nameMap = HashMap<String, ChatRoomMember>()
        if (null != getChatRoom()?.chatRoomMembers) {
            for (member in getChatRoom()?.chatRoomMembers!!) {
                nameMap[member.user.id] = member;
            }
        }
        val text = buildChatSummaryText(selectedMessages, "", nameMap)
        // This checks the activity before requireActivity(), which would throw when detached.
        if (null != getActivity()) {
            val clipboard: ClipboardManager? =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText(
                getString(com.quadevel.doctor.consultation.R.string.dc_chat_activity_label_clipboard),
                text
            )
            if (null != clipboard) {
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    getContext(),
                    getString(
                        com.quadevel.doctor.consultation.R.string.dc_chat_copied_message,
                        selectedMessages.size
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun updateActionMode(selectedMessages: List<ChatMessage>) {
        // Clearing the last selection ends the action mode, and the first selection starts it. In
        // between, only the title and menu are refreshed.
        if (selectedMessages.isEmpty() && actionMode != null) {
            actionMode!!.finish()
        } else if (!selectedMessages.isEmpty() && actionMode == null) {
            actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
        }

        if (actionMode != null) {
            actionMode!!.setTitle(
                getString(
                    com.quadevel.doctor.consultation.R.string.dc_chat_selected_message,
                    selectedMessages.size
                )
            )
            // Delete visibility depends only on the first selected message.
            selectedMessages.firstOrNull()?.let { updateDeleteMenuVisibility(it) }
            // Reply is offered only for a single selected message whose delivery status is SENDING
            // or later in the enum order.
            actionMode!!.menu.findItem(R.id.action_reply).setVisible(
                selectedMessages.size == 1 && selectedMessages[0].deliveryStatus >= ChatMessageDeliveryStatus.SENDING
            )
            actionMode!!.menu.findItem(R.id.action_copy).setVisible(isTextOnlyBatch(selectedMessages))
        }
    }

     private fun sendMessage() {
        // The AI panels stay visible while a request is still loading.
        if (isAdded && isAirbenderCopilotEnabled && !airBenderViewModel.isLoading) {
            airBenderViewModel.showTooltip = false
            aidaResponseContainer?.visibility = View.GONE
            aidaSummaryStatusContainer?.visibility = View.GONE
        }

        val text = messageEditText.getText().toString()
        // A blocked link stops here, before anything is sent or the AI reply is tracked.
        if (isAffiliateLinkBlocked(text)) {
            showAffiliateLinkBlocked();
            trackChatAffiliateLinkBlocked(consultationId, consultationType)
            return;
        }
        // The limit is inclusive: a 3500-character text is still sent, and a 3501-character text
        // is not.
        if (text.length > 3500) {
            val consultationDetailFragment = parentFragment as? ConsultationDetailFragment
            consultationDetailFragment?.showMessageTooLongSnackbar()
        } else {
            sendTextMessage(text)
        }

        // This tracking depends only on the last AI request succeeding.
        if (isAirbenderCopilotEnabled && airBenderViewModel.isSuccess) {
            val aiMsg = airBenderViewModel.lastMessageResponse
            val consultationDetailFragment =
                parentFragment as? ConsultationDetailFragment
            trackAidaChatSent(
                parameters = AidaReplyTrackingParams(
                    consultationId = consultationId,
                    aidaMessage = aiMsg?.message,
                    aidaThinking = aiMsg?.doctorThoughtProcess,
                    sessionId = aiMsg?.sphereRequestId,
                    doctorName = consultationDetailFragment?.doctorName,
                    doctorId = consultationDetailFragment?.doctorId,
                    doctorSpecialty = consultationDetailFragment?.doctorSpecialty,
                    doctorSpecialtyId = consultationDetailFragment?.doctorSpecialityId,
                ),
                sentText = text,
                primaryDiagnosis = getPrimaryDiagnosis()
            )
        }
    }
}
