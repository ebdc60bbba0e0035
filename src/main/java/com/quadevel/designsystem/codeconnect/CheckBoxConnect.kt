/*
 * Connects the checkbox design to code with two string tables, a False/True disabled flag and
 * three check states, each passed through unchanged.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=6903:62774&m=dev"
)
class CheckBoxConnect {

    private val disabled: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    private val type: String = Figma.mapping(
        "Checked" to "Checked",
        "Indeterminate" to "Indeterminate",
        "Unchecked" to "Unchecked"
    )
}
