/*
 * Declares three Figma variants of the search input: type, state and height. Each maps value for
 * value onto an identical string, so code sees Figma labels such as "On Colored Background"
 * unchanged.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=14100:89669&m=dev")
class SearchInputConnect {
    val type = Figma.mapping(
        "Hero" to "Hero",
        "On White Background" to "On White Background",
        "On Colored Background" to "On Colored Background",
    )

    val state = Figma.mapping(
        "Default" to "Default",
        "Active" to "Active",
        "Filled" to "Filled",
    )

    val height = Figma.mapping(
        "Small" to "Small",
        "Large" to "Large",
    )
}
