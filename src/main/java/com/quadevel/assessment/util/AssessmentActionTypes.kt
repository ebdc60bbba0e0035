/*
 * Declares a single action type whose resolve returns the constant itself, so it never maps to
 * another type.
 */
package com.quadevel.assessment.util

import com.quadevel.androidcommons.action.ActionType

enum class AssessmentActionTypes : ActionType {
    HELP_INTENT {
        override fun resolve(): ActionType = this
    }
}
