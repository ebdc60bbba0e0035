/*
 * Links a filter design component to FilterTypes through Figma Code Connect, mapping its state
 * variant and declaring a counter toggle.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.FilterTypes

@FigmaConnect("https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=17456:102669&m=dev")
class FilterMoleculeConnect {
    /**
     * Each design state maps onto the FilterTypes value of the same name.
     */
    private val state = Figma.mapping(
        "Standby" to FilterTypes.Standby,
        "Active" to FilterTypes.Active,
        "Disabled" to FilterTypes.Disabled,
    )
    private val showCounter = true
}
