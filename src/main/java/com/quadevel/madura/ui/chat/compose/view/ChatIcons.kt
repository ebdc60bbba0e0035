/*
 * Two icon composables drawn from drawable resources: the send icon keeps its own colours through
 * an unspecified tint, and the attachment icon is tinted grey. Both have empty content
 * descriptions.
 */
package com.quadevel.madura.ui.chat.compose.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.quadevel.madura.ui.R

@Composable
fun ChatSendIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_red_send_button_image),
        contentDescription = "",
        tint = Color.Unspecified
    )
}

@Composable
fun ChatAttachmentIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_chat_attachment),
        contentDescription = "",
        tint = colorResource(R.color.grey)
    )
}
