package com.quadevel.madura.ui.chat.compose.mimetypeimplementations

import androidx.compose.runtime.Composable
import com.quadevel.madura.ui.chat.compose.data.ChatMessageData

/**
 * Base interface for all Compose-based chat mime types
 */
interface ComposeMimeType {
    /**
     * The hyperlink callback is nullable, so implementations must cope with it being absent.
     */
    @Composable
    fun GetComposeView(
        data: ChatMessageData,
        onHyperlinkClick: ((String, Map<String, String>) -> Unit)?
    )
}
