@file:JvmName("CareAiEscalationMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.careai

/**
 * Both getType() and the companion mimeType return this value.
 */
const val CARE_AI_ESCALATION_MIME_TYPE = "application/hd.care_ai.escalation"
