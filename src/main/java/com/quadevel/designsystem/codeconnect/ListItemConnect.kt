/*
 * Links a list item design component to ListItemType through Figma Code Connect, mapping six type
 * variants and declaring eight optional parts as boolean toggles.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.ListItemType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=10595:69581&m=dev")
class ListItemConnect {
    /**
     * Design names differ from the constant names, so "Logo Value" selects
     * LIST_ITEM_BASIC_IMAGE_VALUE and "No Value" selects LIST_ITEM_BASIC_NO_VALUE.
     */
    private val type = Figma.mapping(
        "Adjustment" to ListItemType.LIST_ITEM_BASIC_ADJUSTMENT,
        "Default" to ListItemType.LIST_ITEM_BASIC_DEFAULT,
        "Logo Value" to ListItemType.LIST_ITEM_BASIC_IMAGE_VALUE,
        "Total" to ListItemType.LIST_ITEM_BASIC_TOTAL,
        "No Value" to ListItemType.LIST_ITEM_BASIC_NO_VALUE,
        "Status" to ListItemType.LIST_ITEM_BASIC_STATUS,
    )
    private val clickOnText = true
    private val banner = true
    private val icon = true
    private val label = true
    private val subContent = true
    private val subtitle = true
    private val valueIcon = true
    private val lowerDivider = true
}
