/*
 * Holds three composable button-label lambdas in an object, so each is created once and the same
 * instance is reused wherever it is passed as a button's RowScope content. Each lambda only
 * delegates to a private helper that draws one Text label.
 */
package com.quadevel.eprescription.ui.treatmentnotes.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.quadevel.eprescription.R

internal object ComposableSingletonsTreatmentNotesAidaViewKt {
    val summariseButtonContent: @Composable RowScope.() -> Unit = {
        renderSummariseButton()
    }
    /**
     * Draws the same summarise_btn label as summariseButtonContent, but as a separate instance.
     */
    val summariseButtonContentSecond: @Composable RowScope.() -> Unit = {
        renderSummariseButtonSecond()
    }
    val tryAgainButtonContent: @Composable RowScope.() -> Unit = {
        renderTryAgainButton()
    }

    @Composable
    private fun RowScope.renderSummariseButton() {
        // All three labels share Color.h(), FontWeight.d() and FontFamily.d(), so a style change
        // must be made in each helper.
        Text(
            stringResource(R.string.summarise_btn),
            color = Color.h(),
            style = TextStyle(fontWeight = FontWeight.d(), fontFamily = FontFamily.d()),
        )
    }

    @Composable
    private fun RowScope.renderSummariseButtonSecond() {
        Text(
            stringResource(R.string.summarise_btn),
            color = Color.h(),
            style = TextStyle(fontWeight = FontWeight.d(), fontFamily = FontFamily.d()),
        )
    }

    @Composable
    private fun RowScope.renderTryAgainButton() {
        Text(
            stringResource(com.quadevel.androidcommons.R.string.btn_try_again),
            color = Color.h(),
            style = TextStyle(fontWeight = FontWeight.d(), fontFamily = FontFamily.d()),
        )
    }
}
