/*
 * Holds two shared composable lambdas, a main one and an alt one, each built when the object is
 * first accessed and handed out unchanged by its getter. Both forward to private bodies of the
 * same shape. Each body asks the composer whether to execute and, if tracing is on, records a
 * trace event under the lambda's key. Otherwise it skips to the group end.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$AppHeaderConnectKt` {
    /**
     * The key given to composableLambdaInstance is the same number the body passes to
     * traceEventStart, which ties the trace event to this lambda.
     */
    private var `lambda$212309211`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(212309211, false) { composer: Composer, changed: Int ->
            appHeaderConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `_lambda$_1182904116`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1182904116, false) { composer: Composer, changed: Int ->
            appHeaderConnectAltPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun appHeaderConnectPreview(composer: Composer, changed: Int) {
        // The first argument is false only when the low two bits of changed equal 2, for example
        // changed=2. Bit 0 is passed through as the flags argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(212309211, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$AppHeaderConnectKt.lambda\$212309211.<anonymous> (AppHeaderConnect.kt:26)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun appHeaderConnectAltPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1182904116, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$AppHeaderConnectKt.lambda\$-1182904116.<anonymous> (AppHeaderConnect.kt:29)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getAppHeaderConnectAltPreview(): Function2<Composer, Int, Unit> = `_lambda$_1182904116`

    fun getAppHeaderConnectPreview(): Function2<Composer, Int, Unit> = `lambda$212309211`
}
