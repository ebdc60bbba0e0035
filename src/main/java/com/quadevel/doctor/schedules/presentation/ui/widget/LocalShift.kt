/*
 * A parcelable pair of a shift number and its Event.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.os.Parcelable
import com.quadevel.doctor.schedules.domain.model.Event
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocalShift (
    val shiftNo: Int,
    val event: Event
) : Parcelable
