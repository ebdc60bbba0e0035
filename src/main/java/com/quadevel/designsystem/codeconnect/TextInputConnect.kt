package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.TextFieldState

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=6231:56255&m=dev")
class TextInputConnect {
    /**
     * Six Figma states map onto four TextFieldState values: Active and Error share Filled, as
     * TextInput shows an error from the text and errorLength, not from its state.
     */
    val state = Figma.mapping<TextFieldState>(
        "Default" to TextFieldState.Default,
        "Filled" to TextFieldState.Filled,
        "Active" to TextFieldState.Filled,
        "Error" to TextFieldState.Filled,
        "Disabled" to TextFieldState.Disabled,
        "Read-only" to TextFieldState.ReadOnly,
    )
    val size = Figma.mapping(
        "Small" to "Small",
        "Regular" to "Regular",
    )

    /**
     * These icon visibility flags are fixed at true.
     */
    val trailIcon1: Boolean = true
    val trailIcon2: Boolean = true
    val trailIcon3: Boolean = true
    val leadIcon: Boolean = true

    /**
     * Each swap slot, trailing or leading, has its own preview composable.
     */
    val swapIcon1: @Composable () -> Unit = {}
    val swapIcon2: @Composable () -> Unit = {}
    val swapIcon3: @Composable () -> Unit = {}
    val swapLeadIcon: @Composable () -> Unit = {}
}
