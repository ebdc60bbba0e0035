/*
 * Writes each checked-state change into a boolean holder supplied by the caller.
 */
package com.quadevel.assessment.form.composeview.answer

import kotlin.jvm.internal.Ref

internal class SearchItemCheckedListener(
    private val isChecked: Ref.BooleanRef
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        this.isChecked.element = isChecked
    }
}
