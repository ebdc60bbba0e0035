/*
 * Parcelable banner holding text plus integer colours for the text and the banner.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 1)
class FormBanner(
    var text: String,
    var textColor: Int,
    var bannerColor: Int
) : Parcelable
