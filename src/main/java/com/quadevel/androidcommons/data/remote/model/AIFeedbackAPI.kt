/*
 * Parses an AI feedback entry with a key and a display name in two forms, and converts it to a
 * domain model whose reason text is picked by the current app language.
 */
package com.quadevel.androidcommons.data.remote.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.language.LangUtil
import java.util.Locale

class AIFeedbackAPI(
    @SerializedName("key")
    private val key: String,
    @SerializedName("display_name")
    private val displayName: DisplayNameApi
) {
    fun toDomainModel() =
        AIFeedbackDomainModel(
            key = this.key,
            reason = this.displayName.getLocalizedName(LangUtil.getLang())
        )

    class DisplayNameApi(
        @SerializedName("default")
        val default: String,
        @SerializedName("id")
        private val id: String
    ) {
        fun getLocalizedName(currentLanguage: String): String {
            // Only an exact match on Locale.ENGLISH's language code gives default: "en" returns
            // default, and any other code, such as "fr", returns id.
            return if (currentLanguage == Locale.ENGLISH.language) default else id
        }
    }
}
