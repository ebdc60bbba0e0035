/*
 * Gson wrapper that places a Locale under the key locale.
 */
package com.quadevel.microplatform.nativemodule.locale

import com.google.gson.annotations.SerializedName

data class LocaleContainer(
    @SerializedName("locale")
    private val locale: Locale
)
