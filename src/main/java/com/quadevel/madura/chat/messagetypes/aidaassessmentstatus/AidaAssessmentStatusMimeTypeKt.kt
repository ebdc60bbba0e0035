/*
 * Holds the MIME type string that AidaAssessmentStatusMimeType returns from getType and from its
 * companion mimeType.
 */
@file:JvmName("AidaAssessmentStatusMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.aidaassessmentstatus

const val MIME_TYPE = "application/hd.consultation.aida.status"
