/*
 * Describes an accordion component for Code Connect: one size table plus boolean toggles and an
 * empty composable slot, all fixed where they are declared.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=32296:7153&m=dev"
)
class AccordionConnect {

    /**
     * Design value and code value are identical strings, so Small stays Small and Large stays
     * Large.
     */
    private val size: String = Figma.mapping(
        "Small" to "Small",
        "Large" to "Large"
    )

    private val infoIcon: Boolean = true

    private val headerLeftIcon: Boolean = true

    private val bottomBorder: Boolean = true

    private val showContent: Boolean = true

    /**
     * Empty lambda, so this slot renders nothing.
     */
    private val bodyContent: @Composable () -> Unit = {}
}
