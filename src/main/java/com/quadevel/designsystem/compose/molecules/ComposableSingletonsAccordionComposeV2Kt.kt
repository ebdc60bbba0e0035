package com.quadevel.designsystem.compose.molecules

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Sample content for an AccordionComposeV2 item.
 */
@Composable
internal fun accordionComposeV2Content() {
    // Fixed literal rather than a string resource, so it is never localized.
    Text("Amlodipine 5mg — refill in 4 days")
}
