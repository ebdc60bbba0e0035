/*
 * Connects the counter stepper design; trash is a fixed toggle and state passes Min Limit, Normal
 * and Max Limit through as strings.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=17042:119138&m=dev",
)
class CounterStepperConnect {
   private val trash: Boolean = true
    private val state: String = Figma.mapping(
        "Min Limit" to "Min Limit",
        "Normal" to "Normal",
        "Max Limit" to "Max Limit"
    )
}
