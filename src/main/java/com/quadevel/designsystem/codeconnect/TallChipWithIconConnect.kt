/*
 * Declares a tall chip's selected and type variants as pass-through strings, plus three fixed
 * label strings. It names the same Figma node as TallChipWithLabelsConnect.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=16317:105692&m=dev")
class TallChipWithIconConnect {

    val selected = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )

    val type = Figma.mapping(
        "With Icon" to "With Icon",
        "Text Only" to "Text Only",
    )

    val label1: String = "Label 1"
    val label2: String = "Label 2"
    val label: String = "Label 2"

}
