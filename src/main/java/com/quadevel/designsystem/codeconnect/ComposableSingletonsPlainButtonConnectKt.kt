/*
 * Holds two shared composable lambdas, a main one and an alt one, each built when the object is
 * first accessed and handed out unchanged by a getter. Both bodies have the same shape. Each asks
 * the composer whether to execute and, when tracing is on, records a trace event under its own
 * key. Otherwise it skips to the group end.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$PlainButtonConnectKt` {
    /**
     * This field is declared first but forwards to the alt body. Fields, bodies and getters are
     * paired by key and name, not by declaration order.
     */
    private var `lambda$417108741`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(417108741, false) { composer: Composer, changed: Int ->
            plainButtonConnectAltPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `lambda$576527938`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(576527938, false) { composer: Composer, changed: Int ->
            plainButtonConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun plainButtonConnectAltPreview(composer: Composer, changed: Int) {
        // With changed=2 the first argument is false; with 0, 1 or 3 it is true. Bit 0 of changed
        // is passed on as the flags argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(417108741, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$PlainButtonConnectKt.lambda\$417108741.<anonymous> (PlainButtonConnect.kt:26)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun plainButtonConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(576527938, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$PlainButtonConnectKt.lambda\$576527938.<anonymous> (PlainButtonConnect.kt:29)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * The getter for the alt preview returns the field keyed 417108741, which is the same key its
     * body uses for tracing.
     */
    fun getPlainButtonConnectAltPreview(): Function2<Composer, Int, Unit> = `lambda$417108741`

    fun getPlainButtonConnectPreview(): Function2<Composer, Int, Unit> = `lambda$576527938`
}
