/*
 * Holds two shared composable lambdas, one taking a Composer and change mask and one that also
 * takes a ColumnScope receiver. Both are built when the object is first accessed. Each lambda
 * forwards to a private body that asks the composer whether it must execute. If so, the body wraps
 * its run in trace start and end calls that reuse the lambda's key; if not, it skips to the end of
 * its group. Only the two-argument lambda has a getter.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$AccordionConnectKt` {
    private var `lambda$1497896256`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1497896256, false) { composer: Composer, changed: Int ->
            accordionConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    /**
     * Because a ColumnScope comes first, its body tests the change mask with a different mask than
     * the two-argument lambda does.
     */
    private var `lambda$2000849123`: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(2000849123, false) { scope: ColumnScope, composer: Composer, changed: Int ->
            accordionAttributesPreview(scope, composer, changed)
        } as Function3<ColumnScope, Composer, Int, Unit>

    private fun accordionConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1497896256, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$AccordionConnectKt.lambda\$1497896256.<anonymous> (AccordionConnect.kt:34)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun accordionAttributesPreview(scope: ColumnScope, composer: Composer, changed: Int) {
        // The mask 0x11 tests bits 0 and 4 together. With changed=16 the result is 16, so the
        // first argument is false; with 17 or 0 it is true and the body runs.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2000849123, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$AccordionConnectKt.lambda\$2000849123.<anonymous> (AccordionConnect.kt:48)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getAccordionConnectPreview(): Function2<Composer, Int, Unit> = `lambda$1497896256`
}
