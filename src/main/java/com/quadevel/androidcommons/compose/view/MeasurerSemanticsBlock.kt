/*
 * Adapts a Measurer2 into a semantics lambda: each invocation passes the receiver and the measurer
 * to ToolingUtilsKt.a.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.ToolingUtilsKt

internal class MeasurerSemanticsBlock(private val measurer: Measurer2) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(receiver, measurer)
    }
}
