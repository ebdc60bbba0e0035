/*
 * Supplies a composable lambda that shows InsuranceLinkingCompose inside a Surface with fixed
 * sample title and subtitle text.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

private val insuranceLinkSurface: @Composable () -> Unit = {
    Surface {
        InsuranceLinkingCompose(
            title = "Link Your Insurance Policy",
            subTitle = "Get insurance benefits and coverage for Acmecare services.",
        )
    }
}
