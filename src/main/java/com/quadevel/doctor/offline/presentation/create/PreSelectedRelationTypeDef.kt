/*
 * Defines three string constants for preselected relation gender and an annotation restricting
 * annotated Strings to them.
 */
package com.quadevel.doctor.offline.presentation.create

import androidx.annotation.StringDef
import com.quadevel.doctor.offline.presentation.create.PreSelectedRelationTypeDef.Companion.FEMALE
import com.quadevel.doctor.offline.presentation.create.PreSelectedRelationTypeDef.Companion.MALE
import com.quadevel.doctor.offline.presentation.create.PreSelectedRelationTypeDef.Companion.UNSELECTED
import kotlin.annotation.AnnotationRetention.SOURCE

/**
 * With source retention, lint checks the annotation, and it is absent from compiled classes.
 */
@Retention(SOURCE)
@StringDef(FEMALE, MALE, UNSELECTED)
annotation class PreSelectedRelationTypeDef {
    companion object {

        const val FEMALE = "female"
        const val MALE = "male"
        const val UNSELECTED = "unselected"
    }
}
