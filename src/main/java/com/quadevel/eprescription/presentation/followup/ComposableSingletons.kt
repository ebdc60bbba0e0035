/*
 * Supplies the fixed parts of the follow-up screen's top bar and done button as stored composable
 * lambdas: a white back arrow, a bold white title and a done label. Each lambda is created once
 * with its object, so passing it to a slot keeps the same instance across recompositions. All
 * text, colors and sizes are read from resources each time the content composes.
 */
package com.quadevel.eprescription.presentation.followup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R as AndroidCommonsR
import com.quadevel.eprescription.R

object ComposableSingletons {

    object FollowUpScreenKt {
        val backIcon: @Composable (() -> Unit) = { backIconContent() }
        val titleText: @Composable (() -> Unit) = { titleTextContent() }
        /**
         * The RowScope receiver matches the content slot type that Material buttons take, so this
         * lambda can be passed in directly.
         */
        val doneButton: @Composable (RowScope.() -> Unit) = { doneButtonContent() }

        @Composable
        private fun backIconContent() {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_back),
                contentDescription = "Navigate up",
                tint = colorResource(R.color.white),
            )
        }

        @Composable
        private fun titleTextContent() {
            // The dimension's number is reused as sp, so a 16dp dimension becomes 16.sp, and the
            // text then scales with the user's font size setting, which a dp size would not.
            Text(
                stringResource(R.string.Follow_up_consultation),
                style = TextStyle(
                    color = colorResource(R.color.white),
                    fontSize = dimensionResource(AndroidCommonsR.dimen.textsize_16sp).value.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }

        @Composable
        private fun RowScope.doneButtonContent() {
            // Uses the same dp-to-sp conversion as the title, but reads this module's own
            // dimension resource rather than the shared library one.
            Text(
                text = stringResource(id = R.string.done),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
            )
        }
    }
}
