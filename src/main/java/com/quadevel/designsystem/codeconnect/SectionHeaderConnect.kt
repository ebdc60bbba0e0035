/*
 * Declares three Boolean fields fixed at true and one titleSize mapping from Figma size labels to
 * HeaderSize values.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.HeaderSize

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=11390:70981&m=dev")
class SectionHeaderConnect {

    val label: Boolean = true
    val subtitle: Boolean = true
    val cta: Boolean = true

    /**
     * Only "Medium" gives TitleMedium; "Large", "XLarge" and "XXLarge" all give TitleLarge.
     */
    val titleSize = Figma.mapping(
        "Medium" to HeaderSize.TitleMedium,
        "Large" to HeaderSize.TitleLarge,
        "XXLarge" to HeaderSize.TitleLarge,
        "XLarge" to HeaderSize.TitleLarge
    )
}
