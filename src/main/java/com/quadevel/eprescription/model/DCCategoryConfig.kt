/*
 * Holds category settings parsed with Gson under the halofit and haloskin keys, and resolves a
 * display name from a nullable TestDisplayNameApi.
 */
package com.quadevel.eprescription.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.eprescription.data.source.remote.TestDisplayNameApi

data class DCCategoryConfig(
    @SerializedName("halofit") val halofit: HaloFitCategory? = null,
    @SerializedName("haloskin") val haloskin: HaloSkinCategory? = null
)

fun TestDisplayNameApi?.resolveDisplayName(context: Context?): String? {
    return if (this == null) {
        null
    } else {
        // English picks default, any other language picks id; a null receiver returns null before
        // the context is consulted.
        if (LangUtil.isEnglishVersion(context)) {
            this.default
        } else {
            this.id
        }
    }
}
