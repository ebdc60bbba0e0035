/*
 * Shows an erx-lapsed message by overriding bind and filling a ComposeView with ErxLapsedBubble.
 * The base-class view accessors return null or itemView, and bindMessage and bindMessageExtras do
 * nothing. bind parses the message's custom data and hides the row when the payload or its text is
 * missing. Otherwise it derives the expiry text, the time and a click action that opens the
 * prescription detail screen.
 */
package com.quadevel.doctor.consultation.chat.messageview.erxlapsed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.erxlapsed.ErxLapsedMimeType
import com.quadevel.madura.chat.messagetypes.erxlapsed.ErxLapsedPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.madura.ui.chat.utils.ChatDateUtil
import org.json.JSONObject
import timber.log.Timber

/**
 * Hosts the erx-lapsed bubble content inside a ComposeView.
 */
class ErxLapsedComposeViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    onLongClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, onLongClickListener) {

    /**
     * The Compose host from the item layout. Its content is replaced on every bind.
     */
    private val composeView: ComposeView = itemView.findViewById(R.id.compose_erx_lapsed)

    override fun getDateView(itemView: View): TextView? = null

    override fun getAvatarView(itemView: View): ImageView? = null

    override fun getContentView(itemView: View): View = itemView

    override fun getReadIconView(itemView: View): ImageView? = null

    override fun getTimeView(itemView: View): TextView? = null

    override fun bindMessage(message: ChatMessage) {}

    override fun bindMessageExtras(message: ChatMessage) {}

    override fun bind(message: ChatMessage) {
        val payload = parsePayload(message)
        val imageUrl = payload?.let { it.resolveImageUrl() }
        // If parsing failed, or both text and fallbackMessage are null, the row is hidden. GONE
        // means the row takes no space.
        if (payload == null || imageUrl == null) {
            composeView.visibility = View.GONE
            return
        }
        // Makes the row visible again when an earlier bind of this recycled holder had hidden it.
        composeView.visibility = View.VISIBLE
        val lapsedDate = payload.resolveLapsedDate()
        // The date is picked by the payload reason. An unknown reason gives null, and the bubble
        // then omits the expiry line.
        val expiryDateText = lapsedDate?.let { formatExpiryDate(it) }
        val consultationId = payload.consultationId
        // A createdAt of zero or less gives no time, so the time line is omitted.
        val time = message.createdAt.takeIf { it > 0 }?.let { ChatDateUtil.formatHourMinute(it) }
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // row detaches while scrolling.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            ErxLapsedBubble(
                // resolveImageUrl gives the bubble text (text, else fallbackMessage).
                text = imageUrl,
                imageUrl = payload.imageUrl,
                expiredOn = expiryDateText,
                time = time,
                onClick = consultationId?.let { id -> { openPrescriptionDetail(id) } }
            )
        }
    }

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
     * outside an activity. The consultation id is passed as prescription_record_id, with an online
     * consultation type and isDoctorApp set to true.
     */
    private fun openPrescriptionDetail(consultationId: String?) {
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val extras = Bundle().apply {
            putString("prescription_record_id", consultationId)
            putString("consultation_type", "online")
        }
        val intent = Intent(context, PrescriptionDetailViewActivity::class.java).apply {
            putExtra("isDoctorApp", true)
            putExtras(extras)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Any exception while parsing gives null, and "as?" gives null for any other payload type.
     * Either way bind then hides the row.
     */
    @Suppress("SwallowedException")
    private fun parsePayload(message: ChatMessage): ErxLapsedPayload? {
        return try {
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(ErxLapsedMimeType.mimeType)
            mimeTypeProtocol.parsePayload(JSONObject(message.getCustomData())) as? ErxLapsedPayload
        } catch (exception: Exception) {
            Timber.w("erx-lapsed: payload could not be parsed")
            null
        }
    }
}
