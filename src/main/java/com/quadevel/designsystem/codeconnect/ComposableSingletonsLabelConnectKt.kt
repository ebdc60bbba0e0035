/*
 * Provides one shared composable lambda, built on first access to the object and returned
 * unchanged by its getter. Its body consults the composer with the change mask, then either runs
 * between guarded trace calls or skips to the group end.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$LabelConnectKt` {
    private var `lambda$788268857`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(788268857, false) { composer: Composer, changed: Int ->
            labelConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun labelConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(788268857, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$LabelConnectKt.lambda\$788268857.<anonymous> (LabelConnect.kt:30)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Returns the stored field rather than building a new lambda, so each call yields the same
     * instance.
     */
    fun getLabelConnectPreview(): Function2<Composer, Int, Unit> = `lambda$788268857`
}
