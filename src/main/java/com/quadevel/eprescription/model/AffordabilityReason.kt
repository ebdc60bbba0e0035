/*
 * Holds a configurable affordability reason read from JSON and chooses which text to show for it:
 * the default text on English builds and the id text on other builds.
 */
package com.quadevel.eprescription.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.language.LangUtil

data class AffordabilityReason(
    @SerializedName("display_name") val displayName: PrescriptionComposeConfiguration.DisplayName? = null,
    @SerializedName("display_order") val displayOrder: Int? = null,
    @SerializedName("is_custom") val isCustom: Boolean? = false,
    @SerializedName("value") val value: String? = null
) {

    fun resolveDisplayName(isEnglishVariant: Boolean): String {
        val defaultName = displayName?.getDefaultValue()?.takeIf { it.isNotBlank() }
        val localizedName = displayName?.id?.takeIf { it.isNotBlank() }
        // Blank values count as absent, so the other text is used instead. For example, an English
        // build with a blank default and id "x" gets "x". If both are missing, an empty string is
        // returned.
        val preferredName = if (isEnglishVariant) defaultName ?: localizedName else localizedName ?: defaultName
        return preferredName.orEmpty()
    }

    fun localizeDisplayName(context: Context): String {
        val isEnglishVariant = LangUtil.isEnglishVersion(context)
        return resolveDisplayName(isEnglishVariant)
    }
}
