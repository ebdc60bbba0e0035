/*
 * Renders a fallback chat message as a box with an optional title, message text and button.
 * bindMessage parses the message's custom JSON through the mime-type protocol registered for the
 * fallback mime type. When the result is a FallbackNodePayload it shows the container and fills
 * each part, hiding any part whose value is missing. A failed parse, or a payload of another type,
 * hides the whole container. Tapping the button starts the store intent from
 * DoctorConsultationConfig, if one is set.
 */
package com.quadevel.doctor.consultation.chat.messageview.fallback

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.fallback.FallbackAction
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.fallback.FallbackNodePayload
import com.quadevel.madura.chat.messagetypes.fallback.localize
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * View holder for Fallback content message view.
 */
class FallbackViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    longItemClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(
    itemView, itemClickListener,
    longItemClickListener
) {
    /**
     * These views are looked up once per holder and reused on every bind when the holder is
     * recycled.
     */
    private val fallbackMsgTv: TextView = itemView.findViewById(R.id.fallback_message)
    private val fallbackTitleTv: TextView = itemView.findViewById(R.id.fallback_title)
    private val fallbackBtn: Button = itemView.findViewById(R.id.fallback_action)
    private val fallbackContainer: LinearLayout = itemView.findViewById(R.id.fallback_view)

    /**
     * The listener is attached once here, not in bindMessage, because the action it runs reads
     * nothing from the bound message.
     */
    init {
        fallbackBtn.setOnClickListener {
            launchUpdateScreen(it)
        }
    }

    /**
     * The intent is read from the config at tap time. When playStoreIntent is null the tap does
     * nothing. The activity is started from the application context, not from the tapped view.
     */
    private fun launchUpdateScreen(view: View) {
        val playStoreIntent =
            DoctorConsultationConfig.requireInstance().playStoreIntent
        playStoreIntent?.let {
            DoctorConsultationConfig.requireInstance().applicationContext.startActivity(it)
        }
    }

    /**
     * Bind message data to the view
     */
    override fun bindMessage(chatMessage: ChatMessage) {
        // Only JSONException is caught. It is thrown when the custom data is not valid JSON object
        // text; any other exception propagates to the caller.
        try {
            val customData = chatMessage.getCustomData()
            val payload = MimeTypeManager.getMimeTypeProtocol(FallbackMimeType.mimeType)
                .parsePayload(JSONObject(customData))
            when (payload) {
                is FallbackNodePayload -> {
                    //Show container
                    fallbackContainer.visibility = View.VISIBLE
                    setMessageText((payload as? FallbackNodePayload)?.message?.localize())
                    // A null or empty localized title hides the title view, so no blank gap is
                    // left above the message.
                    val title = payload.title.localize()
                    if (title.isNullOrEmpty()) {
                        fallbackTitleTv.visibility = View.GONE
                    } else {
                        fallbackTitleTv.visibility = View.VISIBLE
                        fallbackTitleTv.text = title
                    }
                    // The button text is localized before the action is checked, but it is only
                    // shown when the button is visible.
                    val buttonText = payload.actionDisplayText.localize()
                    // The button is hidden in three cases: a null action, an empty action, or an
                    // action that is not the update action. The comparison ignores case, so an
                    // action that differs from FallbackAction.UPDATE.value only in letter case
                    // still shows the button.
                    payload.action?.let { action ->
                        if (action.isEmpty()) {
                            fallbackBtn.visibility = View.GONE
                        } else {
                            if (payload.action?.equals(
                                    FallbackAction.UPDATE.value,
                                    true
                                ) == true
                            ) {
                                fallbackBtn.visibility = View.VISIBLE
                                fallbackBtn.text = buttonText
                            } else {
                                fallbackBtn.visibility = View.GONE
                            }
                        }
                    } ?: run {
                        fallbackBtn.visibility = View.GONE
                    }
                }

                else -> {
                    // This branch runs when parsePayload returns null or a payload of another
                    // type. Hiding the container keeps a recycled holder from showing the previous
                    // message's content.
                    Timber.d("JSON is null")
                    fallbackContainer.visibility = View.GONE
                }
            }
        } catch (jsonException: JSONException) {
            Timber.d("JSONException ${jsonException.message}")
            fallbackContainer.visibility = View.GONE
        }
    }

    /**
     * Bind additional data or configurations to the view
     */
    override fun bindAdditional(chatMessage: ChatMessage) {}

    /**
     * Both a null and an empty message hide the message view. Any other text makes it visible and
     * sets it.
     */
    fun setMessageText(messageText: String?) {
        messageText?.let {
            if (it.isEmpty()) {
                fallbackMsgTv.visibility = View.GONE
            } else {
                fallbackMsgTv.visibility = View.VISIBLE
                fallbackMsgTv.text = it
            }
        } ?: run {
            fallbackMsgTv.visibility = View.GONE
        }
    }

    /**
     * This layout gives the base holder no date, avatar, read icon or time view; only the
     * container view is found.
     */
    override fun findDateView(itemView: View): TextView? {
        return null
    }

    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * This finds the same view that is held in fallbackContainer.
     */
    override fun findContainerView(itemView: View): View {
        return itemView.findViewById(R.id.fallback_view)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return null
    }
}
