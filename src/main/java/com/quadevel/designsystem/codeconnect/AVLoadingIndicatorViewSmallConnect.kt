/*
 * Same shape as the large indicator but bound to a different Figma node; the sequence table passes
 * the labels 1 to 4 through unchanged.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=21012:102068&m=dev",
)
class AVLoadingIndicatorViewSmallConnect() {
    private val sequence: String = Figma.mapping(
        "1" to "1",
        "2" to "2",
        "3" to "3",
        "4" to "4"
    )
}
