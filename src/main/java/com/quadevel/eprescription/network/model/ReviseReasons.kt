/*
 * Holds a revise reason's display name and optional order, and picks the name's text by app
 * language.
 */
package com.quadevel.eprescription.network.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration

data class ReviseReasons(
    @SerializedName("display_name")
    var displayName: PrescriptionComposeConfiguration.DisplayName,
    @SerializedName("display_order")
    var displayOrder: Int? = null,
) {
    /**
     * English picks the default value and other languages the id field; a null in either case
     * gives an empty string.
     */
    fun getLocalizedDisplayName(context: Context): String {
        return if (LangUtil.isEnglishVersion(context)) {
            displayName.getDefaultValue() ?: ""
        } else {
            displayName.id ?: ""
        }
    }
}
