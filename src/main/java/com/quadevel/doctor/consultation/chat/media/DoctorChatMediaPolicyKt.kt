/*
 * Codes that getMessageTypeCode returns, split by video or voice note and by sender side.
 */
package com.quadevel.doctor.consultation.chat.media

internal const val TYPE_DOCTOR_VIDEO_ME = 2545

internal const val TYPE_DOCTOR_VIDEO_OTHER = 2546

internal const val TYPE_DOCTOR_VOICE_NOTE_ME = 2547

internal const val TYPE_DOCTOR_VOICE_NOTE_OTHER = 2548
