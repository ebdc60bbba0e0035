/*
 * Declares a button component's Figma properties for Code Connect. The type, disabled and loading
 * variants pass their Figma strings through unchanged, five Boolean fields are fixed at true, and
 * two fields hold composable content.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.data.ButtonHeight

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=5955:55740&m=dev")
class SecondaryButtonConnect {

    val type = Figma.mapping(
        "Primary" to "Primary",
        "Secondary" to "Secondary",
        "Plain" to "Plain",
    )

    /**
     * size is the only variant here that maps to a typed value: "X-Large" gives
     * ButtonHeight.XLLARGE, and the other three match by name.
     */
    val size = Figma.mapping(
        "Small" to ButtonHeight.SMALL,
        "Medium" to ButtonHeight.MEDIUM,
        "Large" to ButtonHeight.LARGE,
        "X-Large" to ButtonHeight.XLLARGE,
    )

    val disabled = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )

    val loading = Figma.mapping(
        "True" to "True",
        "False" to "False",
    )

    val labelPrimary: Boolean = true
    val leftIcon2: Boolean = true
    val rightIcon2: Boolean = true
    val labelSecondary: Boolean = true
    val labelPlain: Boolean = true

    /**
     * leftIcon and rightIcon default to empty composable lambdas, which draw nothing.
     */
    val leftIcon: @Composable () -> Unit = {}
    val rightIcon: @Composable () -> Unit = {}
}
