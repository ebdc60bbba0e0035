/*
 * Immutable, parcelable description of one guided camera step, where the hint and the silhouette
 * drawable may be null.
 */
package com.quadevel.androidcommons.activity

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class GuidedCameraStep(
    val side: String,
    val label: String,
    val hint: String?,
    @DrawableRes val silhouetteRes: Int?,
) : Parcelable
