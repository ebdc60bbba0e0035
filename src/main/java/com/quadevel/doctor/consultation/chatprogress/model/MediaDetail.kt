package com.quadevel.doctor.consultation.chatprogress.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * fileSize and mediaType are private; only code inside this class reads them.
 */
@Parcelize
data class MediaDetail(
    val fileName: String,
    private val fileSize: String,
    val url: String,
    private val mediaType: String,
    val timestamp: Long?,
) : Parcelable
