/*
 * Holds one shared composable lambda, built when the object is first accessed. It forwards to a
 * private body that asks the composer whether to execute. When it runs, the body records trace
 * start and end events under the lambda's key if tracing is on; otherwise it skips to the group
 * end.
 */
@file:OptIn(InternalComposeApi::class)

package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName", "unused")
object `ComposableSingletons$TabConnectKt` {
    private var `lambda$1785649126`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1785649126, false) { composer: Composer, changed: Int ->
            tabConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun tabConnectPreview(composer: Composer, changed: Int) {
        // With changed=2 the first argument is false; with 0, 1 or 3 it is true. Bit 0 of changed
        // is the flags argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1785649126, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$TabConnectKt.lambda\$1785649126.<anonymous> (TabConnect.kt:45)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
