/*
 * Connects the content switcher design to code with a type table and an empty icon slot.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.ContentSwitcherType

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=17559:105667&m=dev",
)
class ContentSwitcherConnect {

    /**
     * Both Switcher and List resolve to CONTENT_SWITCHER_HEADER, so either design variant gives
     * the same type.
     */
    private val type: ContentSwitcherType = Figma.mapping(
        "Switcher" to ContentSwitcherType.CONTENT_SWITCHER_HEADER,
        "List" to ContentSwitcherType.CONTENT_SWITCHER_HEADER,
    )
    private val swapIcon: @Composable () -> Unit = {}
}
