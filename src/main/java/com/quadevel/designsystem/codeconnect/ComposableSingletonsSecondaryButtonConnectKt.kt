/*
 * Holds two shared composable lambdas, a main one and an alt one, each built when the object is
 * first accessed and returned unchanged by its getter. Each forwards to a private body that asks
 * the composer whether to execute. When it runs, the body traces under the lambda's key; otherwise
 * it skips to the group end.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$SecondaryButtonConnectKt` {
    /**
     * Declared first and keyed -934839867, it forwards to the main body. The alt lambda below uses
     * -832866302.
     */
    private var `_lambda$_934839867`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-934839867, false) { composer: Composer, changed: Int ->
            secondaryButtonConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `_lambda$_832866302`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-832866302, false) { composer: Composer, changed: Int ->
            secondaryButtonConnectAltPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun secondaryButtonConnectAltPreview(composer: Composer, changed: Int) {
        // With changed=2 the low two bits equal 2, so the first argument is false; with 0, 1 or 3
        // it is true. Bit 0 of changed goes in as flags.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-832866302, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$SecondaryButtonConnectKt.lambda\$-832866302.<anonymous> (SecondaryButtonConnect.kt:29)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun secondaryButtonConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-934839867, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$SecondaryButtonConnectKt.lambda\$-934839867.<anonymous> (SecondaryButtonConnect.kt:26)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Returns the field keyed -832866302, which is the same key secondaryButtonConnectAltPreview
     * passes to traceEventStart.
     */
    fun getSecondaryButtonConnectAltPreview(): Function2<Composer, Int, Unit> = `_lambda$_832866302`

    fun getSecondaryButtonConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_934839867`
}
