/*
 * Draws a system-style chat notice: a rounded, raised card centred in the available space, holding
 * an optional bold title above an optional semibold message, both centred.
 * GenericSystemMessageTemplate sets the card's padding, shape, elevation and background, then
 * CardContent fills the card's column with whichever texts are non-empty. Colors fall back to the
 * module's color resources.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.madura.ui.R
import com.quadevel.androidcommons.R as CommonsR

/**
 * Every parameter defaults to null. The three color parameters are color resource ids that
 * colorResource resolves, not ARGB values.
 */
@Composable
fun GenericSystemMessageTemplate(
    title: String? = null,
    message: String? = null,
    titleColor: Int? = null,
    backgroundColor: Int? = null,
    messageColor: Int? = null,
) {
    // The Box takes all the space its parent allows, and Center places the card in its middle.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(CommonsR.dimen.margin_8dp),
                    vertical = dimensionResource(CommonsR.dimen.margin_4dp),
                ),
            shape = RoundedCornerShape(dimensionResource(CommonsR.dimen.margin_2dp)),
            colors =
                CardDefaults.cardColors(
                    containerColor =
                        colorResource(
                            backgroundColor ?: R.color.chat_custom_event_default_color,
                        ),
                ),
            elevation =
                CardDefaults.cardElevation(
                    defaultElevation = dimensionResource(CommonsR.dimen.margin_2dp),
                ),
        ) {
            // Card's content lambda is a ColumnScope. That is why CardContent is a ColumnScope
            // extension and why the title stacks above the message.
            CardContent(title, message, titleColor, messageColor)
        }
    }
}

@Composable
private fun ColumnScope.CardContent(
    title: String?,
    message: String?,
    titleColor: Int?,
    messageColor: Int?,
) {
    // isNullOrEmpty skips both null and "". With neither a title nor a message, the Card is still
    // composed but holds no text.
    if (!title.isNullOrEmpty()) {
        // If loadFontOrDefault yields null, the ?.let keeps fontFamily null and Text uses its
        // default font family.
        val fontFamily = loadFontOrDefault(LocalContext.current, CommonsR.font.nunito_bold)?.let { FontFamily(it) }
        // The size is read as a Dp dimension and converted to sp through the current density.
        Text(
            text = title,
            modifier = Modifier.padding(
                horizontal = dimensionResource(CommonsR.dimen.margin_10dp),
                vertical = dimensionResource(CommonsR.dimen.margin_8dp),
            ),
            color = colorResource(titleColor ?: R.color.title_black),
            fontSize = with(LocalDensity.current) { dimensionResource(CommonsR.dimen.textsize_12sp).toSp() },
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
        )
    }

    // With no messageColor, the message uses title_black, the title's default color.
    if (!message.isNullOrEmpty()) {
        val fontFamily =
            loadFontOrDefault(LocalContext.current, CommonsR.font.nunito_semibold)?.let { FontFamily(it) }

        // The message uses margin_9dp and margin_5dp padding rather than the title's margin_10dp
        // and margin_8dp. Its size comes from textsize_14sp, converted in the same way as the
        // title's.
        Text(
            text = message,
            modifier = Modifier.padding(
                horizontal = dimensionResource(CommonsR.dimen.margin_9dp),
                vertical = dimensionResource(CommonsR.dimen.margin_5dp),
            ),
            color = colorResource(
                messageColor ?: R.color.title_black,
            ),
            fontSize = with(LocalDensity.current) { dimensionResource(CommonsR.dimen.textsize_14sp).toSp() },
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
        )
    }
}
