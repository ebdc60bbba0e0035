/*
 * Links an information card design component to code via Figma Code Connect, mapping three
 * variants to pass-through strings and declaring the card's optional parts as boolean toggles.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect("https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=6835:59029&m=dev")
class InformationCardConnect{
    /**
     * orientation, card and longContent each map every design value to the identical string, so no
     * typed code value stands behind them.
     */
    private val orientation = Figma.mapping(
        "Horizontal" to "Horizontal",
        "Vertical" to "Vertical",
    )
    private val card = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
    private val longContent = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
    /**
     * Each flag below is set to true, one per optional element of the card, such as image, labels
     * or chevron.
     */
    private val image = true
    private val ctas = true
    private val drName = true
    private val label2 = true
    private val cta = true
    private val imageLabel = true
    private val title = true
    private val labels = true
    private val chevron = true
    private val cta1 = true
    private val subtitle = true
    private val cta2 = true
    private val copy = true
    private val subtitle2 = true
}
