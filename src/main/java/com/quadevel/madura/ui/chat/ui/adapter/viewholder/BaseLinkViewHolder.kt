/*
 * Makes the web addresses in a chat bubble's text clickable and hooks the bubble into link
 * previews. On each bind, setUpLinks scans the message text for web URLs and puts a span over each
 * one; a tap on a span opens that URL in a Custom Tab. bindLinkMessage clears the preview view and
 * registers this holder as the message's LinkPreviewListener before calling validateMessage.
 * Subclasses supply the preview view through createLinkPreviewView, which the init block calls,
 * and updateLinkColors colours the preview to match the message direction.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.annotation.SuppressLint
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.util.PatternsCompat
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.validateMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatLinkPreviewView
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.ClickableMovementMethod

/**
 * Base class for view holder which supports link preview
 */
abstract class BaseLinkViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseTextMessageViewHolder(itemView, itemClickListener, listener), ChatMessage.LinkPreviewListener {
    /**
     * Holds the message last passed to bindLinkMessage and stays null until that method runs.
     */
    private var chatMessage: ChatMessage? = null
    private val linkPreviewView: ChatLinkPreviewView
    /**
     * The preview title and description use the same colour as the bubble text for this direction:
     * the outgoing colour when isOutgoing is true, otherwise the incoming colour.
     */
    override fun updateLinkColors() {
        super.updateLinkColors()
        linkPreviewView.setTitleColor(if (isOutgoing) outgoingTextColor else incomingTextColor)
        linkPreviewView.setDescriptionColor(if (isOutgoing) outgoingTextColor else incomingTextColor)
    }

    /**
     * Creates the link preview view for this view holder
     *
     * @param itemView chat bubble
     * @return view for handling the link preview
     */
    protected abstract fun createLinkPreviewView(itemView: View): ChatLinkPreviewView
    override fun bindMessage(chatMessage: ChatMessage) {
        super.bindMessage(chatMessage)
        // The scan for links runs after the parent's binding, so it reads the text that
        // messageTextView holds at that point.
        setUpLinks()
    }

    override fun onMessageBound(chatMessage: ChatMessage) {
        super.onMessageBound(chatMessage)
    }

    override fun bindLinkMessage(chatMessage: ChatMessage) {
        super.bindLinkMessage(chatMessage)
        this.chatMessage = chatMessage
        // Clears any preview left by a message that was bound to this holder earlier.
        linkPreviewView.clearPreview()
        // The listener is registered before validateMessage runs, so any callback that validation
        // triggers reaches this holder.
        chatMessage.linkPreviewListener = this
        chatMessage.validateMessage()
    }

    @SuppressLint("RestrictedApi")
    private fun setUpLinks() {
        // Match offsets come from this plain copy of the text. They still fit the view's text
        // after applyClickSpan wraps it, because wrapping keeps the same characters.
        val text = messageTextView.text.toString()
        val p = PatternsCompat.AUTOLINK_WEB_URL.matcher(text)
        while (p.find()) {
            val start = p.start()
            // Matches preceded by '@' are not treated as links
            if (start > 0 && text[start - 1] == '@') continue
            val end = p.end()
            applyClickSpan(start, end, object : ClickSpan.OnClickListener {
                override fun onLinkClick() {
                    var url = text.substring(start, end)
                    if (!url.startsWith("http")) {
                        url = "http://$url"
                    }
                    // The Custom Tab toolbar is set to white.
                    val defaultColors = CustomTabColorSchemeParams
                        .Builder()
                        .setToolbarColor(
                            ContextCompat.getColor(
                                ChatUIConfig.appContext,
                                android.R.color.white
                            )
                        )
                        .build()
                    val intent = CustomTabsIntent.Builder()
                        .setDefaultColorSchemeParams(defaultColors)
                        .setShowTitle(true)
                        .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                        .setUrlBarHidingEnabled(true)
                        .build()
                    intent.launchUrl(messageTextView.context, Uri.parse(url))
                }
            })
        }
    }

    init {
        linkPreviewView = createLinkPreviewView(itemView)
        // A long press on the text is forwarded as a long click on the whole bubble.
        messageTextView.setOnLongClickListener { v: View? -> onLongClick(itemView) }
    }

    /**
     * Sends each tap to the listener it was given; with a null listener a tap does nothing.
     */
    private class ClickSpan(private val mListener: OnClickListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            mListener?.onLinkClick()
        }

        interface OnClickListener {
            fun onLinkClick()
        }
    }

    private fun applyClickSpan(start: Int, end: Int, listener: ClickSpan.OnClickListener?) {
        val text = messageTextView.text
        val span = ClickSpan(listener)
        // A start of -1 leaves the text unchanged.
        if (start == -1) return
        if (text is Spannable) {
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val s = SpannableString.valueOf(text)
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            messageTextView.text = s
            messageTextView.movementMethod = ClickableMovementMethod.getInstance()
        }
    }
}
