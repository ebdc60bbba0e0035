/*
 * Bundles a consent save path, an editable request body, a styled consent message and a
 * tag-to-string map into one parcelable object; only the save path is fixed after construction.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import android.text.SpannableString
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ConsentConfig(
    val saveConsentPath: String? = null,
    var requestBody: String? = null,
    // Not Parcelable itself, so it goes through Parcel.writeValue/readValue
    var consentMessageSpannable: @RawValue SpannableString? = null,
    var spannableTagsList: HashMap<String, String> = hashMapOf()
) : Parcelable
