/*
 * Parcelable pairing of a title with its list of media details.
 */
package com.quadevel.doctor.consultation.chatprogress.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatProgressMediaData(
    val title: String,
    val mediaDetails: ArrayList<MediaDetail>
) : Parcelable
