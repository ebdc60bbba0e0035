/*
 * Rewrites chat text so that each "@[key]" token whose key is in the members map becomes a span
 * showing "@" plus that member's name; other text, including tokens with unknown keys, is kept as
 * written. getString reads resources through the Application held by ChatUIConfig, so that must be
 * set first. The TextView extensions show either the doctor title or a sender name.
 */
package com.quadevel.madura.ui.chat.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.ui.R
import android.text.style.ClickableSpan
import java.util.Random

internal object ChatTextUtil {
    private val random = Random()

    // Digits followed by lowercase letters.
    private val symbols: CharArray = buildString {
        for (ch in '0'..'9') append(ch)
        for (ch in 'a'..'z') append(ch)
    }.toCharArray()

    fun createChatSpannableText(
        message: String,
        members: Map<String, ChatRoomMember>,
    ): Spannable {
        val result = SpannableStringBuilder()
        val len = message.length
        var sindex = 0
        var record = false
        var sstart = 0
        for (i in 0 until len) {
            // A mention opens only at "@" directly followed by "["; while one is open, a further
            // "@[" does not restart it.
            if (!record && i < len - 1 && message[i] == '@' && message[i + 1] == '[') {
                record = true
                sstart = i
            }

            if (record && message[i] == ']') {
                // For "hi @[u1] ok", sstart is 3 and ']' is at 7, so the key is substring(5, 7) =
                // "u1".
                val selectedKey = message.substring(sstart + 2, i)
                val selectedMember = members[selectedKey]
                if (selectedMember != null) {
                    val ss = SpannableString("@" + selectedMember.user.name)
                    ss.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {}

                            // Left empty so the text paint does not switch to the default link
                            // color and underline.
                            override fun updateDrawState(ds: TextPaint) {}
                        },
                        0,
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    if (sindex != sstart) {
                        result.append(message.substring(sindex, sstart))
                    }
                    result.append(ss)
                    // Plain text resumes after the ']'. For an unknown key sindex does not move,
                    // so the raw token is copied later with the surrounding text.
                    sindex = i + 1
                }
                record = false
            }
        }
        if (sindex < len) {
            result.append(message.substring(sindex, len))
        }
        return result
    }

    fun getString(
        @StringRes resId: Int,
    ): String = ChatUIConfig.appContext.getString(resId)

    fun TextView.bindSenderName(
        message: ChatMessage,
        context: Context,
        isDoctor: Boolean,
    ) {
        text = if (isDoctor) context.getString(R.string.doctor_title) else message.sender.name
    }

    fun TextView.bindSenderNameSafe(
        message: ChatMessage,
        context: Context,
        isDoctor: Boolean,
    ) {
        text = if (isDoctor) context.getString(R.string.doctor_title) else message.replyToMessage?.sender?.name
    }
}
