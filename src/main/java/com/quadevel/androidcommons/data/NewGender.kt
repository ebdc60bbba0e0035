/*
 * Maps two genders to a display string resource and a lowercase id; getLocalizedName resolves that
 * resource through the given Context, and getLanguageId returns the id.
 */
package com.quadevel.androidcommons.data

import android.content.Context
import com.quadevel.androidcommons.R

/**
 * Shouldn't be used externally
 */
internal enum class NewGender(private val lang: Language) {
    Male(Language(R.string.gender_male, "male")),
    Female(Language(R.string.gender_female, "female"));

    @Suppress("unused")
    fun getLocalizedName(context: Context): String = context.getString(lang.displayStringResId)

    fun getLanguageId() = lang.id
}
