/*
 * Declares a store card's Figma properties: one type mapping, eleven Boolean fields fixed at true,
 * and four composable lambdas that draw nothing by default.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.StoreCardType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=21658:8662&m=dev")
class StoreCardConnect {
    /**
     * Four Figma layouts fold into two types: "Long Card" and "Long List" give LONG_CARD, while
     * "Short List" and "Short Card" give SHORT_CARD. As a result, list and card variants reach
     * code the same way.
     */
    val type: StoreCardType = Figma.mapping(
        "Long Card" to StoreCardType.LONG_CARD,
        "Long List" to StoreCardType.LONG_CARD,
        "Short List" to StoreCardType.SHORT_CARD,
        "Short Card" to StoreCardType.SHORT_CARD,
    )

    val label: Boolean = true
    val incentive1: Boolean = true
    val topLabel1: Boolean = true
    val topLabel2: Boolean = true
    val discount: Boolean = true
    val topLabels: Boolean = true
    val incentive2: Boolean = true
    val ctaType: @Composable () -> Unit = {}

    val incentive: Boolean = true
    val label2: Boolean = true
    val labels: Boolean = true
    val subtitle: Boolean = true
    val swapIncentive1: @Composable () -> Unit = {}
    val swapIncentive2: @Composable () -> Unit = {}
    val ctaSwap: @Composable () -> Unit = {}

}
