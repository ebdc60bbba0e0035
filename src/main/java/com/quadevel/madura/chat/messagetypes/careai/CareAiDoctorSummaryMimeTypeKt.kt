@file:JvmName("CareAiDoctorSummaryMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.careai

/**
 * Both getType() and the companion mimeType return this value.
 */
const val CARE_AI_DOCTOR_SUMMARY_MIME_TYPE = "application/hd.care_ai.doctor_summary"
