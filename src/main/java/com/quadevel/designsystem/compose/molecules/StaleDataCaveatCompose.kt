/*
 * Renders a stale-data notice as a column with three parts: a fact display with an optional icon
 * beside it, a stale-since line, and an optional tertiary action button. The fact label, fact
 * value, stale-since text and icon are read from the data object through a with block. The
 * button's label and click handler come from the function's own parameters.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * StaleDataCaveat advanced compose implementation.
 *
 * [staleDataCaveatData] data for a StaleDataCaveat
 * see [StaleDataCaveatData]
 */
@Composable
fun UXStaleDataCaveatV2(
    staleDataCaveatData: StaleDataCaveatData,
    modifier: Modifier = Modifier,
    actionLabel: String = "Judul",
    onActionPerformed: () -> Unit
) {

    // Inside this block, the parameter actionLabel takes precedence over the data object's
    // actionLabel property. The button below therefore uses the parameter, which defaults to
    // "Judul".
    with(staleDataCaveatData) {
        // The caller's modifier is applied here and again to the row and to the fact display. Any
        // padding or size it carries therefore affects each of them.
        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            // The fact and the icon sit side by side, centred vertically, with a gap of xxs
            // between them.
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UXSpacing.xxs)
            ) {
                // The display is drawn without an icon and in the MD size. factValue becomes the
                // fact and factLabel becomes its description.
                UXFactDisplay(
                    modifier = modifier.wrapContentSize(),
                    factFormat = FactFormat.WITHOUT_ICON,
                    fact = factValue,
                    size = FactSize.MD,
                    description = factLabel
                )

                // icon is a var property, so the compiler cannot smart-cast it after the null
                // check. That is why the call below asserts it as non-null.
                if (icon != null) {
                    Image(
                        painter = painterResource(id = icon!!),
                        contentDescription = "icon"
                    )
                }

            }

            // Adds a gap of xxs_1 between the fact row and the stale-since line.
            Spacer(Modifier.height(UXSpacing.xxs_1))

            // The text colour comes from the style, set to the light colour token, at the B3
            // paragraph size.
            UXTextView(
                text = staleSinceText,
                textStyle = TextStyle(
                    color = UXColor.Light.light,
                    fontSize = UXFontSize.Paragraph.fontSizeB3.sp,
                    fontWeight = FontWeight.Normal,
                )
            )

            // This smaller gap is drawn even when the button below is skipped, so the column
            // always ends with it.
            Spacer(Modifier.height(UXSpacing.xxxs_1))

            // Passing an empty string hides the button. With the default label, the button is
            // shown.
            if (actionLabel.isNotEmpty()) {
                UXTertiaryButton(
                    onClick = onActionPerformed,
                    text = actionLabel
                )
            }
        }
    }
}
