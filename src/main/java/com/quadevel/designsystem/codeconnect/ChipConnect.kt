/*
 * Connects the chip design to code: size and platform tables convert design labels to ChipsHeight
 * and ChipType, selected and disabled pass strings through, and the rest fix a label text, two
 * toggles and an empty icon slot.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=27:55&m=dev"
)
class ChipConnect {

    private val selected: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    private val disabled: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    private val size: ChipsHeight = Figma.mapping(
        "Default" to ChipsHeight.DEFAULT,
        "Small" to ChipsHeight.SMALL
    )

    /**
     * All maps to CHIP_DISABLED, while H4C and H4D map to their SELECTED types.
     */
    private val platform: ChipType = Figma.mapping(
        "H4C" to ChipType.H4C_SELECTED,
        "H4D" to ChipType.H4D_SELECTED,
        "All" to ChipType.CHIP_DISABLED
    )

    private val text: String = "Label"

    private val changeIconLeft: @Composable () -> Unit = {}

    private val hasIconRight: Boolean = true

    private val hasIconLeft: Boolean = true
}
