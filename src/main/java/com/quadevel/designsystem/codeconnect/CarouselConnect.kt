/*
 * Connects the carousel design with a single boolean, multipleItems, fixed at true.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=32793:26147&m=dev",
)
class CarouselConnect {

    private val multipleItems: Boolean = true
}
