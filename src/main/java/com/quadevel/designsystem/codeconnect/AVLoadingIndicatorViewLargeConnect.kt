/*
 * Ties a Figma component to code via Code Connect; its one field maps the design's sequence
 * variants to matching strings.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=21007:1906&m=dev",
)
class AVLoadingIndicatorViewLargeConnect() {
    private val sequence: String = Figma.mapping(
        "1" to "1",
        "2" to "2",
        "3" to "3",
        "4" to "4"
    )
}
