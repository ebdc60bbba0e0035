/*
 * Renders a consultation summary chat message as markdown that is either capped at three lines or
 * fully expanded, with a See all button to expand it. bindMessage converts the ChatMessage to a
 * ConsultationSummaryPayload, renders its text with Markwon and applies the payload's
 * expandedState. It then wires the button to onExpandClicked, which flips that state on the
 * payload, re-applies the layout and, when expanding, sends a button_click analytics event through
 * Nias to CleverTap.
 */
package com.quadevel.doctor.consultation.chat.messageview.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.isDoctorProfileAvailable
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryPayload
import com.quadevel.madura.chat.messagetypes.toConsultationSummaryPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import io.noties.markwon.Markwon
import timber.log.Timber

/**
 * ViewHolder for consultation summary messages.
 * Uses the shared ConsultationSummaryPayload model.
 */
class ConsultationSummaryViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val consultationType: String?
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener) {


    /**
     * Builds the event metadata: a null consultation id becomes an empty string, a null
     * consultationType becomes "online", and doctor id, name and speciality are added only when a
     * doctor profile is available, with nulls as empty strings.
     */
    private fun trackSeeAllClick(consultationId: String?) {

        // Any exception while building or sending the event is only logged at debug level, so
        // tracking failures never reach the click handler.
        try {
            val metaData =
                HashMap<String, Any>()
            metaData.put("button_name", "see_all_chat_summary")
            metaData.put("consultation_id", consultationId ?: "")
            metaData.put("consultation_type", consultationType ?: "online")
            metaData.put("service_type", "CD")
            if (isDoctorProfileAvailable()) {
                val profile: DoctorProfileInfo = getDoctorProfileInfo()
                metaData.put("doctor_id", profile.userId ?: "")
                metaData.put("doctor_name", profile.fullName ?: "")
                metaData.put("doctor_speciality", profile.specialization ?: "")
            }
            metaData.put("timestamp", java.lang.System.currentTimeMillis())
            Nias.trackNamedEvent(
                "button_click",
                metaData,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (e: Exception) {
            Timber.d(e.message)
        }
    }

    companion object {
        /**
         * Expanded removes the line cap and hides the button; collapsed caps the text at
         * collapsedLines and shows the button with the see_all label. Since the button is GONE
         * while expanded, its click handler runs only from the collapsed state.
         */
        private fun applyExpandState(tvSummary: TextView, tvSeeAll: TextView, collapsedLines: Int, holder: ConsultationSummaryViewHolder, expanded: Boolean) {
            if (expanded) {
                tvSummary.maxLines = Int.MAX_VALUE
                tvSeeAll.visibility = View.GONE
            } else {
                tvSummary.maxLines = collapsedLines
                tvSeeAll.visibility = View.VISIBLE
                tvSeeAll.setText(holder.itemView.context
                    .getString(R.string.see_all))
            }
        }

        /**
         * The toggled value is stored on the payload before the views are updated. For example,
         * false becomes true, the text becomes unlimited, the button is hidden and the click is
         * tracked; tracking runs only on a change to expanded.
         */
        private fun onExpandClicked(payload: ConsultationSummaryPayload,
                holder: ConsultationSummaryViewHolder, tvSummary:  TextView,
                tvSeeAll: TextView, collapsedLines: Int, v:View) {
            val newState = !payload.expandedState
            payload.expandedState = newState
            applyExpandState(tvSummary, tvSeeAll, collapsedLines, holder, newState)
            if (newState) {
                holder.trackSeeAllClick(payload.consultationId)
            }
        }
    }

    /**
     * The layout has no time, avatar, status or sender name views, so those lookups return null
     * and the whole item serves as the content view.
     */
    override fun getTimeTextView(itemView: View): TextView? {
        return null
    }

    override fun getAvatarImageView(itemView: View): ImageView? {
        return null
    }

    override fun getContentView(itemView: View): View {
        return itemView
    }

    override fun getStatusImageView(itemView: View): ImageView? {
        return null
    }

    override fun getSenderNameTextView(itemView: View): TextView? {
        return null
    }

    override fun bindMessage(message: ChatMessage) {
        val payload: ConsultationSummaryPayload = message.toConsultationSummaryPayload()

        val tvTitle  = itemView.findViewById<TextView>(R.id.tv_summary_title)
        val tvSummary  = itemView.findViewById<TextView>(R.id.tv_summary_content)
        val btnSeeAll  = itemView.findViewById<TextView>(R.id.btnSummaryExapnd)

        tvTitle.setText(itemView.context.getString(R.string.consultation_summary_title))

        // Prepare markdown content.
        val md: String? = payload.summaryText
        val summaryText = md ?: ""
        // A new Markwon instance is created on every bind, and a null summary renders as empty
        // text.
        val markwon: Markwon = Markwon.create(itemView.context)
        val expanded: Boolean = payload.expandedState
        val collapsedLines = 3


        markwon.setMarkdown(tvSummary, summaryText)

        // Runs after setMarkdown so the line cap applies to the rendered text, which shows at most
        // 3 lines when collapsed.
        applyExpandState(tvSummary, btnSeeAll, collapsedLines, this, expanded)

        // Toggle handler
        btnSeeAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is replaced on each bind, so it always acts on the payload and
                // views of the message bound most recently.
                onExpandClicked(payload, this@ConsultationSummaryViewHolder, tvSummary, btnSeeAll, collapsedLines, v)
            }
        })
    }

    override fun bindAdditionalContent(message: ChatMessage) {
        // No additional content to bind for summary messages.
    }


}
