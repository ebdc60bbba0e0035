package com.quadevel.designsystem.compose.atoms

import androidx.compose.runtime.Composable

/**
 * Online Indicator Sample Code
 */
@Composable
fun OnlineIndicatorSample() {
    // Online indicator showing the online status
    OnlineIndicatorCompose(
        type = IndicatorType.ONLINE
    )
}
