/*
 * Links a divider design component, through Figma Code Connect, to the DividerType values of the
 * divider atom.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.DividerType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=4675:52699&m=dev")
class DividerWidgetConnect {
    /**
     * Design variant names differ from the code names, so "Dashed" selects
     * DividerType.DashHorizontal and "Thick Horizontal" selects ThickHorizontal.
     */
    private val type= Figma.mapping(
        "Horizontal" to DividerType.BasicHorizontal,
        "Vertical" to DividerType.BasicVertical,
        "Thick Horizontal" to DividerType.ThickHorizontal,
        "Dashed" to DividerType.DashHorizontal,
    )
}
