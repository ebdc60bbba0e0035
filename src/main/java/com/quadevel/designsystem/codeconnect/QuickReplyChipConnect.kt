/*
 * Maps the chip's three Figma size variants, Large, Medium and Small, one to one onto
 * QuickReplyChipSize values for the Figma node named in the annotation.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.QuickReplyChipSize

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=32312:3991&m=dev")
class QuickReplyChipConnect {
    val size = Figma.mapping<QuickReplyChipSize>(
        "Large" to QuickReplyChipSize.LARGE,
        "Medium" to QuickReplyChipSize.MEDIUM,
        "Small" to QuickReplyChipSize.SMALL,
    )
}
