@file:JvmName("CareAiActionMessageMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.careai

/**
 * Both getType() and the companion mimeType return this value, so changing it changes the
 * type this handler answers to.
 */
const val CARE_AI_ACTION_MESSAGE_MIME_TYPE = "application/hd.care_ai.action_message"
