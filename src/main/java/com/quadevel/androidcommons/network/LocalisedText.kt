/*
 * Picks text for a language code: the exact key, else "id" when the code is "in", else "default";
 * null attributes give null.
 */
package com.quadevel.androidcommons.network

data class LocalisedText(val attributes: Map<String, String>?) {

    fun forLanguage(language: String): String? = attributes?.let {
        when {
            it.containsKey(language) -> attributes[language]
            language == "in" -> attributes[ID]
            else -> attributes[DEFAULT]
        }
    }

    companion object {
        const val EN = "en"
        const val ID = "id"
        const val DEFAULT = "default"
    }
}
