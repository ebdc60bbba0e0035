/*
 * Holds the MIME type string that ConsultationSummaryMimeType returns from getType and from its
 * companion.
 */
@file:JvmName("ConsultationSummaryMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.consultationsummary

const val MIME_TYPE = "application/hd.consultation.aida.summary"
