/*
 * Declares a tab's Figma variants: status, with five interaction labels, and small, with
 * "True"/"False". Both pass their values to code as unchanged strings, so "Inactive Hover" arrives
 * as that exact text.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=6095:55725&m=dev")
class TabConnect {

    val status = Figma.mapping(
        "Active" to "Active",
        "Active Pressed" to "Active Pressed",
        "Inactive" to "Inactive",
        "Inactive Hover" to "Inactive Hover",
        "Inactive Pressed" to "Inactive Pressed",
    )

    val small = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
}
