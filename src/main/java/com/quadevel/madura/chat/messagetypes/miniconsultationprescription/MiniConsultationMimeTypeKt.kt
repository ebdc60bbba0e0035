/*
 * Exposes the private prescription-review type string through the top-level getMimeType function.
 */
@file:JvmName("MiniConsultationMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

private val MIME_TYPE: String = "application/hd.consultation.erx.review"

fun getMimeType(): String {
    return MIME_TYPE
}
