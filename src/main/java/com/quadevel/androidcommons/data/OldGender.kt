/*
 * Holds the same two genders as NewGender, but with the _compat string resources and capitalized
 * ids "Male" and "Female" instead of lowercase ones.
 */
package com.quadevel.androidcommons.data

import android.content.Context
import com.quadevel.androidcommons.R

/**
 * Shouldn't be used externally
 */
internal enum class OldGender(private val lang: Language) {
    Male(Language(R.string.gender_male_compat, "Male")),
    Female(Language(R.string.gender_female_compat, "Female"));

    @Suppress("unused")
    fun getLocalizedName(context: Context): String = context.getString(lang.displayStringResId)

    fun getLanguageId() = lang.id
}
