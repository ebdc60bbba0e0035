/*
 * Parcelable participant with value-based equality, copied field for field to and from the API
 * participant.
 */
package com.quadevel.doctor.schedules.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Participant(
    val entityId: String,
    val entityType: String,
    val participantRequired: String,
    val rsvp: String
) : Parcelable
