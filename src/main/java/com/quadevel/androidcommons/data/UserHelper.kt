/*
 * Builds localized relation and gender choices from either the new or the old enum set, picked by
 * a flag, and looks up single entries by id or by displayed name. Each result pairs the name
 * localized through the Context with the enum's language id. Lookups scan enum values in
 * declaration order, compare ignoring letter case, return the first match, and return null when
 * nothing matches. genderForRelation maps relation ids to gender ids with exact, case-sensitive
 * matching.
 */
package com.quadevel.androidcommons.data

import android.content.Context

fun relationOptions(isNewRelation: Boolean, context: Context): List<Relation> {
    return if (isNewRelation) {
        NewRelation.values().map { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    } else {
        OldRelation.values().map { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    }
}

fun genderOptions(isNewGender: Boolean, context: Context): List<Gender> {
    return if (isNewGender) {
        NewGender.values().map { Gender(it.getLocalizedName(context), it.getLanguageId()) }
    } else {
        OldGender.values().map { Gender(it.getLocalizedName(context), it.getLanguageId()) }
    }
}

fun findGender(genderId: String, isNewGender: Boolean, context: Context): Gender? {
    return if (isNewGender) {
        NewGender.values().firstOrNull { it.getLanguageId().equals(genderId, ignoreCase = true) }
            ?.let { Gender(it.getLocalizedName(context), it.getLanguageId()) }
    } else {
        OldGender.values().firstOrNull { it.getLanguageId().equals(genderId, ignoreCase = true) }
            ?.let { Gender(it.getLocalizedName(context), it.getLanguageId()) }
    }
}

fun findRelation(relationId: String, isNewRelation: Boolean, context: Context): Relation? {
    return if (isNewRelation) {
        NewRelation.values().firstOrNull { it.getLanguageId().equals(relationId, ignoreCase = true) }
            ?.let { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    } else {
        OldRelation.values().firstOrNull { it.getLanguageId().equals(relationId, ignoreCase = true) }
            ?.let { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    }
}

/**
 * Compares against names localized for the given Context's locale, so a string saved under another
 * locale may find no match and yield null.
 */
fun findRelationByDisplay(displayString: String, isNewRelation: Boolean, context: Context): Relation? {
    return if (isNewRelation) {
        NewRelation.values().firstOrNull { it.getLocalizedName(context).equals(displayString, ignoreCase = true) }
            ?.let { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    } else {
        OldRelation.values().firstOrNull { it.getLocalizedName(context).equals(displayString, ignoreCase = true) }
            ?.let { Relation(it.getLocalizedName(context), it.getLanguageId()) }
    }
}

/**
 * Accepts both old and new relation ids but always answers with new gender ids; any other id,
 * including a listed id in different letter case, gives null.
 */
fun genderForRelation(relationId: String): String? {
    return when(relationId) {
        // Only Father and Mother come from OldRelation here; other old relations give null unless
        // their ids equal one of the listed ids.
        NewRelation.Father.getLanguageId(), NewRelation.Son.getLanguageId(), NewRelation.Brother.getLanguageId(), NewRelation.Husband.getLanguageId(), NewRelation.Uncle.getLanguageId(), OldRelation.Father.getLanguageId() -> NewGender.Male.getLanguageId()
        NewRelation.Mother.getLanguageId(), NewRelation.Aunt.getLanguageId(), NewRelation.Daughter.getLanguageId(), NewRelation.Sister.getLanguageId(),NewRelation.Wife.getLanguageId(), OldRelation.Mother.getLanguageId() -> NewGender.Female.getLanguageId()
        else -> null
    }
}

const val UNKNOWN = "unknown"
