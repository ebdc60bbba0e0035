/*
 * Links a floating cart design component to code via Figma Code Connect, declaring four boolean
 * content toggles and a type variant.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=10064:66719&m=dev")
class FloatingCartConnect {
    private val cartCounter = true
    private val upperSubtitle = true
    private val lowerSubtitle = true
    private val additionalText = true
    /**
     * "Light" and "Dark" pass through unchanged as strings, not as typed constants.
     */
    private val type = Figma.mapping(
        "Light" to "Light",
        "Dark" to "Dark",
    )
}
