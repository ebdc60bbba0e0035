/*
 * Connects the consultation card design to code: one table chooses between the card and list
 * values of ConsultationCardType, and every other field is a boolean toggle fixed at true, except
 * label, an empty composable slot.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.ConsultationCardType

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=18005:106605&m=dev"
)
class ConsultationCardConnect {

    /**
     * Card becomes CARD_TYPE and List becomes LIST_TYPE; no other design label is listed.
     */
    private val type: ConsultationCardType = Figma.mapping(
        "Card" to ConsultationCardType.CARD_TYPE,
        "List" to ConsultationCardType.LIST_TYPE
    )

    /**
     * labels here is a flag, while label further down is a composable slot; they are distinct
     * fields.
     */
    private val labels: Boolean = true

    private val cta: Boolean = true

    private val price: Boolean = true

    private val discount: Boolean = true

    private val disclaimer: Boolean = true

    private val onlineIndicator: Boolean = true

    private val discountLabel: Boolean = true

    private val schedule: Boolean = true

    private val testCount: Boolean = true

    private val location: Boolean = true

    private val experience: Boolean = true

    private val insuranceCoverage: Boolean = true

    private val link: Boolean = true

    private val sampleCollection: Boolean = true

    private val rating: Boolean = true

    private val caption: Boolean = true

    private val videoConsultation: Boolean = true

    /**
     * Empty lambda, so the slot draws nothing.
     */
    private val label: @Composable () -> Unit = {}

    private val subtitle1: Boolean = true

    private val subtitle2: Boolean = true

    private val multipleLocations: Boolean = true

    private val distance: Boolean = true

    private val originalPrice: Boolean = true

    private val footer: Boolean = true

    private val image: Boolean = true
}
