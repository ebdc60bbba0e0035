/*
 * Holds shared Compose TextStyle presets, each keeping platform font padding through
 * PlatformTextStyle(true). The presets differ only in line breaking and hyphenation.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak

object KtpTextStyles {
    /**
     * The Balanced strategy evens out line lengths across a paragraph, with automatic hyphenation.
     */
    val text = TextStyle(
        platformStyle = PlatformTextStyle(true),
        lineBreak = LineBreak(
            strategy = LineBreak.Strategy.Balanced,
            strictness = LineBreak.Strictness.Normal,
            wordBreak = LineBreak.WordBreak.Default
        ),
        hyphens = Hyphens.Auto
    )

    /**
     * Like a plain TextView: keeps font padding, with the default line breaking and no hyphens.
     */
    val compat = TextStyle(platformStyle = PlatformTextStyle(true))

    /**
     * The Simple strategy fills each line before wrapping. KtpPrimaryButton uses this style for
     * its label.
     */
    val simple = TextStyle(
        platformStyle = PlatformTextStyle(true),
        lineBreak = LineBreak(
            strategy = LineBreak.Strategy.Simple,
            strictness = LineBreak.Strictness.Normal,
            wordBreak = LineBreak.WordBreak.Default
        ),
        hyphens = Hyphens.Auto
    )
}
