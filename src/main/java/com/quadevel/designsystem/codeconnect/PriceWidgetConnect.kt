/*
 * Links a price widget design component to code via Figma Code Connect, declaring four boolean
 * toggles for its optional text parts.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=17569:104431&m=dev")
class PriceWidgetConnect {
    private val disclaimer = true
    private val originalPrice = true
    private val discount = true
    private val caption = true
}
