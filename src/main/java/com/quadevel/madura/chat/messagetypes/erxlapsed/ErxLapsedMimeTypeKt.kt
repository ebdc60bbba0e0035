/*
 * Mime type string returned by ErxLapsedMimeType's getType and companion mimeType.
 */
@file:JvmName("ErxLapsedMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.erxlapsed

const val ERX_LAPSED_MIME_TYPE = "application/hd.consultation.erx.lapsed"
