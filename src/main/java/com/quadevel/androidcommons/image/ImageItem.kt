package com.quadevel.androidcommons.image

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * data class for uri of the image
 *
 * @param imageUrl
 */
@Parcelize
data class ImageItem(val imageUrl: String, var selected: Boolean) : Parcelable
