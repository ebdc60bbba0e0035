package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.listeners.ToolbarChangeCallbackListener
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.ui.viewmodel.AirBenderViewModel
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.ScrollListener
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeePayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import org.json.JSONObject
import timber.log.Timber

class DoctorChatFragment : ChatFragment(), ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener, ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    /**
     * Implemented by the parent fragment, which receives the Aida summary and flag changes from
     * this chat.
     */
    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)
        fun onAidaAwaitingFlag(show: Boolean)
        fun onAidaEscalationFlag(visible: Boolean)
        fun onAidaSummaryError(show: Boolean)
    }

    private lateinit var stickyTextLayout: RelativeLayout
    private var recommendedTemplates: List<RecommendedTemplate>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var toolbarChangeCallbackListener: ToolbarChangeCallbackListener? = null
    private var aidaAssessmentStatus: String? = null
    private var consultationId: String? = null
    private var consultationStatus: String = ""
    private var isAirbenderEnabled = false
    private lateinit var listMessage: RecyclerView

    private var hmoChildAttachListener: RecyclerView.OnChildAttachStateChangeListener? = null

    /**
     * Created on first use, so it must not be touched before the fragment has a context.
     */
    private val airBenderViewModel: AirBenderViewModel by lazy {
        AirBenderViewModel(requireContext())
    }

    /**
     * The config singleton is read on first access rather than at construction time.
     */
    private val airbenderConfig: AirbenderConfig? by lazy {
        DoctorConsultationConfig.requireInstance().airbenderConfig
    }

    private val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig? by lazy {
        DoctorConsultationConfig.requireInstance().amendClinicalProceduresConfig
    }

    private val audioVideoSupportConfig: AudioVideoSupportConfig? by lazy {
        DoctorConsultationConfig.requireInstance().audioVideoSupportConfig
    }

    companion object {
        private val OUTGOING_STATUSES: Set<ChatMessageDeliveryStatus> = emptySet()

        /**
         * A null bundle leaves the fragment without arguments.
         */
        fun newInstance(bundle: Bundle?): DoctorChatFragment {
            val fragment = DoctorChatFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun handleDeleteAction(messages: List<ChatMessage>) {
        // Only the first selected message is deleted. An empty selection opens no dialog.
        val messageToDelete = messages.firstOrNull() ?: return
        val uniqueIds = listOf(messageToDelete.getUniqueId())

        if (messageToDelete.isSentBy(chatAccount!!.getUser())) {
            DialogUtils.showDeleteMessageDialog(
                this,
                1002,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(requestCode: Int, which: Int, dialogArgs: Bundle?) {
                        if (which == 1002 && requestCode == DialogInterface.BUTTON_POSITIVE) {
                            consultationId?.let {
                                summaryViewModel
                                    .deleteMessages(it, uniqueIds, messageToDelete.getSender().getUserId())
                            }
                        }
                    }

                    override fun onCancelled(requestCode: Int, args: Bundle?) {}
                }
            )
        } else {
            // Deleting someone else's message also sends an analytics event. That event still
            // fires with an empty consultation id, even though the delete itself is skipped then.
            DialogUtils.showDeleteMessageDialog(
                this,
                1002,
                object : ConfirmationDialogFragment.Callback {
                    override fun onResult(requestCode: Int, which: Int, dialogArgs: Bundle?) {
                        if (which == 1002 && requestCode == DialogInterface.BUTTON_POSITIVE) {
                            consultationId?.let {
                                summaryViewModel
                                    .deleteMessages(it, uniqueIds, messageToDelete.getSender().getUserId())
                            }
                            AnalyticsUtil.trackDoctorDeleteAidaMessage(
                                consultationId ?: "",
                                "CD",
                                messageToDelete.getChatContent().text ?: ""
                            )
                        }
                    }

                    override fun onCancelled(requestCode: Int, args: Bundle?) {}
                }
            )
        }
    }

    private fun dismissDummyClickHandler() {
        hideDummyClickHandler()
    }

    // Returns true when the message is handled here: a media file that is already stored
    // locally, or a message for which the consent prompt has been shown.
    private fun handleMediaConsent(message: ChatMessage): Boolean {
        if (DoctorChatMediaPolicy.isMediaMessage(message)) {
            // A media file that is already stored locally is handled without a consent prompt,
            // which is why this check comes first.
            if (ChatUIConfig.getChatServiceProtocol()?.getLocalPath(message.getId()) != null) {
                return true
            }
        }
        if (OUTGOING_STATUSES.contains(message.getDeliveryStatus())) {
            return false
        }
        // A message that needs no consent is left to the caller.
        if (!requiresNsfwConsent(message)) {
            return false
        }
        showNsfwVideoConsent(message)
        return true
    }

    private fun handleActionItem(
        mode: ActionMode,
        item: MenuItem,
        messages: List<ChatMessage>
    ) {
        when (item.itemId) {
            R.id.action_copy -> copyMessagesToClipboard(messages)
            R.id.action_delete -> handleDeleteAction(messages)
            // Reply previews only the first selected message.
            R.id.action_reply -> if (messages.isNotEmpty()) showReplyPreview(messages[0])
        }
        // The action mode is finished whatever item was picked, so the selection always closes.
        mode.finish()
    }

    private fun onErxCardCallback(cid: String?, count: Int, onComplete: (() -> Unit)?) {
        Timber.a("[ErxFlow] cid=$cid | Peldavik callback for eRx card")
        if (count > 0) {
            consultationStatus == "closed"
        }
        onComplete?.invoke()
    }

    private fun buildMiniConsultationTemplates(orderItems: List<MiniConsultationOrderItem>): List<RecommendedTemplate> {
        val templates = ArrayList<RecommendedTemplate>()
        val prescriptionTitle =
            getString(com.quadevel.doctor.consultation.R.string.mini_consultation_template_title)
        // The selected recommended templates come first, and the mini-consultation template is
        // appended last.
        selectRecommendedTemplates(orderItems, templates)

        val products = ArrayList<RecommendedTemplate.TemplateProduct>()
        // One product per order item, kept in order-item order.
        for (item in orderItems) {
            val packageFrequencyUnit = findPackageFrequencyUnit(item)
            addTemplateProduct(item, products, packageFrequencyUnit)
        }
        templates.add(RecommendedTemplate(12, prescriptionTitle, "MINI_CONSULTATION", false, products))
        return templates
    }

    // Forwards patient messages to Airbender while the consultation is open; the doctor's own
    // eRx card is forwarded only when the eRx explanation is turned off.
    private fun routeMessageToAirbender(message: ChatMessage) {
        message.getContentText()
        val room = message.getRoomId().toString()
        val msgId = message.getId().toString()
        val cid = consultationId ?: ""

        // A completed or closed consultation forwards nothing. Content that is not
        // ChatCustomContent has a null mime type, so it passes the three mime checks below.
        if (consultationStatus != "completed" && consultationStatus != "closed") {
            if ((message.getChatContent() as? ChatCustomContent)?.mimeType !=
                ConsultationCompleteMimeType.getMimeType()
            ) {
                if ((message.getChatContent() as? ChatCustomContent)?.mimeType !=
                    CallStartMimeType.getMimeType()
                ) {
                    if ((message.getChatContent() as? ChatCustomContent)?.mimeType !=
                        CallEndMimeType.getMimeType()
                    ) {
                        // Patient messages go to Airbender unless they are system events. The
                        // return keeps them from also reaching the eRx branch.
                        if (!message.isSentBy(chatAccount?.getUser()) &&
                            message.getMessageType() != ChatType.SYSTEM_EVENT
                        ) {
                            airBenderViewModel.handleNewMessage(room, msgId, cid)
                            return
                        }
                        if (message.isSentBy(chatAccount?.getUser()) &&
                            (message.getChatContent() as? ChatCustomContent)?.mimeType ==
                            PrescriptionMimeType.getMimeType() &&
                            DoctorConsultationConfig.requireInstance()?.erxExplanationConfig?.enabled == false
                        ) {
                            // The doctor's own eRx card is forwarded only when the config flag is
                            // explicitly false. A missing config or a missing flag leaves the card
                            // unforwarded.
                            airBenderViewModel.handleNewMessage(room, msgId, cid)
                            return
                        }
                        Timber.a("its doctors message or a system message or its a custom message which is not erx ")
                    }
                }
            }
        }
    }

    private fun trackRoomLoad() {
        Nias.trackNamedEventForPlugins(
            "room_load", NiasUtils.toPluginList(
                Plugins.APPSFLYER,
                Plugins.CLEVERTAP
            )
        )
    }

    private fun setupErxTemplates(consultationDetail: ConsultationDetail) {
        // An eRx consultation returns early and keeps the sticky layout visible even without order
        // items. Every other case, including a null adapter, hides it.
        if ("pd_erx_consultation" == consultationDetail.consultation?.type && chatAdapter != null) {
            if (!consultationDetail.orderItem.isNullOrEmpty()) {
                layoutManager = messageRecyclerView.layoutManager as LinearLayoutManager?
                listMessage.addOnScrollListener(
                    ScrollListener(
                        layoutManager,
                        chatAdapter!!,
                        stickyTextLayout,
                        this
                    )
                )
                // Templates are built only when order items exist, so
                // buildMiniConsultationTemplates never gets an empty list from here.
                recommendedTemplates = buildMiniConsultationTemplates(consultationDetail.orderItem)
            }
            return
        }
        stickyTextLayout.visibility = View.GONE
    }

    private fun updateToolbar(content: String?) {
        val listener = toolbarChangeCallbackListener ?: return
        // Every toolbar state is reset first, and only then is non-empty draft text restored. Null
        // or empty content leaves the reset state in place.
        listener.onToolbarReset()
        listener.onVoiceNoteToggled(false)
        listener.onKeyboardVisibilityChanged(false)
        listener.onSendEnabledChanged(false)
        if (!TextUtils.isEmpty(content)) {
            listener.onTextChanged(content!!)
        }
    }

    // Tells the parent AidaSummaryListener when an HMO message bubble is attached to or
    // detached from the chat list while the current tab is visible.
    private fun attachHmoChildListener() {
        // Calls reach the parent through a safe cast, so a parent without AidaSummaryListener gets
        // no flag changes.
        val listener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: android.view.View) {
                val holder = messageRecyclerView.getChildViewHolder(view) ?: return
                // A child that is being removed or is not yet bound has NO_POSITION (-1), and that
                // value must not be used to index the adapter.
                if (holder.adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
                val viewType = chatAdapter?.getItemViewType(holder.adapterPosition) ?: return
                // Attach goes by the adapter view type, while detach goes by the message's mime
                // type, because the same message must be matched from either direction.
                if (viewType == 2535 && isCurrentTabVisible()) {
                    (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(true)
                }
            }

            override fun onChildViewDetachedFromWindow(view: android.view.View) {
                val holder = messageRecyclerView.getChildViewHolder(view) ?: return
                if (holder.adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
                // The message is looked up again here because the view holder does not keep it.
                val message = chatAdapter?.data?.get(holder.adapterPosition) ?: return
                if (getMessageMimeType(message) == HmoMimeType.getMimeType() && isCurrentTabVisible()) {
                    (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(false)
                }
            }
        }
        // Kept in a field because removing a listener needs the same instance.
        hmoChildAttachListener = listener
        messageRecyclerView.addOnChildAttachStateChangeListener(listener)
    }

    private fun updatePaymentStatus(paymentStatus: ConsultationPaymentStatus) {
        val adapter = chatAdapter ?: return
        val count = adapter.itemCount
        // Every row is scanned, so each fee message that matches the payment is updated, not just
        // the first one.
        for (i in 0..<count) {
            if (adapter.getItemViewType(i) == 2525) {
                val message = adapter.data[i]
                val parsed = MimeTypeManager.getMimeTypeProtocol(PvtPracticeConsultationFeeMimeType.getMimeType())
                    .parsePayload(JSONObject(message!!.getCustomData()))
                val payload = parsed as PvtPracticeConsultationFeePayload

                // The match is a containment check on the payment reference, not equality with the
                // consultation id.
                if (paymentStatus.paymentReferenceId.contains(payload.consultationId)
                    && message.getChatContent() is ChatCustomContent
                ) {
                    payload.consultationFeeStatus = paymentStatus.status
                    val chatContent = message.getChatContent() as ChatCustomContent
                    // The extra payload is rebuilt from the updated payload, so the bubble
                    // re-renders with the new fee status.
                    chatContent.extraPayload = MimeTypeManager.getMimeTypeProtocol(
                        PvtPracticeConsultationFeeMimeType.getMimeType()
                    ).composeJson(payload, context).toString()
                    adapter.updateMessage(message)
                }
            }
        }
    }

    private fun onAidaFloatingButtonClicked(view: View) {
        // The summary review replaces the usual floating-button action only when Airbender is off
        // and the assessment is completed.
        if (!isAirbenderEnabled && aidaAssessmentStatus == "completed") {
            if (consultationId != null) {
                (parentFragment as AidaSummaryReviewListener).openAidaSummaryReview("floating_button_ai")
            }
            return
        }
        onFloatingButtonClicked()
    }

}
