/*
 * Connects the banner design to code: the type table converts four design severities to
 * BannerType, leadAsset and border pass strings through, and the remaining fields are boolean
 * toggles plus one empty icon slot.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.BannerType

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=590:27790&m=dev"
)
class BannerConnect {

    private val leadAsset: String = Figma.mapping(
        "Icon" to "Icon",
        "Image" to "Image"
    )

    private val border: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    /**
     * The design label Informational becomes INFO; the other three keep their name in upper case.
     */
    private val type: BannerType = Figma.mapping(
        "Informational" to BannerType.INFO,
        "Warning" to BannerType.WARNING,
        "Critical" to BannerType.CRITICAL,
        "Success" to BannerType.SUCCESS
    )

    private val dismissable: Boolean = true

    private val bannerTitle: Boolean = true

    private val ctaLink: Boolean = true

    /**
     * bothCta and _2ndCta are separate flags, each fixed at true.
     */
    private val bothCta: Boolean = true

    private val _2ndCta: Boolean = true

    private val ctaAction: Boolean = true

    private val showLeadIcon: Boolean = true

    private val leadIcon: @Composable () -> Unit = {}

    private val showEta: Boolean = true
}
