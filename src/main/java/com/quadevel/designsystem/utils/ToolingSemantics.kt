/*
 * Used as a semantics block that sets the node's designInfoProvider property to the given measurer
 * and sets nothing else.
 */
package com.quadevel.designsystem.utils

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

internal class ToolingSemantics(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsNode: SemanticsPropertyReceiver) {
        semanticsNode.designInfoProvider = measurer
    }
}
