/*
 * Semantics block that passes the receiver and the measurer to the library extension a; invoke
 * only delegates to applyToolingSemantics, which holds no state apart from the measurer.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.a

/**
 * Sets the tooling semantics for the layout.
 */
class ToolingSemanticsSetter(
    private val measurer: Measurer2
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        applyToolingSemantics(p1)
    }

    fun applyToolingSemantics(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.a(measurer)
    }
}
