/*
 * Provides one shared composable lambda, created on first access to the object and handed out
 * unchanged by its getter. Its body checks the change mask with the composer and, when it runs,
 * brackets itself with trace start and end calls keyed like the lambda. Otherwise it skips its
 * group.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$ContentSwitcherConnectKt` {
    private var `_lambda$_53811655`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-53811655, false) { composer: Composer, changed: Int ->
            contentSwitcherConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun contentSwitcherConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-53811655, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$ContentSwitcherConnectKt.lambda\$-53811655.<anonymous> (ContentSwitcherConnect.kt:26)")
            }
            // isTraceInProgress is checked again here, so that with tracing off neither trace call
            // is made.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getContentSwitcherConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_53811655`
}
