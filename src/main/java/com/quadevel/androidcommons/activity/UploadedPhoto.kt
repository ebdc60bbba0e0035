package com.quadevel.androidcommons.activity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Uploaded result for a single guided-camera slot.
 *
 * `externalId` is the response returned by UPLOAD_DOCUMENT.
 */
@Parcelize
data class UploadedPhoto(val side: String, val externalId: String) : Parcelable
