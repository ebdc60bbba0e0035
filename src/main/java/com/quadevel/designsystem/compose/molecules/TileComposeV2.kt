/*
 * Draws a full-width rounded tile row with an optional leading icon, a title over an optional
 * subtitle, and an optional trailing icon, all read from one TileDataV2. The centre column takes
 * whatever width the icons leave, so the icons stay at the two edges. When a subtitle highlight is
 * given and found in the subtitle, the subtitle is built as an annotated string so only that span
 * changes weight and color. Two previews render sample tiles, one of them at 1.5x font scale.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.R

/**
 * Horizontal tile (icon | title+subtitle | trailing icon). Colors and
 * typography come from X3411Theme; the part of the subtitle matching
 * [TileDataV2.subtitleHighlight] is drawn in a semi-bold destructive color.
 */
@Composable
fun TileComposeV2(
    modifier: Modifier = Modifier,
    data: TileDataV2,
) {
    // The border variant's numeric dp value is used as the inner padding between the tile edge and
    // its content; the stroke width itself is fixed at 1dp below.
    val borderDp = data.border.dp.dp
    // One radius is shared by the border and background shapes so the stroke and the fill follow
    // the same corners.
    val radiusDp = 6.dp
    // Padding comes last in the chain, so the border and background span the whole tile and only
    // the content is inset; minHeight 72dp lets the tile grow taller with large text but never
    // shrink below that.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 72.dp)
            .border(1.dp, X3411Theme.colors.strokePrimary, RoundedCornerShape(radiusDp))
            .background(
                color = X3411Theme.colors.background,
                shape = RoundedCornerShape(radiusDp),
            )
            .padding(borderDp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon emits nothing, so no 16dp gap is reserved for it. Unspecified tint keeps the
        // drawable's own colors, and the null description leaves the icon out of accessibility
        // announcements.
        data.icon?.let { iconResId ->
            Icon(
                imageVector = ImageVector.vectorResource(id = iconResId),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        // weight(1f) gives this column all width left after the icons, which pushes the trailing
        // icon to the end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The title uses contentPrimary at 80% alpha, while the subtitle uses it at full
            // alpha.
            Text(
                text = data.title,
                style = X3411Theme.typography.paragraphSmall,
                color = X3411Theme.colors.contentPrimary.copy(alpha = 0.8f),
            )
            // A null subtitle leaves the column with only the title.
            data.subtitle?.let { subtitle ->
                if (data.subtitleHighlight != null) {
                    val annotatedText = buildAnnotatedString {
                        // indexOf is case-sensitive and finds only the first match. For
                        // "Amoxicillin allergy" with "allergy", the index is 12, so "Amoxicillin "
                        // is plain, "allergy" is styled, and substring(19) appends an empty tail.
                        val highlightIndex = subtitle.indexOf(data.subtitleHighlight)
                        // A missing match gives -1, and the whole subtitle is then appended
                        // unstyled.
                        if (highlightIndex >= 0) {
                            append(subtitle.substring(0, highlightIndex))
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.SemiBold,
                                    color = X3411Theme.colors.purposeDestructive,
                                ),
                            )
                            append(data.subtitleHighlight)
                            // Popping closes the span so the text after the match returns to the
                            // base style.
                            pop()
                            append(subtitle.substring(highlightIndex + data.subtitleHighlight.length))
                        } else {
                            append(subtitle)
                        }
                    }
                    // The span's color overrides this Text color only inside the highlighted
                    // range.
                    Text(
                        text = annotatedText,
                        style = X3411Theme.typography.paragraphSmall,
                        color = X3411Theme.colors.contentPrimary,
                    )
                } else {
                    Text(
                        text = subtitle,
                        style = X3411Theme.typography.paragraphSmall,
                        color = X3411Theme.colors.contentPrimary,
                    )
                }
            }
        }
        data.trailingIcon?.let { iconResId ->
            Icon(
                imageVector = ImageVector.vectorResource(id = iconResId),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
    }
}

/**
 * Renders one tile at 1.5x font scale to check that title and subtitle still fit inside the
 * 72dp-minimum row.
 */
@Preview(name = "SP-L (max 15)", fontScale = 1.5f)
@Composable
private fun TileComposeV2SpLargePreview() {
    X3411Theme {
        TileComposeV2(
            data = TileDataV2(
                border = TileBorderV2.B1,
                icon = R.drawable.ic_quadevel,
                title = "Showing results for:",
                subtitle = "All clinics",
                trailingIcon = null,
                subtitleHighlight = null,
            ),
        )
    }
}

/**
 * Renders three tiles that cover border variants B1, B2 and B3, with and without icons, a trailing
 * icon, and a highlighted subtitle.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF8F8F8)
@Composable
private fun TileComposeV2Preview() {
    X3411Theme {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            TileComposeV2(
                data = TileDataV2(
                    border = TileBorderV2.B1,
                    icon = R.drawable.ic_quadevel,
                    title = "Showing results for:",
                    subtitle = "All clinics",
                    trailingIcon = null,
                    subtitleHighlight = null,
                ),
            )
            TileComposeV2(
                data = TileDataV2(
                    border = TileBorderV2.B2,
                    icon = R.drawable.ic_quadevel,
                    title = "Patient Details",
                    subtitle = "John Doe",
                    trailingIcon = R.drawable.ic_quadevel,
                    subtitleHighlight = null,
                ),
            )
            // No leading icon here, so the text column starts right at the padded edge.
            TileComposeV2(
                data = TileDataV2(
                    border = TileBorderV2.B3,
                    icon = null,
                    title = "Allergies",
                    subtitle = "Amoxicillin allergy",
                    trailingIcon = null,
                    subtitleHighlight = "allergy",
                ),
            )
        }
    }
}
