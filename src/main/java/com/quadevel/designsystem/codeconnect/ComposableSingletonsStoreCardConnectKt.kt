/*
 * Holds four shared composable lambdas, for badge, header, main and footer previews. Each is built
 * when the object is first accessed and handed out unchanged by its own getter. Every lambda
 * forwards to a private body of the same shape. The body asks the composer whether to execute,
 * using the low two bits and bit 0 of the change mask. When it runs, it records a trace start and
 * end under the lambda's key if tracing is on; otherwise it skips to the end of its group. Fields,
 * bodies and getters are paired by key, not by declaration order.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$StoreCardConnectKt` {
    /**
     * Keyed -1218961651 and forwarding to the badge body. getStoreCardConnectBadgePreview returns
     * this field.
     */
    private var `_lambda$_1218961651`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1218961651, false) { composer: Composer, changed: Int ->
            storeCardConnectBadgePreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `_lambda$_409853428`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-409853428, false) { composer: Composer, changed: Int ->
            storeCardConnectHeaderPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    /**
     * The main preview lambda, declared third. Its key 528678187 matches the one its body passes
     * to traceEventStart.
     */
    private var `lambda$528678187`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(528678187, false) { composer: Composer, changed: Int ->
            storeCardConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private var `_lambda$_1640297772`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1640297772, false) { composer: Composer, changed: Int ->
            storeCardConnectFooterPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun storeCardConnectPreview(composer: Composer, changed: Int) {
        // With changed=2 the low two bits equal 2, so the first argument is false and the composer
        // may skip; with 0, 1 or 3 it is true.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Both trace calls are guarded separately, so with tracing off the body makes no trace
            // calls at all.
            if (isTraceInProgress()) {
                traceEventStart(528678187, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$StoreCardConnectKt.lambda\$528678187.<anonymous> (StoreCardConnect.kt:65)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when shouldExecute returns false; the composer moves past this group without
            // running the body.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Same shape as the main body, differing only in the key and label it traces under.
     */
    private fun storeCardConnectBadgePreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1218961651, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$StoreCardConnectKt.lambda\$-1218961651.<anonymous> (StoreCardConnect.kt:47)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun storeCardConnectFooterPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1640297772, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$StoreCardConnectKt.lambda\$-1640297772.<anonymous> (StoreCardConnect.kt:68)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun storeCardConnectHeaderPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-409853428, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$StoreCardConnectKt.lambda\$-409853428.<anonymous> (StoreCardConnect.kt:62)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Returns the stored field, so each call gives the same lambda instance rather than a fresh
     * one.
     */
    fun getStoreCardConnectBadgePreview(): Function2<Composer, Int, Unit> = `_lambda$_1218961651`

    fun getStoreCardConnectFooterPreview(): Function2<Composer, Int, Unit> = `_lambda$_1640297772`

    fun getStoreCardConnectHeaderPreview(): Function2<Composer, Int, Unit> = `_lambda$_409853428`

    fun getStoreCardConnectPreview(): Function2<Composer, Int, Unit> = `lambda$528678187`
}
