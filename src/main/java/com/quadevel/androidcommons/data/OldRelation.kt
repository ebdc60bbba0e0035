/*
 * Lists five broader relation types, each pairing a _compat display string resource with a
 * lowercase id that getLanguageId returns.
 */
package com.quadevel.androidcommons.data

import android.content.Context
import com.quadevel.androidcommons.R

/**
 * Shouldn't be used externally
 */
internal enum class OldRelation(private val lang: Language) {
    Mother(Language(R.string.relation_mother_compat, "mother")),
    Father(Language(R.string.relation_father_compat, "father")),
    Children(Language(R.string.relation_children_compat, "children")),
    Spouse(Language(R.string.relation_spouse_compat, "spouse")),
    /**
     * The id is the plural "others", unlike the enum name and NewRelation.Other's "other".
     */
    Other(Language(R.string.relation_others_compat, "others"));

    @Suppress("unused")
    fun getLocalizedName(context: Context): String = context.getString(lang.displayStringResId)

    fun getLanguageId() = lang.id
}
