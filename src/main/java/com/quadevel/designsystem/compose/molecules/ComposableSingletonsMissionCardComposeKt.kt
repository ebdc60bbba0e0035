/*
 * Shows one fixed placeholder line as the mission card's content.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Missions
@Composable
internal fun missionCardContent() {
    Text(text = "Mission card content goes here")
}
