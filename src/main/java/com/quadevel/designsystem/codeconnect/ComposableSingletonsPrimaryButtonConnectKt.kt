/*
 * Holds two shared composable lambdas, a main one and an alt one, each built when the object is
 * first accessed and handed out unchanged by a getter. Both bodies follow the same path. They ask
 * the composer whether to execute and, if tracing is on, record a start and end event under the
 * lambda's key. Otherwise they skip to the group end.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$PrimaryButtonConnectKt` {
    /**
     * This field is declared first but forwards to the alt body. Fields and getters are paired by
     * key and name, not by declaration order.
     */
    private var `_lambda$_454406587`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-454406587, false) { composer: Composer, changed: Int ->
            primaryButtonConnectAltPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `_lambda$_662113534`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-662113534, false) { composer: Composer, changed: Int ->
            primaryButtonConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun primaryButtonConnectAltPreview(composer: Composer, changed: Int) {
        // With changed=2 the first argument is false; with 0, 1 or 3 it is true. Bit 0 of changed
        // is passed on as the flags argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-454406587, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$PrimaryButtonConnectKt.lambda\$-454406587.<anonymous> (PrimaryButtonConnect.kt:26)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun primaryButtonConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-662113534, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$PrimaryButtonConnectKt.lambda\$-662113534.<anonymous> (PrimaryButtonConnect.kt:29)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getPrimaryButtonConnectAltPreview(): Function2<Composer, Int, Unit> = `_lambda$_454406587`

    /**
     * Returns the field keyed -662113534, whose body traces under that same key.
     */
    fun getPrimaryButtonConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_662113534`
}
