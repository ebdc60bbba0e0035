/*
 * Binds the annotated Figma node to an empty class, so no Figma property is mapped.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=17411:102024&m=dev")
class SlotPickerConnect {
}
