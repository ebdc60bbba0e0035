/*
 * Binds one system chat message to a centred card, choosing by the mime type of its custom
 * content. Call start/end text and icon come from CallEndMessageView.buildCallInfo.
 * Consultation-complete and generic system messages use their parsed payload's message, falling
 * back to the content text. AIDA statuses are looked up by sub-status. Both showPlain and showAida
 * set the visibility of all six views, so a recycled holder keeps nothing from an earlier bind.
 */
package com.quadevel.doctor.consultation.chat.messageview.system

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.call.CallEndMessageView
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompletePayload
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageInfo
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageMimeType
import com.quadevel.madura.chat.messagetypes.toCallPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The centred card of the doctor chat for call start/end, consultation complete, AIDA assessment
 * status and generic system messages. AIDA statuses use the AIDA line of the card, everything else
 * the plain line.
 */
class GenericCardViewHolderDoctor(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?,
    private val isFromHistory: Boolean,
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, longItemClickListener) {

    /**
     * Outer container; setting it to GONE hides the whole card.
     */
    private val genericMessageView: View = itemView.findViewById(R.id.generic_message_view)
    private val genericMessage: TextView = itemView.findViewById(R.id.generic_message)
    private val ivGenericMessage: ImageView = itemView.findViewById(R.id.iv_generic_message)
    /**
     * The AIDA line, which only showAida makes visible.
     */
    private val aidaGenericMessage: TextView = itemView.findViewById(R.id.aida_generic_message)
    private val ivAidaGenericMessage: ImageView = itemView.findViewById(R.id.iv_aida_generic_message)
    /**
     * Extra line shown only for a profile mismatch outside the history view.
     */
    private val aidaProfileMismatch: TextView =
        itemView.findViewById(R.id.aida_generic_message_profile_mismatch)

    override fun bindMessage(chatMessage: ChatMessage) {
        // Content that is not ChatCustomContent gives a null mime type, which matches none of the
        // mime-type branches and falls to else.
        val mimeType = (chatMessage.chatContent as? ChatCustomContent)?.mimeType
        // Only JSONException is caught here; it covers custom data that cannot be parsed as a JSON
        // object.
        try {
            when (mimeType) {
                CallStartMimeType.mimeType, CallEndMimeType.mimeType -> {
                    // buildCallInfo returns a pair of text and optional icon resource, and
                    // showPlain receives them in that order.
                    val callInfo = CallEndMessageView.buildCallInfo(chatMessage.toCallPayload(), chatMessage)
                    showPlain(callInfo.first, callInfo.second)
                }

                ConsultationCompleteMimeType.mimeType -> {
                    // If the payload is of another type or has a null message, the card falls back
                    // to the chat content's own text.
                    val payload = MimeTypeManager.getMimeTypeProtocol(ConsultationCompleteMimeType.mimeType)
                        .parsePayload(JSONObject(chatMessage.getCustomData())) as? ConsultationCompletePayload
                    showPlain(payload?.message ?: chatMessage.chatContent.text, null)
                }

                AidaAssessmentStatusMimeType.mimeType -> {
                    // This branch uses a hard cast (as, not as?), so the parsed payload must be an
                    // AidaAssessmentStatusPayload.
                    val payload = MimeTypeManager.getMimeTypeProtocol(AidaAssessmentStatusMimeType.mimeType)
                        .parsePayload(JSONObject(chatMessage.getCustomData())) as AidaAssessmentStatusPayload
                    showAida(payload)
                }

                GenericSystemMessageMimeType.mimeType -> {
                    val info = MimeTypeManager.getMimeTypeProtocol(GenericSystemMessageMimeType.mimeType)
                        .parsePayload(JSONObject(chatMessage.getCustomData())) as? GenericSystemMessageInfo
                    showPlain(info?.message ?: chatMessage.chatContent.text, null)
                }

                else -> showPlain(chatMessage.chatContent.text, null)
            }
        } catch (e: JSONException) {
            // Logs only the mime type, not the custom data, and then shows the plain text as for
            // any other message.
            Timber.e("GenericCardViewHolderDoctor: unreadable custom data for %s", mimeType)
            showPlain(chatMessage.chatContent.text, null)
        }
    }

    private fun showPlain(text: String?, iconRes: Int?) {
        // An empty text hides the whole card rather than showing a blank row.
        genericMessageView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Set back to VISIBLE because showAida hides it, and a recycled holder may have been bound
        // to an AIDA message before.
        genericMessage.visibility = View.VISIBLE
        genericMessage.text = text.orEmpty()
        ivGenericMessage.visibility = if (iconRes != null) View.VISIBLE else View.GONE
        // With no icon, the previous image stays set on the view but is hidden by the line above.
        iconRes?.let { ivGenericMessage.setImageResource(it) }
        aidaGenericMessage.visibility = View.GONE
        ivAidaGenericMessage.visibility = View.GONE
        aidaProfileMismatch.visibility = View.GONE
    }

    /** The same texts the chat list preview gives these statuses; an unknown sub-status hides the card. */
    private fun showAida(payload: AidaAssessmentStatusPayload) {
        val context = itemView.context
        val time = payload.escalationTime.toTimeLabel()
        // Each known sub-status selects a string that takes the formatted time; the three
        // escalation statuses also take escalationReason. For example, "taken_over" with an
        // escalationTime of "abc" gives the take-over text with "abc" as its time.
        val text = when (payload.subStatus) {
            "aida_approved", "aida_rejected" ->
                context.getString(R.string.aida_approved_rejected_type_status_text, time)
            "taken_over" -> context.getString(R.string.aida_takeover_text, time)
            "aida_processing_completed" ->
                context.getString(R.string.aida_processing_completed_type_status_text, time)
            "unavailable", "special_condition", "emergency" ->
                context.getString(R.string.aida_escalation_type_text, time, payload.escalationReason)
            else -> null
        }
        // An unknown sub-status gives null text, which hides the whole card even though the AIDA
        // views inside it are set visible.
        genericMessageView.visibility = if (text == null) View.GONE else View.VISIBLE
        // Hides the plain line and its icon so that nothing from an earlier plain bind shows next
        // to the AIDA line.
        genericMessage.visibility = View.GONE
        ivGenericMessage.visibility = View.GONE
        aidaGenericMessage.visibility = View.VISIBLE
        ivAidaGenericMessage.visibility = View.VISIBLE
        aidaGenericMessage.text = text.orEmpty()
        // The profile-mismatch line is added under the status, never in the history view.
        aidaProfileMismatch.visibility =
            if (payload.consultationProfileMismatch == true && !isFromHistory) View.VISIBLE else View.GONE
    }

    /** escalationTime is epoch milliseconds as text; anything else is shown as it came. */
    private fun String?.toTimeLabel(): String {
        // A null or non-numeric value is returned as it stands, with null becoming "", before any
        // formatting; for example, "10:30" stays "10:30".
        val millis = this?.toLongOrNull() ?: return this.orEmpty()
        // Formats hours and minutes joined by a dot in the default time zone, with Locale.US
        // fixing the digits. A new formatter is created on each call.
        return SimpleDateFormat("HH.mm", Locale.US).format(Date(millis))
    }
}
