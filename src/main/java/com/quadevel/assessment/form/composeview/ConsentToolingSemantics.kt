/*
 * Wraps a Measurer2 as a semantics block: invoke delegates to applyToolingSemantics, which hands
 * the measurer to the receiver through a, so an instance fits wherever a semantics lambda is
 * expected.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.a

class ConsentToolingSemantics(
    private val measurer: Measurer2,
) : SemanticsPropertyReceiver.() -> Unit {
    // Attaches the measurer to the semantics for tooling.
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyToolingSemantics(receiver)

    fun applyToolingSemantics(prop: SemanticsPropertyReceiver) {
        prop.a(measurer)
    }
}
