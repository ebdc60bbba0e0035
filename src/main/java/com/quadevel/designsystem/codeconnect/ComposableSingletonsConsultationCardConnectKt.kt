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
object `ComposableSingletons$ConsultationCardConnectKt` {
    /**
     * The cast to Function2 cannot check type arguments at runtime, so only the Function2
     * interface is checked. The UNCHECKED_CAST suppression on the object covers this.
     */
    private var `_lambda$_158843397`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-158843397, false) { composer: Composer, changed: Int ->
            consultationCardConnectPreview(composer, changed)
        } as Function2<Composer, Int, Unit>

    private fun consultationCardConnectPreview(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-158843397, changed, -1,
                    "com.quadevel.designsystem.codeconnect.ComposableSingletons\$ConsultationCardConnectKt.lambda\$-158843397.<anonymous> (ConsultationCardConnect.kt:71)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun getConsultationCardConnectPreview(): Function2<Composer, Int, Unit> = `_lambda$_158843397`
}
