/*
 * Provides one shared composable lambda, created on first access to the object and returned by its
 * getter as the same instance each time. The body it calls runs under guarded trace calls when the
 * composer says to execute, and skips its group otherwise.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$ChipConnectKt` {
    private var `_lambda$_1871165581`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1871165581, false) { composer: Composer, changed: Int ->
            chipConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun chipConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                // Passes changed as the first dirty mask and -1 as the second, along with a fixed
                // label. The guarded traceEventEnd below closes this event.
                traceEventStart(-1871165581, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$ChipConnectKt.lambda\$-1871165581.<anonymous> (ChipConnect.kt:36)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getChipConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_1871165581`
}
