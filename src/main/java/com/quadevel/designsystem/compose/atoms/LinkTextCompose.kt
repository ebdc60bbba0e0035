/*
 * Draws a clickable link as one row: an optional leading icon, the styled text and an optional
 * trailing icon, over a background color that defaults to white. linkTextAttributes picks resource
 * IDs for the given LinkHeight. Those IDs become the text size, the icon size and a downloadable
 * Google Font built with getProvider(). A remembered flag turns the text to the visited color
 * after the first click. Every part of the row gets a test tag from DesignSystemIdentifier.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

@Composable
fun LinkTextCompose(
    linkHeight: LinkHeight,
    isInline: Boolean,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    @ColorRes backgroundColor: Int? = null,
    text: String,
    onClick: () -> Unit) {

    // Declared without a value and assigned inside the Row, before Text reads it.
    var textDecoration: TextDecoration
    // Link switches to the visited color once it has been clicked
    var isVisited by remember { mutableStateOf(false) }
    // Only the text follows the visited state. Both icons are always tinted with the default link
    // color.
    val textColor = if (isVisited) {
        Color(ContextCompat.getColor(LocalContext.current, R.color.hds_links_color_visited))
    } else {
        Color(ContextCompat.getColor(LocalContext.current, R.color.hds_links_color_default))
    }
    // Resource IDs, not raw values. Each is resolved below through dimensionResource,
    // stringResource or integerResource.
    val data = linkTextAttributes(linkHeight = linkHeight)
    // Base modifier that both icons chain their size and semantics onto.
    val iconSize = Modifier

    Row(modifier = Modifier
        .wrapContentWidth()
        .wrapContentHeight()
        .semantics { applyLinkSemantics() }
        .background(
            Color(ContextCompat.getColor(LocalContext.current, backgroundColor ?: R.color.color_white))
        )
        .clickable {
            // Writing this state recomposes the link in the visited color. It is set before
            // onClick runs, so the link reads as visited even if the callback throws. The flag is
            // held by remember, so it resets if the link leaves composition.
            isVisited = true
            onClick.invoke()
        }
        , verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

        // The spacer sits inside this block, so the gap exists only when a leading icon is shown.
        leadingIcon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = iconSize.size(dimensionResource(id = data.iconSize)).semantics { applyLeadingIconSemantics() },
                colorFilter = ColorFilter.tint(Color(ContextCompat.getColor(LocalContext.current, R.color.hds_links_color_default)))
            )
            Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.hds_links_spacing)))
        }

        // Inline links take their decoration from the textDecoration helper, keyed by a string
        // resource. Standalone links are never decorated.
        textDecoration = if (isInline) {
            textDecoration(LocalContext.current.getString(R.string.hds_links_text_inline))
        } else {
            TextDecoration.None
        }

        val textFontFamily = FontFamily(Font(
            googleFont = GoogleFont(stringResource(id = data.textFontFamily)),
            fontProvider = getProvider(),
            weight = fontWeight(integerResource(id = data.textFontWeight))
        ))

        val textStyle = TextStyle(
            color = textColor,
            fontSize = dimensionResource(id = data.textSize).value.sp,
            fontFamily = textFontFamily,
            textAlign = TextAlign.Start
        )

        Text(text = text,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .semantics { applyTextSemantics() },
            style = textStyle, textDecoration = textDecoration)

        // The spacer comes before the icon here, so text and icon are separated only when a
        // trailing icon exists.
        trailingIcon?.let {
            Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.hds_links_spacing)))
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = iconSize.size(dimensionResource(id = data.iconSize)).semantics { applyTrailingIconSemantics() },
                colorFilter = ColorFilter.tint(Color(ContextCompat.getColor(LocalContext.current, R.color.hds_links_color_default)))
            )
        }
    }
}

/**
 * Test tags for UI tests. The row, each icon and the text each get their own identifier.
 */
private fun SemanticsPropertyReceiver.applyLinkSemantics() {
    testTag = DesignSystemIdentifier.LINK_TEXT.value
}

private fun SemanticsPropertyReceiver.applyLeadingIconSemantics() {
    testTag = DesignSystemIdentifier.LINK_TEXT_LEADING_ICON.value
}

private fun SemanticsPropertyReceiver.applyTrailingIconSemantics() {
    testTag = DesignSystemIdentifier.LINK_TEXT_TRAILING_ICON.value
}


private fun SemanticsPropertyReceiver.applyTextSemantics() {
    testTag = DesignSystemIdentifier.LINK_TEXT_TEXT.value
}
