/*
 * Describes an address card for Code Connect with no variant tables, only boolean toggles set to
 * true and one empty composable slot.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=9700:65015&m=dev"
)
class AddressCardConnect  {

    private val savedAddress: Boolean = true

    private val saveAs: Boolean = true

    private val trailingIcon: Boolean = true

    /**
     * The leading underscore is required because a Kotlin identifier cannot begin with a digit, as
     * 1st would.
     */
    private val _1stChip: Boolean = true

    private val _2ndChip: Boolean = true
    private val _3rdChip: Boolean = true

    private val bookmark: @Composable () -> Unit = {}

}
