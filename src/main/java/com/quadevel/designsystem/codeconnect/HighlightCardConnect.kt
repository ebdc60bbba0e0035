/*
 * Links a highlight card design component to code with Figma Code Connect, declaring no
 * properties.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=32798:26732&m=dev")
class HighlightCardConnect{
}
