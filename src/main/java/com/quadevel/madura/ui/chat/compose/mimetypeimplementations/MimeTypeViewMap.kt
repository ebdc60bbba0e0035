/*
 * Picks the Compose view for a mime type, preferring a view registered in ChatConfigHolder.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations

import com.quadevel.madura.chat.messagetypes.genericwelcome.GenericWelcomeMimeType
import com.quadevel.madura.ui.chat.compose.ChatConfigHolder
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews.GenericMimeTypeView
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews.GenericWelcomeMessageTemplate

fun viewForMimeType(mimeType: String): ComposeMimeType {
    // Fallback branches build a new view on each call, and any unmatched type gets the generic
    // view.
    return ChatConfigHolder.getMimeTypeView(mimeType) ?: when (mimeType) {
        GenericWelcomeMimeType.mimeType -> GenericWelcomeMessageTemplate()
        else -> GenericMimeTypeView()
    }
}
