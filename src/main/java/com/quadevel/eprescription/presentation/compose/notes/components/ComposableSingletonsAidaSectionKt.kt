/*
 * Holds the button labels for the Aida section. Each label draws one string resource as bold,
 * sans-serif, white text. Each is typed with a RowScope receiver, so it fits a Row-based button
 * content slot. As an object property, each lambda is built once and shared by every caller. The
 * labels keep no state and need no call order.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.eprescription.R

object ComposableSingletonsAidaSectionKt {

    /**
     * The string is looked up each time the label is composed, so it follows the current locale.
     */
    val summariseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.summarise_btn),
            color = Color.White,
            style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
        )
    }

    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.aida_cancel),
            color = Color.White,
            style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
        )
    }

    /**
     * Shows the same summarise_btn string and styling as summariseButtonLabel, but as a separate
     * lambda. Editing one leaves the other unchanged.
     */
    val confirmSummariseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.summarise_btn),
            color = Color.White,
            style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
        )
    }

    /**
     * Reads its string from the commons module's resources rather than this app's R.
     */
    val tryAgainButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(CommonsR.string.btn_try_again),
            color = Color.White,
            style = TextStyle(fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
        )
    }
}
