/*
 * Declares, through Figma Code Connect, an insurance linking with benefits component whose three
 * state variants map to identical strings, plus a button toggle.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=21786:21357&m=dev")
class InsuranceLinkingWithBenefitsConnect {
    private val state = Figma.mapping(
        "Default" to "Default",
        "Linked" to "Linked",
        "Linked with Info" to "Linked with Info",
    )
    private val showButton = true
}
