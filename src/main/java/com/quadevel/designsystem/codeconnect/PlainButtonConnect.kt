/*
 * Links a button design component to code via Figma Code Connect, mapping type, size, disabled and
 * loading variants and declaring label and icon properties for each style.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.data.ButtonHeight

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=5955:55740&m=dev")
class PlainButtonConnect {
    private val type = Figma.mapping(
        "Primary" to "Primary",
        "Secondary" to "Secondary",
        "Plain" to "Plain",
    )
    /**
     * Each design size selects a ButtonHeight constant, with "X-Large" mapping to
     * ButtonHeight.XLLARGE.
     */
    private val size = Figma.mapping(
        "Small" to ButtonHeight.SMALL,
        "Medium" to ButtonHeight.MEDIUM,
        "Large" to ButtonHeight.LARGE,
        "X-Large" to ButtonHeight.XLLARGE,
    )
    /**
     * disabled and loading keep the design's "True" and "False" as strings rather than Booleans.
     */
    private val disabled = Figma.mapping(
        "False" to "False",
        "True" to "True",
    )
    private val loading = Figma.mapping(
        "True" to "True",
        "False" to "False",
    )
    private val labelPrimary = true
    private val labelSecondary = true
    private val labelPlain = true
    private val leftIcon2 = true
    /**
     * Icon properties mix empty composable slots, which draw nothing, with plain boolean flags.
     */
    private val rightIcon: @Composable () -> Unit = {}
    private val rightIcon2 = true
    private val leftIcon: @Composable () -> Unit = {}
}
