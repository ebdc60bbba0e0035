/*
 * Links an illustration banner design component to IllustrationBannerType through Figma Code
 * Connect, mapping its type variant and an eta variant.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.IllustrationBannerType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=33143:7191&m=dev")
class IllustrationBannerConnect{
    /**
     * The three design names map onto the upper-case constants of the same word, so "Warning"
     * selects IllustrationBannerType.WARNING.
     */
    private val type = Figma.mapping(
        "Success" to IllustrationBannerType.SUCCESS,
        "Warning" to IllustrationBannerType.WARNING,
        "Informational" to IllustrationBannerType.INFORMATIONAL,
    )
    private val eta = Figma.mapping(
        "Off" to IllustrationBannerType.INFORMATIONAL,
        "On" to IllustrationBannerType.INFORMATIONAL,
    )
}
