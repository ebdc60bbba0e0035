/*
 * Bundles what a summary screen shows: header image resource, texts, disclaimer settings with
 * policy and terms links, span tag mappings and user profile. Every field has a default, so
 * callers set only what they need.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import android.text.SpannableString
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class SummaryScreenData(
    val headerImage: Int? = null,
    val headerTitle: String? = null,
    val headerDescription: String? = null,
    val showDisclaimer: Boolean? = false,
    val privacyPolicyUrl: String? = null,
    val termsAndConditionsUrl: String? = null,
    val disclaimerMessage: String? = null,
    val disclaimerMessageSpannable: @RawValue SpannableString? = null,
    val spannableTagsList: HashMap<String, String> = HashMap(),
    val userProfile: UserProfile? = null
) : Parcelable
