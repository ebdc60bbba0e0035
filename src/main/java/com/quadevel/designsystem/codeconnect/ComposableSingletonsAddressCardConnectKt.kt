/*
 * Provides one shared composable lambda, built when the object is first accessed and returned
 * unchanged by its getter on every call. Its body runs only when the composer says it must
 * execute, and it wraps that run in trace start and end calls keyed by the lambda's own key.
 * Otherwise it skips to the end of its group.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$AddressCardConnectKt` {
    private var `_lambda$_358693969`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-358693969, false) { composer: Composer, changed: Int ->
            addressCardConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun addressCardConnectPreview(composer: Composer, changed: Int) {
        // With changed=2 the low two bits equal 2, so the first argument is false; with 0 or 3 it
        // is true. The second argument is bit 0 of changed.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-358693969, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$AddressCardConnectKt.lambda\$-358693969.<anonymous> (AddressCardConnect.kt:31)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getAddressCardConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_358693969`
}
