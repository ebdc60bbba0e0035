package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.view.ActionMode
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.designsystem.compose.molecules.TooltipCompose
import com.quadevel.designsystem.compose.molecules.TooltipData
import com.quadevel.designsystem.compose.molecules.TooltipPointerDirection
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.activity.PhotoConfirmationDoctorActivity
import com.quadevel.doctor.consultation.chat.ui.compose.AidaResponseSection
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.core.chat.utils.getAttachmentUrl
import com.quadevel.madura.core.chat.utils.getContentText
import com.quadevel.madura.core.chat.utils.isAttachmentMessage
import com.quadevel.madura.core.chat.utils.isFromAirbender
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.models.ChatPhoto
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.ChatSpannableBuilder
import com.quadevel.madura.ui.chat.utils.ChatVideoUtil
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

class DoctorChatFragment : ChatFragment(),
    ActionMode.Callback,
    FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback,
    KeyboardHeightObserver,
    ChatFragment.OnParentInitialized {

    private var isAirbenderEnabled: Boolean = false
    private var isVoiceVideoEnabled: Boolean = false
    private var registerForActivityResultChatPhoto: ActivityResultLauncher<Intent>? = null
    private lateinit var listMessage: RecyclerView
    private lateinit var totalItemsRequested: TextView
    private lateinit var stickyAidaStatusText: TextView
    private var consultationStatus: String
    private val strMedecineReq: String
    private var layoutManager: LinearLayoutManager? = null
    private var aidaSummaryErrorContainer: View? = null
    private var aidaSummaryTimeoutHandler: Handler? = null

    private var actionMode :ActionMode? = null

    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)
        fun onAidaAwaitingFlag(awaiting: Boolean)
        fun onAidaEscalationFlag(enabled: Boolean)
        fun onAidaSummaryError(hasError: Boolean)
    }


    private fun handlePickedFile(data: Intent?) {
        if (data == null) {
            val errorFileOpen = getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_open_picture)
            showErrorSnackBar(errorFileOpen)
            return
        }
        val uri = data.data
        // Video is checked before the picture path, and only when voice/video is enabled.
        // Otherwise a video is handled like a picture.
        if (isVoiceVideoEnabled && uri != null && ChatVideoUtil.isVideoUri(requireContext(), uri)) {
            handleVideoUri(uri)
            return
        }
        val pictures: MutableList<String> = ArrayList()
        try {
            if (uri != null) {
                val path = FileUtil.getFileFromUri(requireActivity(), uri).absolutePath
                pictures.add(path)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (pictures.isNotEmpty()) {
            val photos = ArrayList<ChatPhoto>(pictures.size)
            for (s in pictures) {
                photos.add(ChatPhoto(File(s)))
            }
            val room = chatRoom
            if (room != null) {
                val roomId = room.id
                val photoUri = data.data
                // The confirmation screen gets the picked URI, not the copied file. Nothing opens
                // without a chat room or a registered launcher.
                if (photoUri != null && registerForActivityResultChatPhoto != null) {
                    val baseContext = requireActivity().baseContext
                    registerForActivityResultChatPhoto?.launch(
                        PhotoConfirmationDoctorActivity.createIntent(baseContext, roomId, photoUri)
                    )
                }
            }
        }
    }

    @Composable
    private fun RenderAidaResponse() {
        AidaResponseSection(
            airBenderViewModel = airBenderViewModel,
            onForward = { text ->
                forwardSuggestionText(text)
            },
        )
    }

    private fun updateEmptyStateVisibility(itemCount: Int) {
        if (itemCount > 0) {
            consultationStatus == "closed"
        }
    }

    private fun AttachCurrentPhoto() {
        try {
            val uri = Uri.parse(chatViewModel.capturedPhotoUri)
            val photoFile = ChatFileUtil.createFileFromUri(uri, DoctorConsultationConfig.getInstance().appContext)
            val photo = ChatPhoto(photoFile)

            // Files up to the limit, in MB, are sent. Larger ones only show a toast that names the
            // limit.
            if (!ChatFileUtil.isLargerThanMb(
                    photo.photoFile!!, audioVideoSupportConfig.maxFileUploadSize)
            ) {
                sendFile(photo.photoFile!!)
            } else {
                Toast.makeText(
                    activity,
                    getString(
                        com.quadevel.doctor.consultation.R.string.max_file_upload, audioVideoSupportConfig.maxFileUploadSize
                    ),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } catch (unused: Exception) {
            val errorFileOpen = getString(com.quadevel.doctor.consultation.R.string.chat_error_failed_read_picture)
            showErrorSnackBar(errorFileOpen)
            unused.printStackTrace()
        }
    }


    private fun forwardSuggestionText(text: String) {
        insertSuggestion(text)
    }

    private fun updateDeleteMenuVisibility(message: ChatMessage) {
        if (!isAirbenderEnabled) {
            actionMode?.menu?.findItem(R.id.action_delete)?.isVisible = false
            actionMode?.menu?.findItem(R.id.action_delete)?.isVisible = false
            return
        }
        // Delete stays visible only for messages sent by the current user or by Airbender. A null
        // chatAccount throws here.
        if (
            !(message.isSentBy(chatAccount!!.user) || message.isFromAirbender())
        ) {
            actionMode?.menu?.findItem(R.id.action_delete)?.isVisible = false
            actionMode?.menu?.findItem(R.id.action_delete)?.isVisible = false
        }
    }

    private fun cancelAidaSummaryTimeout() {
        // Passing null removes every pending callback and message on this handler, not just one
        // timeout. Clearing the field means a new handler is needed for the next timeout.
        aidaSummaryTimeoutHandler?.removeCallbacksAndMessages(null)
        aidaSummaryTimeoutHandler = null
    }

    @Composable
    private fun RenderWhySuggestionTooltip() {
        // Collecting as state makes this recompose whenever the tooltip visibility changes.
        if (airBenderViewModel.showTooltip.collectAsState().value) {
            val tooltipText = getString(
                com.quadevel.doctor.consultation.R.string.why_this_suggestion
            )

            TooltipCompose(
                    TooltipData(
                    title = tooltipText,
                    subtitle = airBenderViewModel.lastMessageResponse?.doctorThoughtProcess,
                    pointerDirection = TooltipPointerDirection.BOTTOM,
                    pointerOffset = airBenderViewModel.tooltipIconOffsetDp?.dp,

                    onDismiss = { dismissWhyTooltip() },

                    containerColorRes = com.quadevel.doctor.consultation.R.color.black_text_color,

                    titleColorRes = com.quadevel.doctor.consultation.R.color.white,
                    subtitleColorRes = com.quadevel.doctor.consultation.R.color.white,

                    actionTextColorRes = com.quadevel.doctor.consultation.R.color.black_text_color,

                    onAction = { onTooltipActionClick() }
                )
            )
        }
    }

    private fun notifyHmoVisibility() {
        // The list view is lateinit and may not be set yet, and reading it before that would
        // throw.
        if (::listMessage.isInitialized) {
            val recyclerView = listMessage
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            var startPos = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val endPos = layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
            var hasHmoVisible = false

            // Only the visible range is scanned, so the flag follows what is on screen and not the
            // whole history. NO_POSITION on either end means nothing is laid out, and the flag is
            // then reported as enabled.
            if (startPos != RecyclerView.NO_POSITION && endPos != RecyclerView.NO_POSITION && startPos <= endPos) {
                while (startPos <= endPos) {
                    val position = startPos
                    // Visible positions can run past the adapter's count while data is changing,
                    // so such positions are skipped instead of read.
                    val isOutOfBounds = position < 0 || position >= (chatAdapter?.itemCount ?: 0)
                    if (isOutOfBounds) {
                        // The loop ends once the last visible position has been checked, or at the
                        // first HMO message.
                        if (startPos == endPos) break
                        startPos++
                        continue
                    }
                    val message = chatAdapter
                        ?.getData()
                        ?.get(position) as? ChatMessage

                    if (message?.let { getMessageMimeType(it) } == HmoMimeType.mimeType) {
                        hasHmoVisible = true
                        break
                    }
                    if (startPos == endPos) break
                    startPos++
                }
            }

            // Escalation is offered only while no HMO message is visible. Nothing is sent to the
            // parent when the summary feature is off.
            val isSummaryEnabled = summaryViewModel.isAidaSummaryEnabled() == true
            if (isSummaryEnabled) {
                (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(enabled = !hasHmoVisible)
            }
        }
    }

    private fun refreshAidaSummaryVisibility() {
        // The HMO scan runs only when the summary feature is on.
        if (summaryViewModel.isAidaSummaryEnabled() == true) {
            notifyHmoVisibility()
        }
    }

    private fun updateOrderItems(orderItems: JSONArray) {
        if (chatAdapter != null && orderItems.length() > 0) {
            updateStickyReviewIcon(false)
            // The count is followed directly by the suffix text, for example 3 items gives "3"
            // plus strMedecineReq.
            totalItemsRequested.text = (orderItems.length().toString() + strMedecineReq)
            for (i in 0 until chatAdapter!!.itemCount) {
                // Only the first message of this view type carries the order items
                if (chatAdapter!!.getItemViewType(i) == 2524) {
                    val msg =
                        (chatAdapter!!.getData().get(i) as ChatMessage)
                    if (msg.chatContent is ChatCustomContent) {
                        val content = msg.chatContent as ChatCustomContent

                        // The order items are merged into the existing payload, so other keys are
                        // kept and any earlier "order_items" value is replaced. Invalid payload
                        // JSON makes the JSONObject constructor throw.
                        val extraPayloadJson = JSONObject(content.extraPayload)
                        extraPayloadJson.put("order_items", orderItems)

                        content.extraPayload = extraPayloadJson.toString()
                        // The adapter has to be told about the change, because editing the payload
                        // in place does not redraw the item.
                        chatAdapter!!.updateMessage(msg)

                    }
                    break
                }
            }
        }
    }

    private fun selectRecommendedTemplates(
        orderItems: List<MiniConsultationOrderItem>?,
        allRecommendedTemplates: List<RecommendedTemplate>
    ): List<RecommendedTemplate> {

        if (orderItems.isNullOrEmpty()) {
            return allRecommendedTemplates
        }

        return allRecommendedTemplates
    }

    private fun hideAidaSummaryError() {
        aidaSummaryErrorContainer?.visibility = View.GONE
    }

    private fun dismissWhyTooltip() {
        airBenderViewModel.setTooltipVisible(false)
    }

    private fun updateStickyAidaStatus(status: String?) {
        // Only the two known statuses show the banner, each with its own text and colours. A null
        // or any other status hides it.
        if (status != null) {
            stickyAidaStatusText.visibility = View.VISIBLE
            when (status) {
                "aida_approved" -> {
                    stickyAidaStatusText.setText(com.quadevel.doctor.consultation.R.string.aida_prescribed)
                    stickyAidaStatusText.setBackgroundColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_E6F3EF
                        )
                    )
                    stickyAidaStatusText.setTextColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_045136
                        )
                    )
                }

                "aida_rejected" -> {
                    stickyAidaStatusText.setText(com.quadevel.doctor.consultation.R.string.aida_rejected)
                    stickyAidaStatusText.setBackgroundColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_EEF0F7
                        )
                    )
                    stickyAidaStatusText.setTextColor(
                        ResourceUtil.getColor(
                            requireContext(),
                            com.quadevel.doctor.consultation.R.color.color_35406B
                        )
                    )
                }

                else -> {
                    stickyAidaStatusText.visibility = View.GONE
                }
            }
        } else {
            stickyAidaStatusText.visibility = View.GONE
        }
    }

    private fun buildChatSummaryText(
        chats: List<ChatMessage>,
        prefix: String,
        nameMap: HashMap<String, ChatRoomMember>
    ): String {
        var result = prefix
        if (chats.size == 1) {
            val c = chats[0]
            // A single message is returned on its own, without the prefix
            return if (isAttachmentMessage(c)) {
                (getAttachmentUrl(c))!!
            } else {
                val builder = ChatSpannableBuilder(getContentText(c), nameMap)
                builder.build().toString()
            }
        } else {
            // Several messages become one line each, "sender: content", after the prefix. For
            // example, prefix "P" with "hi" from A and "ok" from B gives "PA: hi\nB: ok\n".
            for (c in chats) {
                result += c.sender.name + ": "
                val content: String? = if (isAttachmentMessage(c)) {
                    getAttachmentUrl(c)
                } else {
                    val builder = ChatSpannableBuilder(getContentText(c), nameMap)
                    builder.build().toString()
                }
                result += content
                result += "\n"
            }
        }
        return result
    }
}
