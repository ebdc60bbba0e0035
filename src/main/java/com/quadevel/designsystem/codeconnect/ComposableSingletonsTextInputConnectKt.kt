/*
 * Holds four shared composable lambdas, for the default, error, focus and disabled previews. Each
 * is built when the object is first accessed and returned unchanged by its own getter. Every
 * lambda forwards to a private body of the same shape. The body checks the change mask with the
 * composer; when it runs, it traces start and end under the lambda's key if tracing is on.
 * Otherwise it skips to the end of its group. Fields, bodies and getters are paired by key and
 * name, not by declaration order.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$TextInputConnectKt` {
    /**
     * The default preview lambda, keyed 1554170898, which is also the key its body passes to
     * traceEventStart.
     */
    private var `lambda$1554170898`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1554170898, false) { composer: Composer, changed: Int ->
            textInputConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    /**
     * Keyed -1802264783 and forwarding to the error body. getTextInputConnectErrorPreview returns
     * this field.
     */
    private var `_lambda$_1802264783`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1802264783, false) { composer: Composer, changed: Int ->
            textInputConnectErrorPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    /**
     * Keyed -863733168 and forwarding to the focus body.
     */
    private var `_lambda$_863733168`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-863733168, false) { composer: Composer, changed: Int ->
            textInputConnectFocusPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    /**
     * Keyed -1695019363 and forwarding to the disabled body, which is declared before the error
     * and focus bodies below.
     */
    private var `_lambda$_1695019363`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1695019363, false) { composer: Composer, changed: Int ->
            textInputConnectDisabledPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun textInputConnectPreview(composer: Composer, changed: Int) {
        // With changed=2 the low two bits equal 2, so the first argument is false; with 0, 1 or 3
        // it is true. Bit 0 of changed is the flags argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                // Passes changed as the first dirty mask and -1 as the second, with a fixed label.
                // The guarded traceEventEnd below closes the event.
                traceEventStart(1554170898, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$TextInputConnectKt.lambda\$1554170898.<anonymous> (TextInputConnect.kt:38)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when shouldExecute returns false; skipToGroupEnd moves past this group
            // without running the body.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Same shape as the default body, differing only in the key and label it traces under.
     */
    private fun textInputConnectDisabledPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1695019363, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$TextInputConnectKt.lambda\$-1695019363.<anonymous> (TextInputConnect.kt:47)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun textInputConnectErrorPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1802264783, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$TextInputConnectKt.lambda\$-1802264783.<anonymous> (TextInputConnect.kt:41)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun textInputConnectFocusPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-863733168, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$TextInputConnectKt.lambda\$-863733168.<anonymous> (TextInputConnect.kt:44)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Each getter returns its stored field, so repeated calls yield the same lambda instance.
     */
    fun getTextInputConnectDisabledPreview(): Function2<Composer, Int, Unit> = `_lambda$_1695019363`

    fun getTextInputConnectErrorPreview(): Function2<Composer, Int, Unit> = `_lambda$_1802264783`

    fun getTextInputConnectFocusPreview(): Function2<Composer, Int, Unit> = `_lambda$_863733168`

    fun getTextInputConnectPreview(): Function2<Composer, Int, Unit> = `lambda$1554170898`
}
