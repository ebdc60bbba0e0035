/*
 * Renders a follow-up recommendation message. bindMessage clears the views, then parses the custom
 * JSON through the follow-up mime-type protocol. It fills in the follow-up period and a sent label
 * built from the message's creation time. Both the call-to-action button and the whole container
 * open the recommendation for the payload's consultation id through
 * FollowUpRecommendationProvider. The listeners are set again on each bind, so they always refer
 * to the payload bound last.
 */
package com.quadevel.doctor.consultation.chat.messageview.followup

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.util.buildSentLabel
import com.quadevel.eprescription.data.recommendationProviders.FollowUpRecommendationProvider
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.followup.FollowUpMimeType
import com.quadevel.madura.chat.messagetypes.followup.FollowUpPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

/**
 * View holder for Follow-up content message view.
 */
class FollowUpViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(
    itemView, itemClickListener,
    longItemClickListener
) {
    /**
     * Item view context, used to format the follow-up string resource.
     */
    private val mContext: Context = itemView.context
    private val followUpMsgTv: TextView = itemView.findViewById(R.id.followUpMsg)
    private val followUpContainer: LinearLayout = itemView.findViewById(R.id.followUpView)
    private val tvRecommendationStateFollowUp: TextView =
        itemView.findViewById(R.id.tvRecommendationStateFollowUp)
    private val ctaButton: Button = itemView.findViewById(R.id.ctaButton)

    override fun bindMessage(chatMessage: ChatMessage) {
        // Any exception is logged and swallowed. The views are cleared first so that a recycled
        // holder shows nothing from a previous bind.
        followUpMsgTv.text = ""
        tvRecommendationStateFollowUp.text = ""
        ctaButton.setOnClickListener(null)
        followUpContainer.setOnClickListener(null)
        try {
            // A null payload, or one that is not a FollowUpPayload, leaves the views cleared.
            MimeTypeManager.getMimeTypeProtocol(FollowUpMimeType.mimeType)
                .parsePayload(JSONObject(chatMessage.getCustomData()))
                ?.let { payload ->
                    (payload as? FollowUpPayload)?.let { followUpPayload ->
                        val value = followUpPayload.period?.value ?: 0
                        // A missing period gives value 0 and an empty unit, so "0 " is formatted
                        // into the text. A period of value 2 with unit "weeks" gives "2 weeks".
                        val unit = followUpPayload.period?.unit ?: ""
                        followUpMsgTv.text = mContext.getString(
                            R.string.do_follow_up_in,
                            "$value $unit"
                        )
                        // This listener captures the current payload; the null reset at the start
                        // of bindMessage removes the previous one.
                        ctaButton.setOnClickListener {
                            onCtaClicked(followUpPayload, it)
                        }
                        // The pattern gives a two-digit day, the full month name, a four-digit
                        // year and the time in 24-hour form.
                        val sentDate = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
                        tvRecommendationStateFollowUp.text =
                            itemView.context.buildSentLabel(sentDate)

                        // A tap on the container does the same as a tap on the button.
                        followUpContainer.setOnClickListener {
                            onContainerClicked(followUpPayload, it)
                        }
                    }
                }
        } catch (ex: Exception) {
            // Errors are logged at debug level only. Views set before the failure keep their new
            // values; for example, the message text stays set if date formatting throws.
            Timber.d("Exception occurred: $ex")
        }
    }

    /**
     * A new provider is created for each tap and gets an empty Bundle and null. A null
     * consultationId makes the tap do nothing.
     */
    private fun onContainerClicked(
        followUpPayload: FollowUpPayload,
        view: View?
    ) {
        val consultationId = followUpPayload.consultationId
        consultationId?.let {
            FollowUpRecommendationProvider().displayRecommendation(
                it, Bundle(),
                null
            )
        }
    }

    /**
     * Same behaviour as onContainerClicked: a null consultationId does nothing, otherwise the
     * recommendation for that id is displayed.
     */
    private fun onCtaClicked(followUpPayload: FollowUpPayload, view: View?) {
        val consultationId = followUpPayload.consultationId
        consultationId?.let {
            FollowUpRecommendationProvider().displayRecommendation(
                it, Bundle(),
                null
            )
        }
    }

    /**
     * Follow-up messages need no additional binding.
     */
    override fun bindAdditional(chatMessage: ChatMessage) {}

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<TextView>(R.id.date)
    }

    /**
     * This layout has no avatar view.
     */
    override fun findAvatarView(view: View): ImageView? {
        return null
    }

    /**
     * This finds the same view that is held in followUpContainer.
     */
    override fun findContainerView(view: View): View {
        return itemView.findViewById(R.id.followUpView)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById<ImageView>(R.id.icon_read)
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<TextView>(R.id.time)
    }
}
