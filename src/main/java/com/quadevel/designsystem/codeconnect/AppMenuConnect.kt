/*
 * Binds the app menu design to code with a shadow table, a menu-count table and four counter
 * toggles.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=32292:11152&m=dev"
)
class AppMenuConnect {

    private val shadow: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    /**
     * Keys are matched against the design labels as written, including the capital M in 2 Menu
     * where the others use lowercase.
     */
    private val variants: String = Figma.mapping(
        "5 menu" to "5 menu",
        "4 menu" to "4 menu",
        "3 menu" to "3 menu",
        "2 Menu" to "2 Menu"
    )

    private val counter1: Boolean = true
    private val counter2: Boolean = true
    private val counter3: Boolean = true
    private val counter4: Boolean = true
}
