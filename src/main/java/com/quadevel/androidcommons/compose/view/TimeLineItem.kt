/*
 * Draws one timeline point in Compose: a status icon centred across a full-width ConstraintLayout,
 * optional dashed lines on its left and right, and a title of up to two lines under it. The
 * private ConstrainScope helpers hold the constraints. The side lines and the title are linked to
 * the icon's reference, so moving the icon moves everything else. Each side line uses its own
 * color when one is given and falls back to the shared color otherwise.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.timeline.TimeLinePointData
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget

@Composable
fun TimelineItem(
    timeLinePointData: TimeLinePointData,
    hideLeftBottomLine: Boolean,
    hideRightBottomLine: Boolean,
    color: Int,
    leftLineColor: Int? = null,
    rightLineColor: Int? = null,
) {
    // The same value is used as the icon's start and end margin, so both sides get equal spacing.
    val padding = dimensionResource(id = R.dimen.margin_4dp)

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // All four references are always created, but a side line's reference is only bound when
        // its Box is emitted.
        val (leftLine, image, rightLine, title) = createRefs()

        // When the flag is true, no Box is emitted at all, so the layout holds nothing on that
        // side.
        if (!hideLeftBottomLine) {
            Box(
                modifier = Modifier.constrainAs(leftLine) {
                    applyImageStartConstraints(image)
                },
            ) {
                // colorResource takes a resource id, so color and both side colors are color
                // resource ids, not ARGB values. For example, a null leftLineColor makes this line
                // use color.
                dividerWidget(
                    color = colorResource(leftLineColor ?: color),
                    dividerType = DividerType.DashHorizontal,
                    width = dimensionResource(id = R.dimen.margin_30dp),
                )
            }
        }

        // statusImageRes must name a drawable resource. With contentDescription null,
        // accessibility services treat the icon as decorative.
        val icon = painterResource(id = timeLinePointData.statusImageRes)
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.margin_32dp))
                .constrainAs(image) {
                    // The icon's bottom is left free, so the layout height comes from the icon
                    // plus the title below it.
                    applyPaddedConstraints(padding)
                },
            contentScale = ContentScale.Fit,
        )

        if (!hideRightBottomLine) {
            Box(
                modifier = Modifier.constrainAs(rightLine) {
                    applyImageEndConstraints(image)
                },
            ) {
                dividerWidget(
                    color = colorResource(rightLineColor ?: color),
                    dividerType = DividerType.DashHorizontal,
                    width = dimensionResource(id = R.dimen.margin_30dp),
                )
            }
        }

        val context = LocalContext.current
        val fontResId = if (timeLinePointData.isBold) R.font.nunito_bold else R.font.nunito_regular
        // If loadFontOrDefault returns null, fontFamily stays null and Text falls back to its
        // default font.
        val typeface = loadFontOrDefault(context, fontResId)
        val fontFamily = typeface?.let { FontFamily(it) }

        Text(
            text = timeLinePointData.titleText ?: "",
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_2dp))
                .constrainAs(title) {
                    applyTextConstraints(image)
                },
            color = colorResource(id = R.color.color_424242),
            fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            fontFamily = fontFamily,
            textAlign = TextAlign.Start,
            maxLines = 2,
        )
    }
}

// Line left of the icon, vertically aligned with it
private fun ConstrainScope.applyImageStartConstraints(image: ConstrainedLayoutReference) {
    // Linking both top and bottom to the icon's edges centres the line vertically on the icon.
    end.linkTo(image.start)
    top.linkTo(image.top)
    bottom.linkTo(image.bottom)
}

/**
 * Linking both sides to the parent with the same margin centres the element horizontally. Only the
 * top is pinned vertically.
 */
private fun ConstrainScope.applyPaddedConstraints(padding: Dp) {
    top.linkTo(parent.top)
    start.linkTo(parent.start, margin = padding)
    end.linkTo(parent.end, margin = padding)
}

// Line right of the icon, vertically aligned with it
private fun ConstrainScope.applyImageEndConstraints(image: ConstrainedLayoutReference) {
    start.linkTo(image.end)
    top.linkTo(image.top)
    bottom.linkTo(image.bottom)
}

// Title below the icon, horizontally aligned with it
private fun ConstrainScope.applyTextConstraints(image: ConstrainedLayoutReference) {
    // Linking start and end to the icon's edges centres the title horizontally under the icon.
    top.linkTo(image.bottom)
    start.linkTo(image.start)
    end.linkTo(image.end)
}
