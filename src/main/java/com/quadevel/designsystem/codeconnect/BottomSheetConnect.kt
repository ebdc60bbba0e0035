/*
 * Connects the bottom sheet design to code with an alignment table and four boolean content
 * toggles.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=16346:101052&m=dev"
)
class BottomSheetConnect {

    /**
     * Spelled Centre to match the design label, not Center.
     */
    private val alignment: String = Figma.mapping(
        "Centre" to "Centre",
        "Left" to "Left"
    )

    private val image: Boolean = true

    private val body: Boolean = true

    private val divider: Boolean = true

    private val cta: Boolean = true
}
