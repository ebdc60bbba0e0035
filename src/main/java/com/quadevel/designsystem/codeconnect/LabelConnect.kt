/*
 * Links a label design component to LabelType and LabelSize through Figma Code Connect, with
 * context and size variants, an icon slot, an icon toggle and a background flag.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.LabelSize
import com.quadevel.designsystem.compose.atoms.LabelType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=872:29538&m=dev")
class LabelConnect {
    /**
     * The six context names map onto the LabelType values of the same name, so "Critical" selects
     * LabelType.Critical.
     */
    private val context = Figma.mapping(
        "Neutral" to LabelType.Neutral,
        "Success" to LabelType.Success,
        "Critical" to LabelType.Critical,
        "Informational" to LabelType.Informational,
        "Warning" to LabelType.Warning,
        "Unique" to LabelType.Unique,
        )
    private val size = Figma.mapping(
        "Normal" to LabelSize.Normal,
        "Small" to LabelSize.Small,
    )
    /**
     * The icon is typed as a composable slot, and the empty lambda draws nothing.
     */
    private val swapIcon: @Composable () -> Unit = {}
    private val showIcon= true
    private val background = Figma.mapping(
        "True" to "True",
        "False" to "False",
    )

}
