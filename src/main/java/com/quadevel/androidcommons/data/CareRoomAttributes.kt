/*
 * Bundles the arguments for opening a care room screen into one Parcelable value; the Parcelize
 * plugin generates the parcel writing and reading code from the constructor properties.
 */
package com.quadevel.androidcommons.data

import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CareRoomAttributes(
    private var consultationId: String?,
    private var conversationId: String?,
    private var bundle: Bundle?,
    private var treatmentId: String?,
    private var patientId: String?,
    private var isHistory: Boolean,
    private var showLogWeightBottomSheet: Boolean,
    private val categoryName: String,
    private val careRoomTab: CareRoomTab,
    private val subCategoryName: String?,
    private val orderId: String?,
    private var initialWeight: String?,
) : Parcelable
