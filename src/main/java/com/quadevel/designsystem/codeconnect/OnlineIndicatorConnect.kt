/*
 * Links an online indicator design component to IndicatorType through Figma Code Connect, so that
 * "Offline" selects OFFLINE and "Online" selects ONLINE.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.IndicatorType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=14563:92760&m=dev")
class OnlineIndicatorConnect {
    private val state= Figma.mapping(
        "Offline" to IndicatorType.OFFLINE,
        "Online" to IndicatorType.ONLINE,
    )
}
