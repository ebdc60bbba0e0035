/*
 * Declares two Figma variants, selected and disabled, whose "True" and "False" values reach code
 * as the same strings, not as Booleans.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect("https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=4916:54971&m=dev")
class RadioButtonConnect {
    val selected: String = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
    val disabled: String = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
}
