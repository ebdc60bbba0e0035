/*
 * Gson model carrying a language code under the key isoLanguageCode.
 */
package com.quadevel.microplatform.nativemodule.locale

import com.google.gson.annotations.SerializedName

data class Locale(
    @SerializedName("isoLanguageCode")
    private val languageCode: String?
)
