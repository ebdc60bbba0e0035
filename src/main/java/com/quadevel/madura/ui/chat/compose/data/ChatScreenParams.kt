/*
 * Bundles the texts, images and callbacks a chat screen uses. These cover sending a message with
 * an optional document image file and image-size JSON, going back, attachment taps, signed URL
 * fetching, image clicks, and system message actions and events. Every property is a var and can
 * be replaced after creation.
 */
package com.quadevel.madura.ui.chat.compose.data

import android.net.Uri
import com.quadevel.madura.core.chat.data.models.ChatMessage
import java.io.File

data class ChatScreenParams(
    var sendMessageOnClick: ((composeText: String,
                              documentImageFile: File?,
                              imageSizesJson: String?) -> Unit)?,
    var onBackClick: () -> Unit,
    var itemAttachmentOnClick: (() -> Unit)?,
    var title: String?,
    var subtitle: String?,
    var titleImage: Int?,
    var subtitleImage: Int?,
    var navigationActions: NavigationActionItems?,
    var fetchSignedUrl: ((ChatMessage) -> Unit)?,
    var onImageClick: ((Uri, String) -> Unit)?,
    var onSystemMessageAction: ((action: String, metadata: Map<String, String>) -> Unit)?,
    var onSystemEvent: ((eventName: String, messageData: ChatMessage) -> Unit)?
)
