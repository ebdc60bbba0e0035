/*
 * Parcelable pairing of a time label with the image strings listed under it.
 */
package com.quadevel.androidcommons.image

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageTimeline(
    val timeLabel: String,
    val images: ArrayList<String>
) : Parcelable
