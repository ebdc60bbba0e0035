/*
 * Declares a tooltip's dismissible flag, fixed at true, and maps five Figma pointer positions onto
 * TooltipPointerDirection values.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.TooltipPointerDirection

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=15561:102406&m=dev")
class TooltipConnect {

    val dismissible: Boolean = true

    /**
     * Only "Bottom Center" gives BOTTOM; the other four positions, including "None" and both
     * middle sides, all give TOP.
     */
    val pointerPosition = Figma.mapping(
        "Top Center" to TooltipPointerDirection.TOP,
        "Middle Left" to TooltipPointerDirection.TOP,
        "Middle Right" to TooltipPointerDirection.TOP,
        "Bottom Center" to TooltipPointerDirection.BOTTOM,
        "None" to TooltipPointerDirection.TOP
    )
}
