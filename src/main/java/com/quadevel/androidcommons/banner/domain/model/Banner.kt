/*
 * Holds a banner's nullable id, link, type, image URL and title; @Parcelize generates its
 * Parcelable code, so it can be passed in Intents or Bundles.
 */
package com.quadevel.androidcommons.banner.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Banner(val id: String?,
                  val link: String?,
                  val type: String?,
                  val imageUrl: String?,
                  val bannerTitle: String?) : Parcelable
