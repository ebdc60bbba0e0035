/*
 * Provides one shared composable lambda, created on first access to the object and returned by its
 * getter as the same instance each time. The body it calls either runs between guarded trace start
 * and end calls, or skips its group when the composer reports nothing to execute.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Empty composable lambdas, created once and reused.
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$BannerConnectKt` {
    private var `lambda$1770268430`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1770268430, false) { composer: Composer, changed: Int ->
            bannerConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun bannerConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1770268430, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$BannerConnectKt.lambda\$1770268430.<anonymous> (BannerConnect.kt:47)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when shouldExecute returns false. skipToGroupEnd moves the composer past
            // this group without running the body.
            composer.skipToGroupEnd()
        }
    }

    fun getBannerConnectPreview(): Function2<Composer, Int, Unit> = `lambda$1770268430`
}
