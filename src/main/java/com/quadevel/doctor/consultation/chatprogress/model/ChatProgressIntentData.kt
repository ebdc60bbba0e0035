/*
 * Parcelable carrier of a consultation's identifiers, status, type, category and care-room flag;
 * the first three properties stay mutable.
 */
package com.quadevel.doctor.consultation.chatprogress.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatProgressIntentData(
    var consultationId: String,
    var roomId: String,
    var consultationStatus: String?,
    val consultationType: String?,
    val dcParentCategory: String?,
    val careRoomEnabled: Boolean
) : Parcelable
