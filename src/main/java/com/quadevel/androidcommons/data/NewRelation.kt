/*
 * Lists twelve family relations, each pairing a display string resource with a lowercase id;
 * getLocalizedName resolves the text through the given Context, and getLanguageId returns the id.
 */
package com.quadevel.androidcommons.data

import android.content.Context
import com.quadevel.androidcommons.R

/**
 * Shouldn't be used externally
 */
internal enum class NewRelation(private val lang: Language) {
    Father(Language(R.string.relation_father, "father")),
    Mother(Language(R.string.relation_mother, "mother")),
    Daughter(Language(R.string.relation_daughter, "daughter")),
    Son(Language(R.string.relation_son, "son")),
    Brother(Language(R.string.relation_brother, "brother")),
    Sister(Language(R.string.relation_sister, "sister")),
    /**
     * Its id is "other", matching the enum name in lowercase, while OldRelation.Other uses the
     * plural "others", so the two id sets cannot be compared directly.
     */
    Other(Language(R.string.relation_other, "other")),
    Wife(Language(R.string.relation_wife, "wife")),
    Husband(Language(R.string.relation_husband, "husband")),
    Uncle(Language(R.string.relation_uncle, "uncle")),
    Aunt(Language(R.string.relation_aunt, "aunt")),
    Pet(Language(R.string.relation_pet, "pet"));

    @Suppress("unused")
    fun getLocalizedName(context: Context): String = context.getString(lang.displayStringResId)

    fun getLanguageId() = lang.id
}
