/*
 * Holds an accordion header title plus an optional icon, null by default.
 */
package com.quadevel.designsystem.compose.molecules

data class AccordionDataV2(
    var headerTitle: String,
    var headerIcon: Int? = null
)
