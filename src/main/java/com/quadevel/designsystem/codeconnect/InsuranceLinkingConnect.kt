/*
 * Links an insurance linking design component to code via Figma Code Connect, mapping three state
 * variants to identical strings and declaring a button toggle.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=21786:21357&m=dev")
class InsuranceLinkingConnect {
    private val state = Figma.mapping(
        "Default" to "Default",
        "Linked" to "Linked",
        "Linked with Info" to "Linked with Info",
    )
    private val showButton = true
}
