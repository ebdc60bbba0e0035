/*
 * Domain event made Parcelable by @Parcelize so it can travel through Android bundles, mirroring
 * the API event field for field. Times, status and recurrence fields are var, so they can change
 * after creation. Being a plain class, it compares by identity.
 */
package com.quadevel.doctor.schedules.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Event(
    var actionType: String?,
    val createdBy: String?,
    val createdAt: Long?,
    var createdTimeZone: String?,
    val description: String?,
    var endTime: Long,
    val externalId: String?,
    val fullDay: Boolean,
    val parentEventId: String?,
    val participants: List<Participant>?,
    var recurrenceRule: String?,
    var recurringEventsEditType: String?,
    val requestId: String?,
    val requestStatus: String,
    val shiftId: String?,
    var startTime: Long,
    var status: String,
    val title: String?,
    val type: String,
    val updatedAt: Long?,
    val updatedBy: String?
) : Parcelable
