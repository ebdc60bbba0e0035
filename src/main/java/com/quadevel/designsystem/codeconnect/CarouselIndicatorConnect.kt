/*
 * Connects the carousel indicator design; its table turns the string labels "2" through "7" into
 * the Ints 2 through 7, so "5" yields 5.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=4295:44450&m=dev",
)
class CarouselIndicatorConnect {

    private val amount: Int = Figma.mapping(
        "2" to 2,
        "3" to 3,
        "4" to 4,
        "5" to 5,
        "6" to 6,
        "7" to 7
    )
}
