package com.quadevel.doctor.consultation.chatprogress.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * mediaSize and mediaType are private; only code inside this class reads them.
 */
@Parcelize
data class MediaDetail(
    val mediaName: String,
    private val mediaSize: String,
    val mediaUrl: String,
    private val mediaType: String,
    val updatedAt: Long?,
) : Parcelable
