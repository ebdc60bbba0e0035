/*
 * Shows a care meal-plan card with a fixed title and subtitle, a Markdown caption chosen by device
 * language, and an optional PDF row. Tapping the PDF row hands the file URL and name to
 * onPdfDownloadRequested. All binding happens in bindMessage, which reads caption, file_name, size
 * and url from the JSON payload of a custom chat message; bindContent and bindFooter stay empty.
 * Parse errors are logged and leave the card without a caption or PDF row.
 */
package com.quadevel.doctor.consultation.chat.messageview.careai

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import io.noties.markwon.Markwon
import org.json.JSONObject
import java.util.Locale
import timber.log.Timber

class CareAiMealPlanDoctorCardViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longClickListener: OnLongItemClickListener?,
    private val onPdfDownloadRequested: (fileUrl: String, fileName: String) -> Unit
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, longClickListener) {

    private val tvHildaTitle: TextView = itemView.findViewById(R.id.tvHildaTitle)
    private val tvHildaSubTitle: TextView = itemView.findViewById(R.id.tvHildaSubTitle)
    private val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
    private val layoutPdfCard: LinearLayout = itemView.findViewById(R.id.layoutPdfCard)
    private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
    private val tvFileInfo: TextView = itemView.findViewById(R.id.tvFileInfo)
    private val markwon = Markwon.create(itemView.context)

    override fun findAvatarView(itemView: View): ImageView? = null

    override fun findTimeView(itemView: View): TextView? = null

    override fun findTitleView(itemView: View): TextView? = null

    override fun findStatusIcon(itemView: View): ImageView? = null

    override fun findBubbleView(itemView: View): View = itemView

    override fun bindFooter(chatMessage: ChatMessage) {
        // No footer in this view
    }

    override fun bindContent(chatMessage: ChatMessage) {
        // Not used - full binding in bindMessage
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        tvHildaTitle.text = itemView.context.getString(R.string.hilda_care_title)
        tvHildaSubTitle.text = itemView.context.getString(R.string.hilda_care_subtitle)

        try {
            // RecyclerView recycles holders, so text, visibility and the click listener left from
            // an earlier message are cleared first. Each early exit below then shows an empty card
            // instead of stale data.
            tvMessage.text = ""
            tvFileName.text = ""
            tvFileInfo.text = ""
            layoutPdfCard.visibility = View.GONE
            layoutPdfCard.setOnClickListener(null)
            val chatContent = chatMessage.chatContent
            if (chatContent is ChatCustomContent) {
                // Returns early on a null payload, as it does for non-custom content. Message,
                // file views and card visibility then stay in the cleared state set above.
                val extraPayloadStr = chatContent.extraPayload ?: return
                val payload = JSONObject(extraPayloadStr)

                // Resolve caption by locale: check nested caption object, then flat caption string
                val captionObj = payload.optJSONObject("caption")
                // Java reports Indonesian as language code "in", so the check compares against
                // that code, while the JSON caption keys use "id".
                val isIndonesian = Locale.getDefault().language == "in"
                // Each language falls back to the other when its entry is missing or empty. On an
                // Indonesian device, {"en":"Eat well","id":""} gives "Eat well". Without a caption
                // object, the flat caption string is used, or an empty one.
                val caption = if (captionObj != null) {
                    if (isIndonesian) {
                        captionObj.optString("id").ifEmpty { captionObj.optString("en") }
                    } else {
                        captionObj.optString("en").ifEmpty { captionObj.optString("id") }
                    }
                } else {
                    payload.optString("caption", "")
                }

                markwon.setMarkdown(tvMessage, caption)

                val fileName = payload.optString("file_name", "")
                val size = payload.optLong("size", 0L)
                val url = payload.optString("url", "")

                tvFileName.text = fileName

                // A positive size adds the formatted size and a middle dot before the tap-to-open
                // text, so 2048 gives "2 KB · " and then that text. A missing or zero size shows
                // the tap-to-open text alone.
                val fileInfoText = buildString {
                    if (size > 0) {
                        append("${formatFileSize(size)} \u00B7 ")
                    }
                    append(itemView.context.getString(R.string.hilda_meal_plan_tap_to_open))
                }
                tvFileInfo.text = fileInfoText

                // Without a url the PDF card stays hidden and has no listener, even when a file
                // name was read.
                if (url.isNotEmpty()) {
                    layoutPdfCard.visibility = View.VISIBLE
                    layoutPdfCard.setOnClickListener {
                        onPdfDownloadRequested.invoke(url, fileName)
                    }
                } else {
                    layoutPdfCard.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // A malformed payload string reaches here from the JSONObject constructor; the caption
            // is cleared again and the PDF card hidden.
            Timber.e(e, "CareAiMealPlanDoctor: failed to parse payload")
            tvMessage.text = ""
            layoutPdfCard.visibility = View.GONE
        }
    }

    /**
     * Sizes use binary units. 1572864 gives "1.5 MB", with one decimal formatted in the default
     * locale; 1536 gives "1 KB" because KB uses integer division; and 500 gives "500 B".
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 -> "${"%.1f".format(bytes / (1024.0 * 1024.0))} MB"
            bytes >= 1024 -> "${bytes / 1024} KB"
            else -> "$bytes B"
        }
    }
}
