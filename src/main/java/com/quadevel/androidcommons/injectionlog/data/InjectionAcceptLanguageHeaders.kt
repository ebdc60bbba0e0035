package com.quadevel.androidcommons.injectionlog.data

import java.util.Locale

// `Accept-Language` header helpers: `id` and legacy `in` map to `id`,
// anything else falls back to `en`.

const val HEADER_ACCEPT_LANGUAGE: String = "Accept-Language"

private const val LANG_BAHASA_WIRE: String = "id"
private const val LANG_BAHASA_LEGACY: String = "in"
private const val LANG_ENGLISH: String = "en"

/**
 * Maps a language code from `Locale.getDefault().language` to the value sent on the
 * `Accept-Language` header.
 *
 * - `id`/`in` → `id`
 * - everything else (`en`, null, `""`, any unknown value) → `en`
 */
fun toAcceptLanguage(language: String?): String = when (language) {
    // Java Locale can report Indonesian as the legacy "in". Both codes go out as "id". The match
    // is case-sensitive, so "ID" falls back to English.
    LANG_BAHASA_WIRE, LANG_BAHASA_LEGACY -> LANG_BAHASA_WIRE
    else -> LANG_ENGLISH
}

/**
 * Returns the `Accept-Language` header map for the current process locale.
 */
fun defaultHeaders(): Map<String, String> = mapOf(
    HEADER_ACCEPT_LANGUAGE to toAcceptLanguage(Locale.getDefault().language),
)
