/*
 * Domain slot model made Parcelable through @Parcelize, so it can travel in Bundles or Intents.
 */
package com.quadevel.doctor.online.newconsultations.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DoctorSlot(
        val externalId: String,
    val startTime: Long,
    val endTime: Long,
    val type: String,
) : Parcelable
